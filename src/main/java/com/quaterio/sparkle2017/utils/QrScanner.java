/*
 * Starts the QR scan and turns its results into server lookups. openScanner checks the camera
 * permission and either opens the ZXing scanner or asks for the permission with
 * REQUEST_CAMERA_PERMISSION, so the permission answer and the scan result come back to the
 * activity. serviceCallQrDetails sends the scanned text with the user's record id, and on success
 * passes the project id to the context as an OnQrScanListener. getProjectDetails fetches one
 * project's information and hands a ProjectDetailFragment holding it to the context as an
 * OnFragmentReplaceListener, so these callers need an activity that implements both interfaces.
 */
package com.quaterio.sparkle2017.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.callbacks.OnFragmentReplaceListener;
import com.quaterio.sparkle2017.callbacks.OnQrScanListener;
import com.quaterio.sparkle2017.dtos.ProjDetailRequestDto;
import com.quaterio.sparkle2017.dtos.ProjInfoReqDataDto;
import com.quaterio.sparkle2017.dtos.ProjectDetailDto;
import com.quaterio.sparkle2017.dtos.QRRequestDataDto;
import com.quaterio.sparkle2017.dtos.QRRequestDto;
import com.quaterio.sparkle2017.dtos.QRResponseDataDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.fragments.ProjectDetailFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QrScanner {
    private Context context;

    public QrScanner(Context context) {
        this.context = context;

    }

    /**
     * Builds the request from the scanned text and the stored user record id; offline it only
     * shows an alert.
     */
    public static void serviceCallQrDetails(Context context, String scanContent) {
        SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(context);
        QRRequestDataDto qrRequestDataDto = new QRRequestDataDto();
        QRRequestDto qrRequestDto = new QRRequestDto();
        qrRequestDto.p_QRCode = scanContent;
        qrRequestDto.p_user_record_id = userInfo.record_id;
        qrRequestDataDto.data = qrRequestDto;

        if (SparkleUtility.isInternetAvailable(context)) {
            getQrDetails(context, qrRequestDataDto);
        } else {
            SparkleUtility.showAlert(context, context.getResources().getString(R.string.no_internet), context.getResources().getString(R.string.try_again));
        }
    }

    private static void getQrDetails(final Context context, QRRequestDataDto qrRequestDataDto) {
        // A new service proxy is created from the shared client on each lookup.
        final ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<QRResponseDataDto> call = apiService.getQRResponse(qrRequestDataDto);
        call.enqueue(new Callback<QRResponseDataDto>() {
            @Override
            public void onResponse(Call<QRResponseDataDto> call, Response<QRResponseDataDto> response) {
                if (response != null) {
                    QRResponseDataDto qrResponse = response.body();
                    if (qrResponse != null) {
                        // status is a body field; every status other than 200 shows the server's
                        // message.
                        if (qrResponse.status == 200) {
                            // The cast fails unless the context implements OnQrScanListener.
                            OnQrScanListener listener = (OnQrScanListener) context;
                            // Project_Detail_QR must be present; its string id is parsed before it
                            // is passed on, so "57" becomes 57, and a null id makes the scan end
                            // without any message.
                            if(qrResponse.Project_Detail_QR.prjtID!=null){
                                listener.onQrScanned(Integer.parseInt(qrResponse.Project_Detail_QR.prjtID));
                            }

                        } else if (qrResponse.status == 0) {
                            SparkleUtility.showToast(context, qrResponse.message);
                        } else {
                            SparkleUtility.showToast(context, qrResponse.message);
                        }
                    } else {
                        SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
                    }

                } else {
                    SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<QRResponseDataDto> call, Throwable t) {
                t.printStackTrace();
                SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
            }
        });
    }

    /**
     * The first id is the user's and the second the project's: getProjectDetails(ctx, 12, 340)
     * sends p_user_record_id 12 and p_project_info_id 340.
     */
    public static void getProjectDetails(Context context, int record_id, int project_record_id) {
        if (SparkleUtility.isInternetAvailable(context)) {
            ProjDetailRequestDto projDetailRequestDto = new ProjDetailRequestDto();
            ProjInfoReqDataDto projInfoReqDto = new ProjInfoReqDataDto();
            projInfoReqDto.p_project_info_id = project_record_id;
            projInfoReqDto.p_user_record_id = record_id;
            projDetailRequestDto.data = projInfoReqDto;

            serviceCallProjectDetail(context, projDetailRequestDto);
        } else {
            SparkleUtility.showAlert(context, context.getResources().getString(R.string.no_internet), context.getResources().getString(R.string.try_again));
        }
    }

    private static void serviceCallProjectDetail(final Context context, ProjDetailRequestDto projDetailRequestDto) {
        final ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ProjectDetailDto> call = apiService.getProjectInfo(projDetailRequestDto);
        call.enqueue(new Callback<ProjectDetailDto>() {
            @Override
            public void onResponse(Call<ProjectDetailDto> call, final Response<ProjectDetailDto> response) {
                if (response != null) {
                    ProjectDetailDto projectDetail = response.body();
                    if (projectDetail != null) {
                        // Any non-null body opens the detail screen; no status field is checked
                        // here.
                        OnFragmentReplaceListener listener = (OnFragmentReplaceListener) context;
                        Bundle bundle = new Bundle();
                        // The project information travels in the arguments under "project_detail",
                        // so its type must be Serializable.
                        bundle.putSerializable("project_detail", projectDetail.Project_Information);
                        ProjectDetailFragment detailFragment = new ProjectDetailFragment();
                        detailFragment.setArguments(bundle);
                        listener.onFragmentReplace(detailFragment);
                    } else {
                        SparkleUtility.showToast(context, context.getResources().getString(R.string.no_data));
                    }
                } else {
                    SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
                }

            }

            @Override
            public void onFailure(Call<ProjectDetailDto> call, Throwable t) {
                t.printStackTrace();
                SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
            }
        });
    }

    /**
     * The context must be an Activity, both for the permission request and for the scanner.
     */
    public void openScanner(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(context);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Configures the ZXing integrator for QR formats only and starts it; the decoded result is
     * delivered to the activity's onActivityResult.
     */
    public void openCamera(Context context) {
        IntentIntegrator integrator = new IntentIntegrator((Activity) context);

        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Scan a QrCode");
        integrator.setResultDisplayDuration(0);
        integrator.autoWide();  // enable auto wide to fill the screen
        // Camera id 0 is the first camera the device lists.
        integrator.setCameraId(0);
        integrator.initiateScan();
    }


}

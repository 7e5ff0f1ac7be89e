/*
 * Shows a home menu with three choices (current projects, voting by QR scan, past projects), and
 * on every resume asks the server for flash and RSVP flags to decide whether to stay here or move
 * on. onResume checks connectivity, handleFlash builds a request from the stored user record id,
 * and serviceCallFlashFlag enqueues it. Its callback writes show_flash back into the stored user
 * info, then either starts SparkleActivity or VenueActivity and finishes, or reveals the options
 * and calls handleCalendar, which fetches filters to show or hide the past-projects choice. Each
 * path sets the visibility of three shared views: the loader, the options layout and the message
 * panel with its retry button. Scanned QR text goes to QrScanner.serviceCallQrDetails, and
 * onQrScanned opens SparkleActivity for a project id.
 */
package com.quaterio.sparkle2017;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.callbacks.OnQrScanListener;
import com.quaterio.sparkle2017.dtos.FlashRequestDataDto;
import com.quaterio.sparkle2017.dtos.FlashRequestDto;
import com.quaterio.sparkle2017.dtos.FlashResponseDto;
import com.quaterio.sparkle2017.dtos.RequestFilterDto;
import com.quaterio.sparkle2017.dtos.ResponseFilterDto;
import com.quaterio.sparkle2017.dtos.SubRequestFilterDto;
import com.quaterio.sparkle2017.dtos.SubResponseFilterDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.QrScanner;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OptionsActivity extends AppCompatActivity implements View.OnClickListener, OnQrScanListener {

    /**
     * Set to true only by the past-projects click and never reset; it only fills the
     * is_year_required extra.
     */
    private boolean isYearRequired = false;
    private RelativeLayout currentProjectLayout;
    private RelativeLayout voteProjectLayout;
    private RelativeLayout pastProjectLayout;
    /**
     * Last show_flash value from the server; "I" makes the flash callback leave this screen at
     * once.
     */
    private String flashFlag;
    private LinearLayout llMessage;
    private Button btnRetry;
    private ImageView ivLoader;
    private RelativeLayout rlOptions;
    /**
     * Last is_RSVP value; "N" sends audience users to VenueActivity instead of the options.
     */
    private String rsvpFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        // initView must run before setListeners, because the listeners are attached to the fields
        // it assigns; reversing them would dereference null views.
        initView();
        setListeners();
    }

    private void setListeners() {
        currentProjectLayout.setOnClickListener(this);
        voteProjectLayout.setOnClickListener(this);
        pastProjectLayout.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
    }

    private void initView() {
        rlOptions = findViewById(R.id.rl_options);
        currentProjectLayout = findViewById(R.id.current_project);
        voteProjectLayout = findViewById(R.id.vote_project);
        pastProjectLayout = findViewById(R.id.other_projects);
        llMessage = findViewById(R.id.ll_message);
        btnRetry = findViewById(R.id.btn_retry);
        ivLoader = findViewById(R.id.iv_loader);
    }


    /**
     * Does not check connectivity itself; both callers, onResume and the retry button, check
     * before calling it. The numeric record_id is sent as text through String.valueOf.
     */
    private void handleFlash() {
        FlashRequestDto flashRequest = new FlashRequestDto();
        FlashRequestDataDto flashRequestData = new FlashRequestDataDto();
        SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(this);
        flashRequestData.p_recid = String.valueOf(userInfo.record_id);
        flashRequest.data = flashRequestData;
        serviceCallFlashFlag(flashRequest);
    }

    /**
     * Unlike handleFlash, this checks connectivity itself and reports a failure with an alert
     * dialog rather than the message panel.
     */
    private void handleCalendar() {
        RequestFilterDto requestFilter = new RequestFilterDto();
        SubRequestFilterDto subRequestFilter = new SubRequestFilterDto();
        SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(this);
        subRequestFilter.p_userRecID = String.valueOf(userInfo.record_id);
        requestFilter.data = subRequestFilter;
        if (SparkleUtility.isInternetAvailable(this)) {
            getCalendar(requestFilter);
        } else {
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
        }
    }

    /**
     * Looks for the filter with f_id 4 and uses its category count to decide the past-projects
     * choice. For example, one category hides that layout and the second separator image, while
     * three show both. Non-200 answers toast the server message. A null Filters or category list
     * throws inside the try and is only printed, leaving visibility as it was.
     */
    private void getCalendar(RequestFilterDto requestFilterDto) {
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ResponseFilterDto> call = apiService.getCategoryList(requestFilterDto);
        call.enqueue(new Callback<ResponseFilterDto>() {
            @Override
            public void onResponse(Call<ResponseFilterDto> call, Response<ResponseFilterDto> response) {
                if (response != null) {
                    try {
                        ResponseFilterDto responseFilterDto = response.body();
                        if (responseFilterDto != null) {
                            if (responseFilterDto.status == 200) {
                                List<SubResponseFilterDto> filterList = responseFilterDto.Filters;
                                for (int i = 0; i < filterList.size(); i++) {
                                    if (filterList.get(i).f_id == 4) {
                                        if (filterList.get(i).category.size() <= 1) {
                                            pastProjectLayout.setVisibility(View.GONE);
                                            ImageView ivOrSecond = findViewById(R.id.iv_or_second);
                                            ivOrSecond.setVisibility(View.GONE);
                                        } else {
                                            pastProjectLayout.setVisibility(View.VISIBLE);
                                            ImageView ivOrSecond = findViewById(R.id.iv_or_second);
                                            ivOrSecond.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                SparkleUtility.showToast(OptionsActivity.this, responseFilterDto.message);
                            }
                        } else {
                            SparkleUtility.showToast(OptionsActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SparkleUtility.showToast(OptionsActivity.this, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<ResponseFilterDto> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one in the task, so back does not
        // return to earlier screens.
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both SparkleActivity launches differ only in is_year_required (false for current, true
        // for past). Retry repeats the flash check when online and otherwise keeps the message
        // panel shown.
        switch (view.getId()) {
            case R.id.vote_project:
                // The scanner is opened through QrScanner; its text comes back in
                // onActivityResult.
                QrScanner qrScanner = new QrScanner(OptionsActivity.this);
                qrScanner.openScanner(OptionsActivity.this);
                break;
            case R.id.current_project:
                Intent intentCurrent = new Intent(this, SparkleActivity.class);
                intentCurrent.putExtra("is_year_required", false);
                this.startActivity(intentCurrent);
                break;
            case R.id.other_projects:
                isYearRequired = true;
                Intent intentPast = new Intent(this, SparkleActivity.class);
                intentPast.putExtra("is_year_required", isYearRequired);
                this.startActivity(intentPast);
                break;
            case R.id.btn_retry:
                if (SparkleUtility.isInternetAvailable(this)) {
                    handleFlash();
                } else {
                    llMessage.setVisibility(View.VISIBLE);
                    rlOptions.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the camera request code is handled. The camera opens only when the first
            // result is a grant.
            case Constants.REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A fresh QrScanner is built here because the one from onClick is not kept in
                    // a field.
                    QrScanner qrScanner = new QrScanner(this);
                    qrScanner.openCamera(this);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // IntentIntegrator.parseActivityResult returns null when the request code is not its scan
        // request, which leads to the "No scan data" toast. getContents is null when the scanner
        // closed without a code.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            if (scanContent == null) {
                SparkleUtility.showToast(this, "No QR to Scan");
                return;
            }
            QrScanner.serviceCallQrDetails(this, scanContent);
        } else {
            SparkleUtility.showToast(this, "No scan data received!");
        }
    }

    @Override
    public void onQrScanned(int projectID) {
        Intent intent = new Intent(OptionsActivity.this, SparkleActivity.class);
        intent.putExtra("project_id", projectID);
        startActivity(intent);
    }

    /**
     * Decision table in the callback. For an audience user, "I" goes to VenueActivity when is_RSVP
     * is "N" and otherwise to SparkleActivity; any other flag also goes to VenueActivity on "N",
     * and otherwise shows the options. For any other user, is_RSVP is ignored: "I" goes to
     * SparkleActivity and any other flag shows the options. Example: audience, show_flash "X",
     * is_RSVP "Y" shows the options and fetches the calendar.
     */
    private void serviceCallFlashFlag(FlashRequestDto flashRequestDto) {
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<FlashResponseDto> call = apiService.getFlashResponse(flashRequestDto);
        call.enqueue(new Callback<FlashResponseDto>() {
            @Override
            public void onResponse(Call<FlashResponseDto> call, Response<FlashResponseDto> response) {
                if (response != null) {
                    FlashResponseDto flashResponse = response.body();
                    if (flashResponse != null) {
                        try {
                            flashFlag = flashResponse.Flash_Flag.show_flash;
                            rsvpFlag=flashResponse.Flash_Flag.is_RSVP;
                            // The updated show_flash is saved before branching, so later reads of
                            // the stored user info see the fresh value even when this screen
                            // finishes.
                            SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(OptionsActivity.this);
                            userInfoDto.show_flash = flashFlag;
                            SparkleUtility.setSubResUserInfoPrefs(OptionsActivity.this, userInfoDto);
                            // parameter_value is compared case-insensitively, so "Audience" also
                            // takes this branch.
                            if (userInfoDto.parameter_value.equalsIgnoreCase("audience")) {
                                if (flashFlag.equalsIgnoreCase("I")) {
                                    // The loader stays visible while the next activity starts, so
                                    // the options never flash on screen.
                                    ivLoader.setVisibility(View.VISIBLE);
                                    rlOptions.setVisibility(View.GONE);
                                    llMessage.setVisibility(View.GONE);
                                    Intent intent;
                                    if(rsvpFlag.equalsIgnoreCase("N")) {
                                         intent = new Intent(OptionsActivity.this, VenueActivity.class);

                                    }else{
                                         intent = new Intent(OptionsActivity.this, SparkleActivity.class);
                                        intent.putExtra("is_year_required", false);
                                    }
                                    startActivity(intent);
                                    // Finishing removes this screen, so back from the next screen
                                    // does not come here.
                                    finish();
                                } else {
                                    ivLoader.setVisibility(View.GONE);
                                    llMessage.setVisibility(View.GONE);

                                    if(rsvpFlag.equalsIgnoreCase("N")) {
                                        Intent intent = new Intent(OptionsActivity.this, VenueActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        rlOptions.setVisibility(View.VISIBLE);
                                        // The calendar request runs only on the paths that keep
                                        // this screen open.
                                        handleCalendar();
                                    }
                                }
                            } else {
                                if (flashFlag.equalsIgnoreCase("I")) {
                                    ivLoader.setVisibility(View.VISIBLE);
                                    rlOptions.setVisibility(View.GONE);
                                    llMessage.setVisibility(View.GONE);
                                    Intent intent = new Intent(OptionsActivity.this, SparkleActivity.class);
                                    intent.putExtra("is_year_required", false);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ivLoader.setVisibility(View.GONE);
                                    llMessage.setVisibility(View.GONE);
                                    rlOptions.setVisibility(View.VISIBLE);
                                    handleCalendar();
                                }
                            }
                        } catch (Exception e) {
                            // An answer without its flags is treated like a missing body.
                            e.printStackTrace();
                            SparkleUtility.showToast(OptionsActivity.this, getResources().getString(R.string.no_response_data));
                            llMessage.setVisibility(View.VISIBLE);
                            rlOptions.setVisibility(View.GONE);
                            ivLoader.setVisibility(View.GONE);
                        }
                    } else {
                        // A missing body leads to the same state as the catch block: a toast, the
                        // retry message, and the options and loader hidden.
                        SparkleUtility.showToast(OptionsActivity.this, getResources().getString(R.string.no_response_data));
                        llMessage.setVisibility(View.VISIBLE);
                        rlOptions.setVisibility(View.GONE);
                        ivLoader.setVisibility(View.GONE);

                    }
                } else {
                    SparkleUtility.showToast(OptionsActivity.this, getResources().getString(R.string.no_response_data));
                    llMessage.setVisibility(View.VISIBLE);
                    rlOptions.setVisibility(View.GONE);
                    ivLoader.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Call<FlashResponseDto> call, Throwable t) {
                // A network failure differs from the other error paths: it shows the options and
                // hides the retry message.
                SparkleUtility.showToast(OptionsActivity.this, getResources().getString(R.string.no_response_data));
                llMessage.setVisibility(View.GONE);
                rlOptions.setVisibility(View.VISIBLE);
                ivLoader.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flash check repeats on every resume, including on return from the activities opened
        // from the menu. The loader shows until the callback hides it or leaves.
        if (SparkleUtility.isInternetAvailable(this)) {
            ivLoader.setVisibility(View.VISIBLE);
            handleFlash();
        } else {
            ivLoader.setVisibility(View.GONE);
            llMessage.setVisibility(View.VISIBLE);
            rlOptions.setVisibility(View.GONE);
        }
    }
}

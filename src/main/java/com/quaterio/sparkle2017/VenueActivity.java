/*
 * Collects an audience member's contact number, audience type and yes-or-no attendance answer,
 * then sends them to the server. On creation it requests the active "audience_type" options
 * asynchronously and adds one radio button per option, using the option's a_id as the button's
 * view id. Checking a button stores that id as a string in audienceType. Tapping yes or no
 * validates a 10-character contact number and a chosen type, then posts the record id, type,
 * attendance letter and number; on success the server's message is shown in a venue dialog. The
 * schedule button opens ScheduleActivity, and the device back button does nothing.
 */
package com.quaterio.sparkle2017;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.dtos.RequestGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.RequestSetAudTypeDto;
import com.quaterio.sparkle2017.dtos.ResponseGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.ResponseSetAudTypeDto;
import com.quaterio.sparkle2017.dtos.SubRequestGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.SubRequestSetAudTypeDto;
import com.quaterio.sparkle2017.dtos.SubResponseGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VenueActivity extends AppCompatActivity implements View.OnClickListener{

    private Button btnSchedule;
    private TextView tvNo, tvYes;
    /**
     * Replaced by the server's list once the options arrive; otherwise it stays empty.
     */
    private List<SubResponseGetAudTypeDto> audienceList;
    private EditText etContact;
    private RadioGroup rgAudienceType;
    /**
     * Stays null until a radio button is checked, which blocks submission in
     * validateAudienceDetails.
     */
    private String audienceType;
    /**
     * Written during validation and then read by submitAudienceDetails.
     */
    private String contactNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);

        // initView must come first, because setListeners attaches to the views it looks up.
        initView();
        setListeners();
        setToolbar();
    }

    private void setListeners() {
        btnSchedule.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);

        rgAudienceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked child and stores its id as text; for example, a button built
                // from an option with a_id 3 sets audienceType to "3".
                for (int j = 0; j < rgAudienceType.getChildCount(); j++) {
                    // The cast holds because plotAudienceList adds only RadioButtons to this
                    // group.
                    RadioButton btn = (RadioButton) rgAudienceType.getChildAt(j);
                    if (btn.getId() == checkedId) {
                        audienceType = String.valueOf(btn.getId());
                    }
                }
            }
        });
    }

    private void initView(){
        btnSchedule = findViewById(R.id.btn_schedule);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);
        audienceList = new ArrayList<>();
        etContact = findViewById(R.id.et_contact);
        rgAudienceType = findViewById(R.id.rg_audience_type);
        // The options load asynchronously, so the radio group stays empty until the response
        // arrives, or for good if the request fails (with a message).
        handleAudienceType();
    }

    private void handleAudienceType(){
        if(SparkleUtility.isInternetAvailable(this)) {
            RequestGetAudTypeDto requestGetAudType = new RequestGetAudTypeDto();
            SubRequestGetAudTypeDto subRequestGetAudType = new SubRequestGetAudTypeDto();
            // Asks for options of key type "audience_type" with status "A".
            subRequestGetAudType.p_keyType = "audience_type";
            subRequestGetAudType.p_status = "A";
            requestGetAudType.data = subRequestGetAudType;
            getAudienceType(requestGetAudType);
        }else{
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
        }
    }

    private void getAudienceType(RequestGetAudTypeDto requestGetAudTypeDto){
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ResponseGetAudTypeDto> call = apiService.getAudienceType(requestGetAudTypeDto);
        call.enqueue(new retrofit2.Callback<ResponseGetAudTypeDto>() {
            @Override
            public void onResponse(Call<ResponseGetAudTypeDto> call, Response<ResponseGetAudTypeDto> response) {
                try{
                    if(response != null) {
                        ResponseGetAudTypeDto responseGetAudTypeDto = response.body();
                        if(responseGetAudTypeDto != null) {
                            // Only status 200 with a non-null option list fills the group; a 200
                            // without a list shows nothing. Any other status shows the server's
                            // message. Only resource lookup failures are caught here.
                            if (responseGetAudTypeDto.status == 200) {
                                if(responseGetAudTypeDto.Audience_Type != null){
                                    audienceList = responseGetAudTypeDto.Audience_Type;
                                    plotAudienceList(audienceList);
                                }
                            } else {
                                SparkleUtility.showToast(VenueActivity.this, responseGetAudTypeDto.message);
                            }
                        }else{
                            SparkleUtility.showToast(VenueActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    }else{
                        SparkleUtility.showToast(VenueActivity.this, getResources().getString(R.string.no_response_data));
                    }
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseGetAudTypeDto> call, Throwable t) {
                // A network failure leaves the radio group empty and tells the user.
                t.printStackTrace();
                SparkleUtility.showToast(VenueActivity.this, getResources().getString(R.string.no_response_data));
            }
        });
    }

    /**
     * Appends one button per option, in list order, directly to rgAudienceType. Each button's id
     * is the option's a_id, which is the value the checked-change listener reports, so a_id values
     * need to be unique within the group.
     */
    private void plotAudienceList(List<SubResponseGetAudTypeDto> audienceList) {
        RadioButton[] radioBtn = new RadioButton[audienceList.size()];
        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.VERTICAL);

        for(int i=0; i<audienceList.size(); i++){
            radioBtn[i] = new RadioButton(this);
            radioBtn[i].setTextSize(12);
            // Text is 20sp on tablets and 12sp otherwise; this later call sets the size that is
            // shown.
            if (SparkleUtility.isTablet(this)) {
                radioBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                radioBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // The two leading spaces keep the label apart from the custom radio drawable.
            radioBtn[i].setText("  "+audienceList.get(i).parameter_value);
            radioBtn[i].setId(audienceList.get(i).a_id);
            radioBtn[i].setPadding(1,1,1,1);
            radioBtn[i].setTextColor(getResources().getColor(R.color.white));
            radioBtn[i].setButtonDrawable(getResources().getDrawable(R.drawable.venue_btn_radio));
            rgAudienceType.addView(radioBtn[i]);
        }
    }

    private void setToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.mipmap.action_bar_bg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // No up button is shown, matching the disabled back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_schedule:
                Intent intent = new Intent(VenueActivity.this, ScheduleActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_no:
                submitAudienceDetails("N");
                break;
            case R.id.tv_yes:
                submitAudienceDetails("Y");
                break;
        }
    }

    /**
     * attend is "Y" or "N" from the tapped view. Validation runs before the connectivity check, so
     * invalid input shows its toast even when offline.
     */
    private void submitAudienceDetails(String attend){
        if(validateAudienceDetails()){
            if(SparkleUtility.isInternetAvailable(this)) {
                RequestSetAudTypeDto requestSetAudType = new RequestSetAudTypeDto();
                SubRequestSetAudTypeDto subRequestSetAudType = new SubRequestSetAudTypeDto();
                SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(this);

                // The numeric record id from the stored user info is sent as a string.
                subRequestSetAudType.p_recID = String.valueOf(userInfoDto.record_id);
                subRequestSetAudType.p_Type = audienceType;
                subRequestSetAudType.p_attend = attend;
                subRequestSetAudType.p_mob = contactNumber;

                requestSetAudType.data = subRequestSetAudType;
                setAudienceType(requestSetAudType, attend);
            }else{
                SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
            }
        }
    }

    /**
     * attend is final so the callback can pass it to the venue dialog; both answers currently lead
     * to the same dialog call, and showVenueDialog receives attend to tell them apart.
     */
    private void setAudienceType(RequestSetAudTypeDto requestSetAudTypeDto, final String attend){
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ResponseSetAudTypeDto> call = apiService.setAudienceType(requestSetAudTypeDto);
        call.enqueue(new retrofit2.Callback<ResponseSetAudTypeDto>() {
            @Override
            public void onResponse(Call<ResponseSetAudTypeDto> call, Response<ResponseSetAudTypeDto> response) {
                try{
                    if(response != null) {
                        ResponseSetAudTypeDto responseSetAudTypeDto = response.body();
                        if(responseSetAudTypeDto != null) {
                            if (responseSetAudTypeDto.status == 200) {
                                if(responseSetAudTypeDto.Set_Audience_Type != null){
                                    if(attend.equalsIgnoreCase("Y")){
                                        SparkleUtility.showVenueDialog(VenueActivity.this, responseSetAudTypeDto.Set_Audience_Type.msg, "Continue", attend);
                                    }else {
                                        SparkleUtility.showVenueDialog(VenueActivity.this, responseSetAudTypeDto.Set_Audience_Type.msg, "Continue", attend);
                                    }
                                }
                            } else {
                                SparkleUtility.showToast(VenueActivity.this, responseSetAudTypeDto.message);
                            }
                        }else{
                            SparkleUtility.showToast(VenueActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    }else{
                        SparkleUtility.showToast(VenueActivity.this, getResources().getString(R.string.no_response_data));
                    }
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseSetAudTypeDto> call, Throwable t) {
                t.printStackTrace();
                SparkleUtility.showToast(VenueActivity.this, getResources().getString(R.string.no_response_data));
            }
        });
    }

    private boolean validateAudienceDetails(){
        contactNumber = etContact.getText().toString();
        // Only the length is checked, so any 10 characters pass; for example "12345" fails with
        // the contact_length toast. The contact is checked before the type, so at most one toast
        // appears per attempt.
        if(contactNumber != null && contactNumber.length() == 10) {
            if(audienceType != null) {
                return true;
            }else{
                SparkleUtility.showToast(this, getResources().getString(R.string.improper_aud_type));
            }
        }else{
            SparkleUtility.showToast(this, getResources().getString(R.string.contact_length));
        }
        return false;
    }

    /**
     * The empty body ignores the back button here, so this screen has no way back.
     */
    @Override
    public void onBackPressed() {
        // The device back button is ignored on this screen
    }
}

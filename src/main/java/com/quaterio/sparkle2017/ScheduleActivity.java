/*
 * Shows the event agenda as an always-expanded list. onCreate sets the layout, then the toolbar,
 * then requests the "agenda" key with status "A" through the audience-type endpoint. The first
 * returned entry's parameter_value is itself JSON text; Gson parses it into ScheduleAgendaDto, and
 * its Agenda days feed ScheduleListAdapter. Every group is expanded once the adapter is set, and
 * header clicks are consumed so groups cannot collapse.
 */
package com.quaterio.sparkle2017;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.quaterio.sparkle2017.adapters.ScheduleListAdapter;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.dtos.RequestGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.ResponseGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.ScheduleAgendaDto;
import com.quaterio.sparkle2017.dtos.ScheduleDayDto;
import com.quaterio.sparkle2017.dtos.SubRequestGetAudTypeDto;
import com.quaterio.sparkle2017.dtos.SubResponseGetAudTypeDto;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleActivity extends AppCompatActivity {

    private ExpandableListView elvSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initView();
        setToolbar();
        getScheduleList();
    }

    private void initView() {
        elvSchedule = findViewById(R.id.elv_schedule);
        // The expand arrow is removed because groups are never collapsed.
        elvSchedule.setGroupIndicator(null);
        elvSchedule.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the click, so the list skips its default expand or
                // collapse.
                return true;
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just given the toolbar, so getSupportActionBar returns it here.
        getSupportActionBar().setLogo(R.mipmap.action_bar_bg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The whole string must be one JSON object matching ScheduleAgendaDto; only its Agenda list is
     * returned. Invalid JSON makes Gson throw from fromJson.
     */
    private List<ScheduleDayDto> parseJson(String parameterValue) {
        Gson gson = new Gson();
        ScheduleAgendaDto scheduleAgenda = gson.fromJson(parameterValue, ScheduleAgendaDto.class);
        return scheduleAgenda.Agenda;
    }


    private void getScheduleList() {
        if (SparkleUtility.isInternetAvailable(this)) {
            RequestGetAudTypeDto requestGetAudType = new RequestGetAudTypeDto();
            SubRequestGetAudTypeDto subRequestGetAudType = new SubRequestGetAudTypeDto();
            // keyType and status together select the agenda record on the server.
            subRequestGetAudType.p_keyType = "agenda";
            subRequestGetAudType.p_status = "A";
            requestGetAudType.data = subRequestGetAudType;
            getScheduleResponse(requestGetAudType);
        } else {
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
        }
    }

    private void getScheduleResponse(RequestGetAudTypeDto requestGetAudTypeDto) {
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ResponseGetAudTypeDto> call = apiService.getAudienceType(requestGetAudTypeDto);
        call.enqueue(new Callback<ResponseGetAudTypeDto>() {

            @Override
            public void onResponse(Call<ResponseGetAudTypeDto> call, Response<ResponseGetAudTypeDto> response) {
                // The catch covers only Resources.NotFoundException from the string lookups; other
                // runtime exceptions are not caught here.
                try {
                    if (response != null) {
                        ResponseGetAudTypeDto responseGetAudTypeDto = response.body();
                        if (responseGetAudTypeDto != null) {
                            if (responseGetAudTypeDto.status == 200) {
                                // A null or empty Audience_Type is skipped without a toast, so the
                                // list stays empty.
                                if (responseGetAudTypeDto.Audience_Type != null && !responseGetAudTypeDto.Audience_Type.isEmpty()) {
                                    List<SubResponseGetAudTypeDto> agendaList = responseGetAudTypeDto.Audience_Type;
                                    // Only the first entry's parameter_value is used; any further
                                    // entries are ignored, and an empty list shows nothing.
                                    setAdapter(agendaList.get(0).parameter_value);
                                }
                            } else {
                                SparkleUtility.showToast(ScheduleActivity.this, responseGetAudTypeDto.message);
                            }
                        } else {
                            SparkleUtility.showToast(ScheduleActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    } else {
                        SparkleUtility.showToast(ScheduleActivity.this, getResources().getString(R.string.no_response_data));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseGetAudTypeDto> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();
                SparkleUtility.showToast(ScheduleActivity.this, getResources().getString(R.string.no_response_data));
            }
        });
    }

    private void setAdapter(String parameterValue) {
        List<ScheduleDayDto> scheduleDays = parseJson(parameterValue);
        ScheduleListAdapter scheduleAdapter = new ScheduleListAdapter(this, scheduleDays);
        elvSchedule.setAdapter(scheduleAdapter);
        // Groups are expanded only after setAdapter, since expandGroup acts on the adapter's
        // groups. Example: three days expand groups 0, 1 and 2. The loop body is only the
        // expandGroup call.
        for (int pos = 0; pos < scheduleAdapter.getGroupCount(); pos++)
            elvSchedule.expandGroup(pos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // home is the up arrow enabled in setToolbar and acts like back; any other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}

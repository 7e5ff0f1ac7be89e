/*
 * Shows a filter screen that loads filter categories for the saved user from the server and lists
 * them in an expandable list. The response fills categoryList and then the adapter, and the expand
 * listener reads categoryList, so groups and the list always arrive together. A selection reaches
 * onFilterApplied either from the adapter or from expanding a group with no sub-entries, and it is
 * held in the category fields. Apply broadcasts that selection with ACTION_APPLY_FILTER and closes
 * the screen, while Cancel closes it without sending anything.
 */
package com.quaterio.sparkle2017;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.sparkle2017.adapters.FilterExpandableAdapter;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.dtos.RequestFilterDto;
import com.quaterio.sparkle2017.dtos.ResponseFilterDto;
import com.quaterio.sparkle2017.dtos.SubRequestFilterDto;
import com.quaterio.sparkle2017.dtos.SubResponseFilterDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for Apply and Cancel, and as the adapter's selection listener.
 */
public class FilterActivity extends AppCompatActivity implements View.OnClickListener, FilterExpandableAdapter.OnFilterApplyListener {

    private ExpandableListView elvFilterOptions;
    /**
     * Holds null until the first successful response, and the expand listener indexes it by group
     * position.
     */
    private List<SubResponseFilterDto> categoryList;
    /**
     * A categoryId of 0 means nothing is selected yet, and onClick refuses to apply in that case.
     */
    private int categoryId, subCategoryId;
    private String categoryName, subCategoryName;
    private boolean isYearRequired = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter);
        setToolbar();
        initView();
        if (SparkleUtility.isInternetAvailable(this)) {
            getCategory();
        } else {
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
        }
    }

    /**
     * Sets the toolbar.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initView() {
        // Comes from the launching intent and defaults to false when the extra is absent.
        isYearRequired = getIntent().getBooleanExtra("is_year_required", false);
        elvFilterOptions = findViewById(R.id.elv_category_list);
        TextView tvApply = findViewById(R.id.tv_apply);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvApply.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        elvFilterOptions.setGroupIndicator(null);
        elvFilterOptions.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Holds -1 until some group has been expanded and belongs to this listener alone.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // The row of the group that opened; null before the list's first layout.
                RelativeLayout rlGroup = (RelativeLayout) elvFilterOptions.getChildAt(elvFilterOptions.getFlatListPosition(
                        ExpandableListView.getPackedPositionForGroup(groupPosition)) - elvFilterOptions.getFirstVisiblePosition());
                // A group with no sub-entries is picked as soon as it expands, with its f_id as
                // the category, its category_type as the name, 0 as the sub-category and a null
                // sub-name, and its row is greyed out.
                if (categoryList.get(groupPosition).category.size() == 0) {
                    if (rlGroup != null)
                        rlGroup.setBackgroundColor(getResources().getColor(R.color.header_grey));
                    onFilterApplied(categoryList.get(groupPosition).f_id, categoryList.get(groupPosition).category_type, 0, null);
                }
                // Collapsing the previously open group keeps only one group expanded at a time. A
                // group with sub-entries gets a white row because no choice is made until the
                // adapter reports a child.
                if (previousGroup != -1 && groupPosition != previousGroup) {
                    elvFilterOptions.collapseGroup(previousGroup);
                    if (categoryList.get(groupPosition).category.size() == 0) {
                        if (rlGroup != null)
                            rlGroup.setBackgroundColor(getResources().getColor(R.color.header_grey));
                        onFilterApplied(categoryList.get(groupPosition).f_id, categoryList.get(groupPosition).category_type, 0, null);
                    } else if (rlGroup != null) {
                        rlGroup.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                previousGroup = groupPosition;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAdapter(List<SubResponseFilterDto> categoryList) {
        // Passing this activity as the listener lets taps inside the adapter feed onFilterApplied.
        FilterExpandableAdapter filterExpandableAdapter = new FilterExpandableAdapter(FilterActivity.this, categoryList, this);
        elvFilterOptions.setAdapter(filterExpandableAdapter);
        // Every group whose f_id is 4 is expanded up front. expandGroup also fires the expand
        // listener, so a childless group is selected at once, and its row may be null because no
        // layout has happened yet.
        if (isYearRequired) {
            for (int i = 0; i < filterExpandableAdapter.getGroupCount(); i++) {
                if (categoryList.get(i).f_id == 4) {
                    elvFilterOptions.expandGroup(i);
                }
            }
        }
    }

    private void getCategory() {
        RequestFilterDto requestFilter = new RequestFilterDto();
        SubRequestFilterDto subRequestFilter = new SubRequestFilterDto();
        // The request carries the user's record_id from saved preferences, sent as a string.
        SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(this);
        subRequestFilter.p_userRecID = String.valueOf(userInfo.record_id);
        requestFilter.data = subRequestFilter;
        // Connectivity is checked again here because this method does its own check before any
        // call starts.
        if (SparkleUtility.isInternetAvailable(this)) {
            getCategoryList(requestFilter);
        } else {
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
        }
    }

    private void getCategoryList(RequestFilterDto requestFilterDto) {
        ApiEndPointInterface apiService =
                ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ResponseFilterDto> call = apiService.getCategoryList(requestFilterDto);
        // Runs asynchronously, and Retrofit on Android delivers the callbacks on the main thread,
        // so views can be touched directly.
        call.enqueue(new Callback<ResponseFilterDto>() {
            @Override
            public void onResponse(Call<ResponseFilterDto> call, Response<ResponseFilterDto> response) {
                if (response != null) {
                    try {
                        ResponseFilterDto responseFilterDto = response.body();
                        if (responseFilterDto != null) {
                            // The status is read from the response body, not from the HTTP status
                            // line.
                            if (responseFilterDto.status == 200) {
                                // categoryList is set before the adapter because setAdapter may
                                // expand groups, and the expand listener reads this list.
                                categoryList = responseFilterDto.Filters;
                                setAdapter(responseFilterDto.Filters);
                            } else {
                                SparkleUtility.showToast(FilterActivity.this, responseFilterDto.message);
                            }
                        } else {
                            SparkleUtility.showToast(FilterActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SparkleUtility.showToast(FilterActivity.this, getResources().getString(R.string.no_data));
                    }
                } else {
                    SparkleUtility.showToast(FilterActivity.this, getResources().getString(R.string.no_response_data));
                }
            }

            // On failure the list stays empty and the user is told that the server did not answer.
            @Override
            public void onFailure(Call<ResponseFilterDto> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();
                SparkleUtility.showToast(FilterActivity.this, getResources().getString(R.string.no_response_data));
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel closes the screen without broadcasting, so receivers keep their current
            // filter.
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_apply:
                Intent intent = new Intent();
                intent.setAction(Constants.ACTION_APPLY_FILTER);
                // A childless group still sends subCategoryId 0 and a null subCategoryName. For
                // example, expanding a childless group with f_id 7 sends categoryId 7 and
                // subCategoryId 0.
                if (categoryId != 0) {
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("subCategoryId", subCategoryId);
                    intent.putExtra("subCategoryName", subCategoryName);
                    // The selection goes out as a broadcast rather than an activity result, so
                    // only receivers registered for ACTION_APPLY_FILTER see it.
                    sendBroadcast(intent);
                    finish();
                } else {
                    SparkleUtility.showToast(this, getResources().getString(R.string.select_filter));
                }
                break;
        }
    }

    @Override
    public void onFilterApplied(int categoryId, String categoryName, int subCategoryId, String subCategoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.subCategoryId = subCategoryId;
        this.subCategoryName = subCategoryName;
    }
}

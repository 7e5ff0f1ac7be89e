/*
 * Shows a paged, searchable and filterable list of projects fetched through Retrofit, with a
 * sponsor ad image that refreshes on a timer. Each list load, whether from the first view, a
 * swipe, clearing or applying a filter, a search, closing the search, a row callback or load-more,
 * builds a FilterDetails and passes it to getProjects. getProjects turns it into a request, and
 * the response callback either replaces allProjects or appends a page after removing a placeholder
 * row. The fields isLoadMore and filterOptions carry paging state between requests, and the static
 * Constants.isFromFilter and isFromSearch flags are shared with other code. The ad cycle starts in
 * onResume, reschedules itself after each shown ad, and stops when onStop cancels and nulls the
 * timer.
 */
package com.quaterio.sparkle2017.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.SparkleActivity;
import com.quaterio.sparkle2017.adapters.ProjectListAdapter;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.callbacks.OnLoadMoreListener;
import com.quaterio.sparkle2017.callbacks.OnRefreshActivityListener;
import com.quaterio.sparkle2017.dtos.AllProjectDto;
import com.quaterio.sparkle2017.dtos.FilterDetails;
import com.quaterio.sparkle2017.dtos.ProjectListReqDataDto;
import com.quaterio.sparkle2017.dtos.ProjectListRequestDto;
import com.quaterio.sparkle2017.dtos.ProjectListResponseDto;
import com.quaterio.sparkle2017.dtos.SponsorAdDto;
import com.quaterio.sparkle2017.dtos.SponsorAdInfoDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.SparkleUtility;
import com.quaterio.sparkle2017.utils.VerticalLineDecorator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the search-query listener, the swipe-refresh listener, the row callback handed to the
 * adapter, and the activity's drawer-status listener.
 */
public class ProjectListFragment extends Fragment implements SearchView.OnQueryTextListener, OnRefreshActivityListener, SwipeRefreshLayout.OnRefreshListener, SparkleActivity.IGetDrawerStatus {
    /**
     * The adapter holds this same list instance, so it is only ever changed in place and then
     * followed by a notify call; during a load-more its last element is an empty placeholder
     * entry.
     */
    private List<AllProjectDto> allProjects;
    private RelativeLayout headerLayout;
    private TextView tvYear;
    private TextView tvClearFilter;
    private RecyclerView rvProjects;
    private ProjectListAdapter projectAdapter;
    /**
     * True from the moment the placeholder row is added until the response removes it; the
     * response callback uses it to choose between appending a page and replacing the list.
     */
    private boolean isLoadMore;
    /**
     * True only while onResume collapses the search view itself, so the collapse listener knows
     * not to reload the list.
     */
    private boolean isSearchCollapsed;
    /**
     * Records whether the last submitted search ran inside an active filter, so that collapsing
     * the search can re-run that filter without text instead of doing a full refresh.
     */
    private boolean isSearchFromFilter;
    public int lastSelectedPosition;
    /**
     * Filter and paging details from the last status-200 response; they stay null until such a
     * response arrives, and load-more, search-in-filter and the close button read and change this
     * object.
     */
    private FilterDetails filterOptions;
    /**
     * Category name from the filter broadcast, used only to build the header text.
     */
    private String areaSelected;
    /**
     * Starts as the "Selected_Year" argument and is later replaced by the subcategory name from a
     * filter broadcast.
     */
    private String subAreaSelected;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int holderID;
    /**
     * The search item, set in onCreateOptionsMenu; it is null until the menu has been created.
     */
    private MenuItem menuItem;
    /**
     * The host activity, which several methods cast to SparkleActivity.
     */
    private Context mContext;
    /**
     * Stays null until onResume registers a receiver; onDestroy uses it to decide whether to
     * unregister.
     */
    private ApplyFilterReceiver filterReceiver;
    private ImageView ivSponsorAd;
    /**
     * Non-null while an ad cycle is running; onStop nulls it, and onResume starts a new cycle only
     * when it is null.
     */
    private Timer adTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here lets the activity's drawer-state changes reach isDrawerOpen.
        mContext = context;
        ((SparkleActivity) mContext).iGetDrawerStatus=this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Answers that arrive after this find no context and change nothing.
        mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu never runs and menuItem stays null.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        return view;
    }

    /**
     * Reads getArguments(), so the fragment must be created with an arguments bundle, as
     * newInstance provides. The adapter is built over allProjects with mContext, which onAttach
     * has already set because attachment precedes view creation.
     */
    private void initView(View view) {
        ivSponsorAd = view.findViewById(R.id.iv_sponsor_ad);
        tvYear = view.findViewById(R.id.tv_year);
        tvClearFilter = view.findViewById(R.id.tv_clear_filter);
        headerLayout = view.findViewById(R.id.sorting_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        rvProjects = view.findViewById(R.id.rv_project_list);
        allProjects = new ArrayList<>();
        projectAdapter = new ProjectListAdapter(mContext, allProjects, this);
        rvProjects.setAdapter(projectAdapter);
        rvProjects.setHasFixedSize(true);
        rvProjects.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProjects.addItemDecoration(new VerticalLineDecorator(2));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvProjects.setLayoutManager(mLayoutManager);

        // A non-empty value such as "2017" shows the header as Filter result for "2017"; a null or
        // empty value hides it.
        subAreaSelected = getArguments().getString("Selected_Year");
        if (subAreaSelected != null && !subAreaSelected.isEmpty()) {
            tvYear.setText("Filter result for \"" + subAreaSelected + "\"");
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // Clearing reloads the unfiltered list, hides the header and, for student users, moves the
        // pager to the tab at index 1 and rebinds the tab layout to it.
        tvClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshProjectList();
                headerLayout.setVisibility(View.GONE);
                SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(mContext);
                if (userInfoDto.parameter_value.equalsIgnoreCase("student")) {
                    ((SparkleActivity) mContext).vpHome.setCurrentItem(1);
                    ((SparkleActivity) mContext).tabLayout.setupWithViewPager(((SparkleActivity) mContext).vpHome);
                }
                // The flag is cleared after the request is sent, but the response is handled later
                // on the main thread, so it sees false and does not show the header again.
                Constants.isFromFilter = false;
            }
        });
        // Posting the insertion to the RecyclerView delays the adapter change until the current
        // scroll or layout pass is done.
        projectAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                rvProjects.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads filterOptions, so load-more needs a previous status-200 response;
                        // a remaining_records value of 0 means the server has no more rows to
                        // send.
                        if (filterOptions.remaining_records != 0) {
                            // The response callback removes the placeholder by index size-1, so
                            // nothing else may be appended between this line and the response.
                            allProjects.add(new AllProjectDto());
                            projectAdapter.notifyItemInserted(allProjects.size() - 1);
                            isLoadMore = true;
                            // Sends the filter details exactly as the server last returned them,
                            // so their p_next_page chooses the page to fetch.
                            getProjects(filterOptions);
                        }
                    }
                });
            }
        });
        // The first load at view creation is always unfiltered.
        refreshProjectList();
    }

    /**
     * Sponsor Advertisement Timer Task
     */
    public class SponsorAdTimerTask extends TimerTask {

        /**
         * Runs on the Timer's background thread and only starts the asynchronous fetch; the view
         * work happens in the Retrofit callback.
         */
        @Override
        public void run() {
            showSponsorAd();
        }
    }

    /**
     * On a status-200 answer that carries an android image URL, Picasso loads that image into
     * ivSponsorAd and the next fetch is scheduled. On a failure or any other status nothing is
     * rescheduled, so the cycle ends. adTimer still stays non-null in that case, so onResume does
     * not restart the cycle until onStop has cleared it.
     */
    private void showSponsorAd() {
        ApiEndPointInterface apiService =
                ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<SponsorAdInfoDto> call = apiService.getSponsorAdResponse();
        call.enqueue(new Callback<SponsorAdInfoDto>() {
            @Override
            public void onResponse(Call<SponsorAdInfoDto> call, Response<SponsorAdInfoDto> response) {
                if (response != null) {
                    SponsorAdInfoDto sponsorAdInfoDto = response.body();
                    if (sponsorAdInfoDto != null && sponsorAdInfoDto.status == 200) {
                        SponsorAdDto sponsorAdDto = sponsorAdInfoDto.Ads_Information;
                        // Skips the image load when the fragment is detached, since Picasso needs
                        // a context.
                        if (mContext != null && sponsorAdDto.android != null) {
                            Picasso.with(mContext).load(sponsorAdDto.android).into(ivSponsorAd);
                            // A null timer means onStop ended the cycle while this ad was fetched.
                            if (adTimer != null) {
                                startAdTimer(sponsorAdDto.display_time);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SponsorAdInfoDto> call, Throwable t) {

            }
        });
    }

    /**
     * Makes a single-shot schedule: for example a display_time of 10 gives 10 * 1000 = 10000 ms
     * before the next fetch, and the first call from onResume waits 5000 ms. A duration of 0
     * schedules nothing, which ends the cycle.
     */
    private void startAdTimer(int duration) {
        if (duration != 0) {
            // The previous cycle's timer has run its task; it is ended before the next one starts.
            if (adTimer != null) {
                adTimer.cancel();
            }
            adTimer = new Timer();
            SponsorAdTimerTask sponsorAdTimerTask = new SponsorAdTimerTask();
            adTimer.schedule(sponsorAdTimerTask, duration * 1000);
        }
    }

    /**
     * Zero ids, zero paging values and empty text request the unfiltered first page. isLoadMore is
     * reset so the response replaces the list instead of appending to it.
     */
    public void refreshProjectList() {
        isLoadMore = false;
        FilterDetails filterDetails = new FilterDetails();
        filterDetails.p_next_page = 0;
        filterDetails.p_yearID = 0;
        filterDetails.p_catId = 0;
        filterDetails.p_subCatId = 0;
        filterDetails.p_next_page = 0;
        filterDetails.p_pageRecCnt = 0;
        filterDetails.p_searchText = "";
        getProjects(filterDetails);
    }

    /**
     * User and record ids come from the stored user prefs, and the integer filter values are sent
     * as strings. Without a connection no request is sent; the refresh spinner is stopped and an
     * alert is shown instead.
     */
    private void getProjects(FilterDetails filters) {
        if (SparkleUtility.isInternetAvailable(mContext)) {
            ProjectListReqDataDto projListReqDataDto = new ProjectListReqDataDto();
            ProjectListRequestDto projListReqDto = new ProjectListRequestDto();
            SubResponseUserInfoDto userType = SparkleUtility.getSubResUserInfoPrefs(mContext);
            projListReqDto.p_recID = String.valueOf(userType.record_id);
            projListReqDto.p_userid = String.valueOf(userType.user_id);
            projListReqDto.p_yearID = String.valueOf(filters.p_yearID);
            projListReqDto.p_catId = String.valueOf(filters.p_catId);
            projListReqDto.p_subCatId = String.valueOf(filters.p_subCatId);
            projListReqDto.p_searchText = filters.p_searchText;
            // The page index from FilterDetails is sent under the name p_pageCnt.
            projListReqDto.p_pageCnt = String.valueOf(filters.p_next_page);
            projListReqDto.p_pageRecCnt = String.valueOf(filters.p_pageRecCnt);
            projListReqDataDto.data = projListReqDto;

            serviceCallProjectList(projListReqDataDto);

        } else {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            SparkleUtility.showAlert(mContext, getResources().getString(R.string.no_internet),
                    getResources().getString(R.string.try_again));
        }
    }

    /**
     * Enqueues the list request. The callback's branches depend on the response status, on
     * isLoadMore and on the global filter flag, as described in the comments below.
     */
    private void serviceCallProjectList(ProjectListReqDataDto projListReqDataDto) {
        ApiEndPointInterface apiService =
                ApiClient.getClient().create(ApiEndPointInterface.class);

        Call<ProjectListResponseDto> call = apiService.getProjectList(projListReqDataDto);
        call.enqueue(new Callback<ProjectListResponseDto>() {
            @Override
            public void onResponse(Call<ProjectListResponseDto> call, Response<ProjectListResponseDto> response) {
                if (mContext == null) {
                    return;
                }
                if (response != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    ProjectListResponseDto projListRespDto = response.body();
                    // The header is only rewritten while a filter is active. For example, area
                    // "Science" with subarea "Physics" shows Filter result for "Science -
                    // Physics", while an empty subarea shows just the area name.
                    if (Constants.isFromFilter) {
                        if (areaSelected != null && !areaSelected.isEmpty()) {
                            if (!(subAreaSelected == null || subAreaSelected.isEmpty())) {
                                tvYear.setText("Filter result for \"" + areaSelected + " - " + subAreaSelected + "\"");
                            } else {
                                tvYear.setText("Filter result for \"" + areaSelected + "\"");
                            }
                            headerLayout.setVisibility(View.VISIBLE);
                        } else {
                            headerLayout.setVisibility(View.GONE);
                        }
                    }
                    if (projListRespDto != null) {
                        try {
                            if (projListRespDto.status == 200) {
                                // Replaced on every status-200 response, including load-more
                                // pages, so the next load-more always uses the newest paging
                                // values.
                                filterOptions = projListRespDto.filters_details;
                                // Load-more responses are always handled so the placeholder is
                                // removed; a fresh response with an empty project list leaves the
                                // rows already shown unchanged.
                                if (isLoadMore || projListRespDto.projects != null && projListRespDto.projects.size() > 0) {
                                    if (isLoadMore) {
                                        allProjects.remove(allProjects.size() - 1);
                                        isLoadMore = false;
                                        List<AllProjectDto> result = projListRespDto.projects;
                                        if (result != null && result.size() > 0) {
                                            allProjects.addAll(result);

                                        } else {
                                            // An empty page tells the adapter to stop asking for
                                            // more rows.
                                            projectAdapter.setMoreDataAvailable(false);
                                        }
                                    } else {
                                        // A request that is not load-more replaces the whole list,
                                        // as for a refresh, search or filter, which may page again.
                                        projectAdapter.setMoreDataAvailable(true);
                                        allProjects.clear();
                                        allProjects.addAll(projListRespDto.projects);
                                    }

                                    projectAdapter.notifyDataChanged();

                                }
                            } else if (projListRespDto.status == 401) {
                                // No more pages: the load-more placeholder goes.
                                if (isLoadMore) {
                                    allProjects.remove(allProjects.size() - 1);
                                    isLoadMore = false;
                                    projectAdapter.setMoreDataAvailable(false);
                                    projectAdapter.notifyDataChanged();
                                }
                                // This toast is shown on every 401, whether or not the request was
                                // a load-more.
                                SparkleUtility.showToast(mContext, getResources().getString(R.string.no_more_load));
                            } else if (projListRespDto.status == 0) {
                                // Status 0 means nothing matched, and the list is left as it was.
                                SparkleUtility.showToast(mContext, getResources().getString(R.string.no_match));
                            } else {
                                SparkleUtility.showToast(mContext, projListRespDto.message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                    }
                } else {
                    SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<ProjectListResponseDto> call, Throwable t) {
                // The spinner is stopped even when the fragment is detached; the toast needs
                // resources, so it is shown only while attached.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (mContext != null) {
                    SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                }
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_options, menu);
        menuItem = menu.findItem(R.id.action_search);
        menu.findItem(R.id.action_use_qr);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        searchView.setPadding(0, 0, 0, 0);

        //Setting custom search view background
        searchView.setBackgroundResource(R.drawable.rectangle_search);
        // The edit text is captured final so the close and collapse handlers can clear it.
        final EditText searchEditText = searchView.findViewById(R.id.search_src_text);

        if (mContext != null) {
            searchEditText.setTextColor(mContext.getResources().getColor(R.color.grey));
        }
        ImageView searchCancel = searchView.findViewById(R.id.search_close_btn);
        // Inside a filter, the close button re-runs the stored filter from page 0 without search
        // text; outside one, it does a full refresh. Both paths then empty the text field.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isFromFilter) {
                    filterOptions.p_next_page = 0;
                    filterOptions.p_searchText = "";
                    getProjects(filterOptions);
                } else {
                    refreshProjectList();
                }
                searchEditText.setText("");
            }
        });

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true; // Return true to expand action view
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing always clears the global search flag, even when the reload
                        // below is skipped.
                        Constants.isFromSearch = false;
                        // isSearchCollapsed is true only during the collapse triggered by
                        // onResume, which must not start a reload.
                        if (!isSearchCollapsed) {
                            if (isSearchFromFilter) {
                                filterOptions.p_next_page = 0;
                                filterOptions.p_searchText = "";
                                getProjects(filterOptions);
                            } else {
                                refreshProjectList();
                            }
                        }
                        searchEditText.setText("");
                        return true; // Return true to collapse action view
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem useQr = menu.findItem(R.id.action_use_qr);
        try {
            SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(mContext);
            if (((SparkleActivity) mContext).drawer.isDrawerOpen(android.support.v4.view.GravityCompat.START)) {

                search.setVisible(false);
                useQr.setVisible(false);

            } else {
                if (userInfoDto.show_flash.equalsIgnoreCase("A"))
                    useQr.setVisible(true);
                else
                    useQr.setVisible(false);
                search.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String keyword) {
        Constants.isFromSearch = true;
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 0);
        isLoadMore = false;
        FilterDetails filterDetails;
        if (!Constants.isFromFilter) {
            isSearchFromFilter = false;
            filterDetails = new FilterDetails();
            filterDetails.p_yearID = 0;
            filterDetails.p_catId = 0;
            filterDetails.p_subCatId = 0;
            filterDetails.p_next_page = 0;
            filterDetails.p_pageRecCnt = 0;
            filterDetails.p_searchText = keyword;
        } else {
            isSearchCollapsed = false;
            isSearchFromFilter = true;
            // This is the same object as filterOptions, not a copy, so the keyword stays in it for
            // later load-more requests until close or collapse clears it.
            filterDetails = filterOptions;
            filterDetails.p_next_page = 0;
            filterDetails.p_searchText = keyword;
        }
        getProjects(filterDetails);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }


    /**
     * May be called on any instance and returns a separate new fragment, not the one it is called
     * on; the "Selected_Year" key is read back in initView.
     */
    public ProjectListFragment newInstance(String yearSelected) {
        Bundle bundle = new Bundle();
        bundle.putString("Selected_Year", yearSelected);

        ProjectListFragment projectListFragment = new ProjectListFragment();
        projectListFragment.setArguments(bundle);
        return projectListFragment;
    }

    @Override
    public void onRefreshActivity(int position) {
        if (position == -1) {
            isLoadMore = false;
            FilterDetails filterDetails = new FilterDetails();
            filterDetails.p_next_page = 0;
            filterDetails.p_yearID = 0;
            filterDetails.p_catId = 0;
            filterDetails.p_subCatId = 0;
            filterDetails.p_next_page = 0;
            filterDetails.p_pageRecCnt = 0;
            filterDetails.p_searchText = "";
            getProjects(filterDetails);
        } else {
            allProjects.get(position).is_voted = "Y";
            projectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (menuItem != null) {
            if (menuItem.isActionViewExpanded()) {
                // collapseActionView runs the collapse listener during the call, so the flag is
                // only true while that listener runs.
                isSearchCollapsed = true;
                menuItem.collapseActionView();
                isSearchCollapsed = false;
            }
        }
        // The receiver is registered once, and only when no filter is active. onDestroy
        // unregisters it only if one was created.
        if (!Constants.isFromFilter && filterReceiver == null) {
            filterReceiver = new ApplyFilterReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Constants.ACTION_REFRESH_EVALUATION);
            intentFilter.addAction(Constants.ACTION_APPLY_FILTER);
            getActivity().registerReceiver(filterReceiver, intentFilter);
        }
        // Reads the stored prefs, so user info must already be saved when the fragment resumes.
        SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(mContext);
        if (!userInfoDto.parameter_value.equalsIgnoreCase("jury")) {
            if (adTimer == null) {
                startAdTimer(5);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Handles two actions: applying a category filter and refreshing after an evaluation.
     */
    public class ApplyFilterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            FilterDetails filterDetails = new FilterDetails();
            filterDetails.p_next_page = 0;
            filterDetails.p_yearID = 0;
            filterDetails.p_next_page = 0;
            filterDetails.p_pageRecCnt = 0;
            filterDetails.p_searchText = "";
            if (intent.getAction().equals(Constants.ACTION_APPLY_FILTER)) {
                filterDetails.p_catId = intent.getIntExtra("categoryId", 0);
                filterDetails.p_subCatId = intent.getIntExtra("subCategoryId", 0);
                areaSelected = intent.getStringExtra("categoryName");
                subAreaSelected = intent.getStringExtra("subCategoryName");
                Constants.isFromFilter = true;
                // Resetting isLoadMore makes the filtered response replace the list instead of
                // appending to it.
                isLoadMore = false;
                SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(mContext);
                if (userInfoDto.parameter_value.equalsIgnoreCase("student")) {
                    ((SparkleActivity) mContext).tabLayout.setSelected(true);
                    ((SparkleActivity) mContext).tabLayout.setSelected(false);
                }
                getProjects(filterDetails);
            } else if (intent.getAction().equals(Constants.ACTION_REFRESH_EVALUATION)) {
                int pos = intent.getIntExtra("selectedPosition", -1);
                if (pos == -1) {
                    filterDetails.p_catId = 0;
                    filterDetails.p_subCatId = 0;
                    getProjects(filterDetails);
                } else if (pos >= 0 && pos < allProjects.size()) {
                    allProjects.get(pos).feedback_given = "Y";
                    projectAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (filterReceiver != null)
                getActivity().unregisterReceiver(filterReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        headerLayout.setVisibility(View.GONE);
        Constants.isFromFilter = false;
        refreshProjectList();
        menuItem.collapseActionView();
    }

    @Override
    public void isDrawerOpen(boolean isDrawerOpen) {
        if (isDrawerOpen) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }
    }
}

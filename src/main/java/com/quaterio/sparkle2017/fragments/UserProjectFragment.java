/*
 * Shows the signed-in user's projects for one year in a pull-to-refresh list fetched from the
 * server. initView reads the year from the fragment arguments and starts a load, and onResume and
 * every swipe start another, so a first display runs both; each goes through getMyProject, which
 * builds the request from the user info saved in preferences and, when online, hands it to
 * serviceCallMyProject. The asynchronous answer replaces the list adapter on status 200 and shows
 * a toast otherwise. onAttach registers the fragment as the activity's drawer listener, so opening
 * the drawer turns the options menu off and closing it turns it back on.
 */
package com.quaterio.sparkle2017.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.SparkleActivity;
import com.quaterio.sparkle2017.adapters.UserProjectListAdapter;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.dtos.MyProjectRequestDataDto;
import com.quaterio.sparkle2017.dtos.MyProjectRequestDto;
import com.quaterio.sparkle2017.dtos.MyProjectResponseDataDto;
import com.quaterio.sparkle2017.dtos.MyProjectResponseDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProjectFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SparkleActivity.IGetDrawerStatus {
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; the network callbacks treat
     * null as "no longer attached".
     */
    private Context mContext;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Year from the "year_selected" argument, read once in initView and reused by every later
     * reload.
     */
    private String yearSelected;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SparkleActivity; registering here makes that activity
        // call isDrawerOpen on this fragment.
        mContext = context;
        ((SparkleActivity) mContext).iGetDrawerStatus = this;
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
        // The menu starts enabled; isDrawerOpen switches it off and on later.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        return view;
    }

    /**
     * Sends the request only when a connection is available; offline it shows an alert and no call
     * is made.
     */
    private void getMyProject(String yearSelected){
        MyProjectRequestDataDto myProjectRequest = new MyProjectRequestDataDto();
        MyProjectRequestDto requestDto = new MyProjectRequestDto();
        // The saved user info must exist, since its fields are read straight away.
        SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(mContext);
        requestDto.p_recID = userInfo.record_id;
        requestDto.p_userid = userInfo.user_id;
        // No year selected is sent as year 0.
        requestDto.p_year = yearSelected == null || yearSelected.isEmpty() ? String.valueOf(0) : yearSelected;
        myProjectRequest.data = requestDto;

        if(SparkleUtility.isInternetAvailable(mContext)){
            // The spinner is cleared when the answer or the failure arrives.
            swipeRefreshLayout.setRefreshing(true);
            serviceCallMyProject(myProjectRequest);
        }else {
            SparkleUtility.showAlert(mContext, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
        }

    }

    private void serviceCallMyProject(MyProjectRequestDataDto myProjectRequest){
        // A new service proxy is created from the shared client on each load.
        final ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<MyProjectResponseDataDto> call = apiService.getMyProject(myProjectRequest);
        call.enqueue(new Callback<MyProjectResponseDataDto>() {
            @Override
            public void onResponse(Call<MyProjectResponseDataDto> call, Response<MyProjectResponseDataDto> response) {
                // Once detached there is no context for resources or toasts, so the answer is
                // dropped.
                if (mContext == null) {
                    return;
                }
                if(response!=null){
                    // The spinner is cleared for any answer, whatever status the body carries.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    MyProjectResponseDataDto myProjectDto = response.body();
                    if(myProjectDto!=null){
                        // An exception thrown while building the adapter or the toast is printed
                        // and otherwise ignored, so it does not escape the callback.
                        try{
                            // status is a field of the response body, not the HTTP code: status
                            // 200 with a null My_Project keeps the current list, and any other
                            // status shows the server's message.
                            if (myProjectDto.status ==200) {
                                if(myProjectDto.My_Project!=null){
                                    setAdapter(myProjectDto.My_Project);
                                }

                            }else{
                                SparkleUtility.showToast(mContext, myProjectDto.message);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                    }
                }else{
                    SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<MyProjectResponseDataDto> call, Throwable t) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The toast needs resources, so it is shown only while still attached.
                if (mContext != null) {
                    SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items must exist in home_options, as findItem's results are used without a check.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false);
        MenuItem useQr = menu.findItem(R.id.action_use_qr);
        SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(mContext);
        // With the drawer open the QR item is hidden; otherwise it shows only when show_flash
        // equals "A" ignoring case, so "a" shows it and "B" hides it.
        if(((SparkleActivity)mContext).drawer.isDrawerOpen(GravityCompat.START)){
            useQr.setVisible(false);
        }else {
            if(userInfoDto.show_flash.equalsIgnoreCase("A")){
                useQr.setVisible(true);
            }else {
                useQr.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each successful load replaces the previous adapter with a new one over the returned list.
     */
    private void setAdapter(List<MyProjectResponseDto> myProjectList) {
        UserProjectListAdapter adapter = new UserProjectListAdapter(mContext, myProjectList);
        recyclerView.setAdapter(adapter);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_project_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        RelativeLayout sorting_layout = view.findViewById(R.id.sorting_layout);
        sorting_layout.setVisibility(View.GONE);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Arguments must be set, as newInstance does; a missing key gives null, which getMyProject
        // sends as year 0.
        yearSelected = getArguments().getString("year_selected");
        getMyProject(yearSelected);

    }

    /**
     * Returns a new fragment, not this one, whose arguments carry the year under the key initView
     * reads.
     */
    public UserProjectFragment newInstance(String yearSelected) {
        Bundle bundle = new Bundle();
        bundle.putString("year_selected", yearSelected);
        UserProjectFragment userFragment = new UserProjectFragment();
        userFragment.setArguments(bundle);
        return userFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list whenever the user comes back to this
        // screen.
        getMyProject(yearSelected);

    }

    @Override
    public void onRefresh() {
        getMyProject(yearSelected);

    }

    /**
     * <p>Callback method passing drawer status</p>
     *
     * @param isDrawerOpen indicates whether drawer is open or close
     *                     (true-drawer is open, false-drawer is close)
     */
    @Override
    public void isDrawerOpen(boolean isDrawerOpen) {
        // Changing setHasOptionsMenu makes the host rebuild the menu, which runs
        // onPrepareOptionsMenu again.
        if (isDrawerOpen) {
            // If drawer is open then hide the menu item.
            setHasOptionsMenu(false);
        } else {
            // If drawer is not open then show menu.
            setHasOptionsMenu(true);
        }
    }
}

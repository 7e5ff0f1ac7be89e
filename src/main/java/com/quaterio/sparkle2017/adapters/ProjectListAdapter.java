/*
 * Feeds a RecyclerView with project cards and a loader row, adding paged loading, per-role
 * decorations and a detail request on tap. A list entry whose project_id is null is drawn as a
 * loader, and every other entry as a project card. Binding the last position asks loadMoreListener
 * for more data, guarded by the static isLoading and isMoreDataAvailable flags that every instance
 * shares; isLoading is cleared by notifyDataChanged or by binding position 0. Tapping a card
 * records its position, repaints the list and fetches that project's details over Retrofit. The
 * result is handed to the hosting context as a ProjectDetailFragment built with this adapter,
 * through which onProjectsRefresh is reached.
 */
package com.quaterio.sparkle2017.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.callbacks.OnFragmentReplaceListener;
import com.quaterio.sparkle2017.callbacks.OnLoadMoreListener;
import com.quaterio.sparkle2017.callbacks.OnRefreshActivityListener;
import com.quaterio.sparkle2017.dtos.AllProjectDto;
import com.quaterio.sparkle2017.dtos.ProjDetailRequestDto;
import com.quaterio.sparkle2017.dtos.ProjInfoReqDataDto;
import com.quaterio.sparkle2017.dtos.ProjectDetailDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.fragments.ProjectDetailFragment;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter class for Project List
 */

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProjectDetailFragment.OnProjectListRefresh {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any type other
     * than TYPE_PROJECT builds a loader row.
     */
    public final int TYPE_PROJECT = 0;
    public final int TYPE_LOADER = 1;
    private List<AllProjectDto> allProjects;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Static, so shared by every adapter instance. It is set when a load-more is requested and
     * cleared by notifyDataChanged or by binding position 0, which keeps a second request from
     * firing while one is pending. LoaderHolder also reads it to decide whether its progress bar
     * shows.
     */
    static boolean isLoading = false;
    /**
     * Also static; setMoreDataAvailable(false) stops further load-more requests for every instance
     * until it is set back to true.
     */
    static boolean isMoreDataAvailable = true;
    /**
     * Position of the last tapped card, -1 before any tap. It drives the grey highlight, is passed
     * to ProjectDetailFragment and is reported by onProjectsRefresh.
     */
    private int lastSelectedPos = -1;
    /**
     * Receives lastSelectedPos from onProjectsRefresh; when null, the refresh is ignored.
     */
    private OnRefreshActivityListener refreshListener;

    /**
     *
     * @param context Context
     * @param projectList List of AllProjectDto POJO class
     * @param refreshListener OnRefreshActivityListener notified when the project list has to be refreshed
     */
    public ProjectListAdapter(Context context, List<AllProjectDto> projectList, OnRefreshActivityListener refreshListener) {
        this.context = context;
        this.allProjects = projectList;
        this.refreshListener = refreshListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType comes from getItemViewType, so an entry with a null project_id gets a
        // LoaderHolder.
        return viewType == TYPE_PROJECT
                ? new ProjectViewHolder(inflater.inflate(R.layout.project_list_item, parent, false))
                : new LoaderHolder(inflater.inflate(R.layout.layout_loading_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Binding the top row clears the loading flag, so a flag left set cannot block later
        // load-more requests once the list is back at the top.
        if (position == 0) {
            isLoading = false;
        }
        else if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loader rows need no binding here; their progress bar is set when the holder is built.
        if (getItemViewType(position) == TYPE_PROJECT) {

            final ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;

            // Read from preferences on every bind; its parameter_value decides which role branch
            // below runs.
            final SubResponseUserInfoDto userType = SparkleUtility.getSubResUserInfoPrefs(context);

            if (allProjects != null && allProjects.size() > 0) {

                // Rankings 1, 2 and 3 show the matching winner icon, 100 shows a badge and 0 hides
                // the icon; other values change nothing here.
                if(allProjects.get(position).ranking == 1) {
                    projectViewHolder.ivRankingCup.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_winner_one));
                    projectViewHolder.ivRankingCup.setVisibility(View.VISIBLE);
                }
               if(allProjects.get(position).ranking == 2) {
                    projectViewHolder.ivRankingCup.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_winner_two));
                    projectViewHolder.ivRankingCup.setVisibility(View.VISIBLE);
                }
               if(allProjects.get(position).ranking == 3) {
                    projectViewHolder.ivRankingCup.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_winner_three));
                    projectViewHolder.ivRankingCup.setVisibility(View.VISIBLE);
                }
                 if(allProjects.get(position).ranking == 100) {
                    projectViewHolder.ivRankingCup.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_badge));
                    projectViewHolder.ivRankingCup.setVisibility(View.VISIBLE);
                 }
               if(allProjects.get(position).ranking == 0) {
                    projectViewHolder.ivRankingCup.setVisibility(View.GONE);
                 }

                // Roles are compared case-insensitively. A null role, or one that matches none of
                // the three, skips all role-specific setup.
                if (userType.parameter_value != null) {
                    if (userType.parameter_value.equalsIgnoreCase("Student")) {
                        projectViewHolder.ivEvaluated.setVisibility(View.GONE);
                        // Students see their own projects (is_user_project "Y") and others' ("N")
                        // in different card colours; the colour step further down runs after this
                        // and sets the final colour.
                        if (allProjects.get(position).is_user_project.equalsIgnoreCase("Y")){
                            projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.my_project));
                        }
                        else if  (allProjects.get(position).is_user_project.equalsIgnoreCase("N")){
                            projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.other_project));
                        }

                        // can_vote decides whether the vote icon shows at all. When it does,
                        // is_voted picks the liked icon ("Y") or the vote-now icon.
                        if (allProjects.get(position).can_vote.equalsIgnoreCase("Y")) {
                            projectViewHolder.ivLiked.setVisibility(View.VISIBLE);
                            if (allProjects.get(position).is_voted.equalsIgnoreCase("Y")) {
                                projectViewHolder.ivLiked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_like));
                            } else {
                                projectViewHolder.ivLiked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_vote_now));
                            }
                        } else {
                            projectViewHolder.ivLiked.setVisibility(View.GONE);
                        }
                    } else if (userType.parameter_value.equalsIgnoreCase("jury")) {
                        projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.other_project));
                        projectViewHolder.ivLiked.setVisibility(View.GONE);
                        // The evaluated mark follows feedback_given; when that field is null, the
                        // mark's visibility is left as it was.
                        if (allProjects.get(position).feedback_given != null) {
                            if (allProjects.get(position).feedback_given.equalsIgnoreCase("Y")) {
                                projectViewHolder.ivEvaluated.setVisibility(View.VISIBLE);
                            } else {
                                projectViewHolder.ivEvaluated.setVisibility(View.GONE);
                            }
                        }

                    }else if (userType.parameter_value.equalsIgnoreCase("audience")){
                        projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.other_project));
                        projectViewHolder.ivEvaluated.setVisibility(View.GONE);
                        // Audience voting uses the same can_vote and is_voted rules as the student
                        // branch.
                        if (allProjects.get(position).can_vote.equalsIgnoreCase("Y")) {
                            projectViewHolder.ivLiked.setVisibility(View.VISIBLE);
                            if (allProjects.get(position).is_voted.equalsIgnoreCase("Y")) {
                                projectViewHolder.ivLiked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_like));
                            } else {
                                projectViewHolder.ivLiked.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_vote_now));
                            }
                        } else {
                            projectViewHolder.ivLiked.setVisibility(View.GONE);
                        }
                    }
                }

                // project_id is split just after its first "L". For "XL42", pos is 1, giving "XL"
                // and "42". With no "L", pos is -1, so the first part is empty and the second is
                // the whole id.
                String tempProjectId = allProjects.get(position).project_id;
                if (tempProjectId != null) {
                    int pos = tempProjectId.indexOf("L");
                    String projectId = tempProjectId.substring(0, pos + 1);
                    String projectRecordId = tempProjectId.substring(pos + 1);
                    projectViewHolder.tvProjectId.setText(projectId);
                    projectViewHolder.tvProjectNum.setText(projectRecordId);
                }
                projectViewHolder.tvProjectArea.setText(allProjects.get(position).category_name);
                projectViewHolder.tvProjectName.setText(allProjects.get(position).project_title);

                // position is captured at bind time, so the click uses the position this card had
                // when it was last bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastSelectedPos = position;
                        // Repaints every row so the highlight moves from the old selection to this
                        // card.
                        notifyDataSetChanged();

                        // Supplies the user's record_id and this project's project_record_id for
                        // the detail request.
                        SubResponseUserInfoDto userInfo= SparkleUtility.getSubResUserInfoPrefs(context);
                        getProjectDetails(userInfo.record_id, allProjects.get(position).project_record_id);
                    }
                });

                // Runs after the role branches and sets the card colour in every case, so it
                // decides the final colour. The tapped card turns light grey, except when
                // Constants.isFromSearch or isFromFilter is set, in which case all cards use the
                // plain colour.
                if (!Constants.isFromSearch && !Constants.isFromFilter) {
                    if (lastSelectedPos == position) {
                        projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.light_grey));
                    }
                    else {
                        projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.other_project));
                    }
                }
                else {
                    projectViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.other_project));
                }
                }
            }
        }

    @Override
    public int getItemViewType(int position) {
        // An entry with a null project_id stands for the loader row.
        return allProjects.get(position).project_id != null ? TYPE_PROJECT : TYPE_LOADER;
    }

    @Override
    public int getItemCount() {
        return allProjects.size();
    }

    /**
     * Writes the static flag, so it affects every instance; false stops onBindViewHolder from
     * asking for more.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Refreshes all rows first, then clears isLoading so the next end-of-list bind can request
     * another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onProjectsRefresh() {
        if (refreshListener != null){
            refreshListener.onRefreshActivity(lastSelectedPos);
        }

    }

    /**
     * Method to initiate the API call for Project Detail
     * @param record_id user record id
     * @param project_record_id project record id
     */
    private void getProjectDetails(int record_id, int project_record_id) {
        // Without a connection, no request is built and an alert is shown instead.
        if (SparkleUtility.isInternetAvailable(context)) {

            ProjDetailRequestDto projDetailRequestDto = new ProjDetailRequestDto();
            ProjInfoReqDataDto projInfoReqDto = new ProjInfoReqDataDto();
            // The request wraps both ids in a data object: project_record_id goes to
            // p_project_info_id and record_id to p_user_record_id.
            projInfoReqDto.p_project_info_id = project_record_id;
            projInfoReqDto.p_user_record_id = record_id;
            projDetailRequestDto.data = projInfoReqDto;

            serviceCallProjectDetail(projDetailRequestDto);
        } else {
            SparkleUtility.showAlert(context, context.getResources().getString(R.string.no_internet), "");
        }
    }

    /**
     * Service call method to get data from API
     * @param projDetailRequestDto request body for the project detail call
     */
    private void serviceCallProjectDetail(ProjDetailRequestDto projDetailRequestDto) {
        // A service proxy is created on each call from ApiClient's client. enqueue runs the
        // request asynchronously and reports back through the callback.
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ProjectDetailDto> call =  apiService.getProjectInfo(projDetailRequestDto);
        call.enqueue(new Callback<ProjectDetailDto>() {
            @Override
            public void onResponse(Call<ProjectDetailDto> call, Response<ProjectDetailDto> response) {
                if (response != null) {
                    ProjectDetailDto projectDetail = response.body();
                    if (projectDetail != null) {

                        // The adapter's context must implement OnFragmentReplaceListener, or this
                        // cast throws.
                        OnFragmentReplaceListener listener= (OnFragmentReplaceListener)context;
                        Bundle bundle = new Bundle();

                        // Only Project_Information is passed on, under the key "project_detail".
                        bundle.putSerializable("project_detail", projectDetail.Project_Information);
                        // The fragment gets the selected position and this adapter as its
                        // OnProjectListRefresh, which is how onProjectsRefresh is reached.
                        ProjectDetailFragment detailFragment = new ProjectDetailFragment(lastSelectedPos, ProjectListAdapter.this);
                        detailFragment.setArguments(bundle);
                        listener.onFragmentReplace(detailFragment);

                    } else {
                        // A response with no body, such as one with a non-success status in
                        // Retrofit, ends with the same toast as a failure.
                        SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
                    }
                } else {
                    SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
                }
            }
            @Override
            public void onFailure(Call<ProjectDetailDto> call, Throwable t) {
                // Network or conversion errors land here; the error is only printed, and the user
                // sees a toast.
                t.printStackTrace();
                SparkleUtility.showToast(context, context.getResources().getString(R.string.no_response_data));
            }
        });
    }

    /**
     * ViewHolder Class for Project List
     */
    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        TextView tvProjectId, tvProjectNum, tvProjectArea, tvProjectName, tvVotes;
        ImageView ivRankingCup, ivLiked, ivEvaluated;
        LinearLayout iconLayout;
        CardView cardView;
        /**
         * Views are found once per holder. RecyclerView reuses the holder for other positions, so
         * each bind must reset what it shows.
         */
        public ProjectViewHolder(View itemView) {
            super(itemView);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            tvProjectId = itemView.findViewById(R.id.tv_project_id);
            tvProjectNum = itemView.findViewById(R.id.tv_project_num);
            tvProjectName = itemView.findViewById(R.id.tv_project_name);
            tvProjectArea = itemView.findViewById(R.id.tv_project_area);
            tvVotes = itemView.findViewById(R.id.tv_votes_num);
            ivRankingCup = itemView.findViewById(R.id.iv_ranking_cup);
            ivLiked = itemView.findViewById(R.id.iv_liked);
            ivEvaluated = itemView.findViewById(R.id.iv_evaluated);
            cardView = itemView.findViewById(R.id.card_view);

        }
    }

    /**
     * ViewHolder Class for Loader View
     */
    static class LoaderHolder extends RecyclerView.ViewHolder {

        ProgressBar pbLoadingBar;
        public LoaderHolder(View itemView) {
            super(itemView);
            pbLoadingBar = itemView.findViewById(R.id.pbLoadingBar);
            // Visibility is fixed when the holder is built from the shared isLoading flag; loader
            // rows are never re-bound, so a reused holder keeps it. The bar shows while a load is
            // in progress.
            if (isLoading) {
                pbLoadingBar.setVisibility(View.VISIBLE);
            } else {
                pbLoadingBar.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows one project's details from a ProjectInfoDto passed in the fragment arguments, and shapes
 * the screen for the role saved in preferences: student, jury or audience. The views are looked up
 * first, then the project is displayed, then long text sections are measured after layout and cut
 * to three lines with a toggle icon. A jury member's evaluate tap fetches feedback over the
 * network and swaps in a ProjectEvaluationFragment. A like tap posts a vote and switches the like
 * controls. The isEvaluated flag links the like reply to onPause, which then asks the listener to
 * refresh the project list.
 */
package com.quaterio.sparkle2017.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.adapters.VideoListAdapter;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.callbacks.OnFragmentReplaceListener;
import com.quaterio.sparkle2017.dtos.ProjectInfoDto;
import com.quaterio.sparkle2017.dtos.RequestGetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.ResponseGetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.SubRequestGetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.dtos.UserLikeDataDto;
import com.quaterio.sparkle2017.dtos.UserLikeDto;
import com.quaterio.sparkle2017.dtos.UserLikeRespDataDto;
import com.quaterio.sparkle2017.dtos.VideoDto;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Hidden for every role that initView handles, so it is never shown here.
     */
    private ImageView ivRanking;
    private TextView tvProjectDesc, tvEvaluate, tvProjectName, tvProjectId,
            tvRecordId, tvProblemStatement, tvProjectArea, tvTechDescHeader, tvProcedureDesc,
            tvBenchmarking, tvNoveltyDesc, tvVideos, tvPleaseLike, tvNoveltyHeader, tvBenchmarkHeader;
    private RelativeLayout btnEvaluate, rlLike;
    private ImageView ivFavourite, ivProblemMore, ivProcedureMore, ivBenchmarkMore, ivNoveltyMore,
            ivDescMore, ivEvaluated, ivLiked;
    private Context mContext;
    private RecyclerView recyclerView;
    private ProjectInfoDto projectDetail;
    private String projectTitle, projectIDLong, isFeedbackGiven;
    private int projectID;
    /**
     * Starts true in initView. It becomes false once any like reply arrives and true again after
     * an evaluate tap; onPause refreshes the list only while it is false.
     */
    private boolean expand, isEvaluated;
    private CardView cardView, videoCard;
    /**
     * Stays -1 when the empty constructor is used. Otherwise it is passed on to
     * ProjectEvaluationFragment, both in its constructor and in the bundle.
     */
    private int lastSelectedPosition = -1;
    private SpannableString contentMore, contentLess;
    /**
     * One flag per collapsible section, all false at first, so the first tap on a section's icon
     * expands it.
     */
    boolean isExpandedProblem, isExpandedProcedure, isExpandedNovelty, isExpandedBenchmark, isExpandedTechnical;
    /**
     * Null when the empty constructor is used; onPause checks for null before calling it.
     */
    private OnProjectListRefresh refreshListener;

    public ProjectDetailFragment() {
        //Empty Constructor
    }

    /**
     * When Android recreates a fragment it calls the empty constructor, so values set here come
     * back as -1 and null after recreation.
     */
    @SuppressLint("ValidFragment")
    public ProjectDetailFragment(int lastClickedItemPos, OnProjectListRefresh listener) {
        lastSelectedPosition = lastClickedItemPos;
        refreshListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the network callbacks can tell, through a null check, whether the fragment has
        // been detached since the request started.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Answers that arrive after this find no context and change nothing.
        mContext = null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Without this, onPrepareOptionsMenu would not be called and the host's menu items would
        // stay visible.
        setHasOptionsMenu(true);
        View projectDetailView = inflater.inflate(R.layout.fragment_project_detail, container, false);
        // Must run before the next two calls, because they use the view fields assigned here and
        // the text that displayProjectDetail sets.
        initView(projectDetailView);
        setGlobalLayoutListeners();
        setListeners();

        return projectDetailView;
    }

    /**
     * Queues one runnable on each of the five long text views. A queued runnable runs after
     * layout, when getLineCount reflects the real wrapped text rather than 0. Any view with more
     * than three lines gets a visible read-more icon and is clamped to three lines. For example, a
     * 7-line problem statement shows its icon and drops from 7 to 3 lines at once. Views with
     * three lines or fewer are left as they are.
     */
    private void setGlobalLayoutListeners() {
        tvProblemStatement.post(new Runnable() {
            @Override
            public void run() {
                if (tvProblemStatement.getLineCount() > 3) {
                    ivProblemMore.setVisibility(View.VISIBLE);
                    ivProblemMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_more));
                    // A zero-length ObjectAnimator sets maxLines through the view's setter at
                    // once, from the measured count down to 3, matching the collapsed state that
                    // onClick assumes.
                    ObjectAnimator.ofInt(tvProblemStatement, "maxLines", tvProblemStatement.getLineCount(), 3).setDuration(0).start();
                }
            }
        });
        tvProcedureDesc.post(new Runnable() {
            @Override
            public void run() {
                if (tvProcedureDesc.getLineCount() > 3) {
                    ivProcedureMore.setVisibility(View.VISIBLE);
                    ivProcedureMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_more));
                    ObjectAnimator.ofInt(tvProcedureDesc, "maxLines", tvProcedureDesc.getLineCount(), 3).setDuration(0).start();
                }
            }
        });
        tvBenchmarking.post(new Runnable() {
            @Override
            public void run() {
                if (tvBenchmarking.getLineCount() > 3) {
                    ivBenchmarkMore.setVisibility(View.VISIBLE);
                    ivBenchmarkMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_more));
                    ObjectAnimator.ofInt(tvBenchmarking, "maxLines", tvBenchmarking.getLineCount(), 3).setDuration(0).start();
                }
            }
        });
        tvNoveltyDesc.post(new Runnable() {
            @Override
            public void run() {
                if (tvNoveltyDesc.getLineCount() > 3) {
                    ivNoveltyMore.setVisibility(View.VISIBLE);
                    ivNoveltyMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_more));
                    ObjectAnimator.ofInt(tvNoveltyDesc, "maxLines", tvNoveltyDesc.getLineCount(), 3).setDuration(0).start();
                }
            }
        });
        tvProjectDesc.post(new Runnable() {
            @Override
            public void run() {
                if (tvProjectDesc.getLineCount() > 3) {
                    ivDescMore.setVisibility(View.VISIBLE);
                    ivDescMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_more));
                    ObjectAnimator.ofInt(tvProjectDesc, "maxLines", tvProjectDesc.getLineCount(), 3).setDuration(0).start();
                }
            }
        });
    }

    /**
     * Method to display project details
     */
    private void displayProjectDetail(ProjectInfoDto projectDetail) {
        // Any exception, such as a null field in the DTO hitting equalsIgnoreCase, stops the
        // remaining updates and is only printed. Views changed before that point keep their new
        // state.
        try {
            if (projectDetail != null) {

                // The role is read again from preferences. This refines the visibility that
                // initView already set for the same role.
                SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(mContext);

                tvProblemStatement.setText(projectDetail.problemstatementintroduction);
                tvProcedureDesc.setText(projectDetail.innovationprocedure);

                // The id is split after the first 'L'. For example, "AB12L345" gives "AB12L" as
                // the project id and "345" as the record number. With no 'L', indexOf gives -1, so
                // the first part is empty and the whole string becomes the record number.
                String tempProjectId = projectDetail.project_id;
                int pos = tempProjectId.indexOf('L');
                String projectId = tempProjectId.substring(0, pos + 1);
                String projectRecordId = tempProjectId.substring(pos + 1, tempProjectId.length());
                tvProjectId.setText(projectId);
                tvRecordId.setText(projectRecordId);
                tvProjectName.setText(projectDetail.project_title);
                tvProjectName.setSingleLine(false);
                tvProjectArea.setText(projectDetail.category_name);

                // An empty or null video list hides the video card and sets the "no videos" text
                // instead of binding an adapter.
                if (projectDetail.Videos != null && projectDetail.Videos.size() > 0) {
                    setHzListAdapter(projectDetail.Videos);
                } else {
                    tvVideos.setText(getResources().getString(R.string.no_videos));
                    videoCard.setVisibility(View.GONE);
                }

                // Role strings are compared without regard to case. A role other than jury,
                // student or audience skips all three branches and keeps the layout's defaults.
                if (userInfo.parameter_value.equalsIgnoreCase("jury")) {

                    cardView.setCardBackgroundColor(getResources().getColor(R.color.other_project));

                    tvProjectDesc.setText(projectDetail.technicaldescription);
                    tvBenchmarking.setText(projectDetail.benchmarking);
                    tvNoveltyDesc.setText(projectDetail.innovationnovelty);

                    // A jury member who has already given feedback sees the review label and the
                    // evaluated tick. Anyone else gets the evaluate label and no tick.
                    if (projectDetail.feedback_given.equalsIgnoreCase("y")) {
                        tvEvaluate.setText(getContext().getResources().getString(R.string.review_evaluation));
                        ivEvaluated.setVisibility(View.VISIBLE);
                    } else {
                        tvEvaluate.setText(getContext().getResources().getString(R.string.evaluate_project));
                        ivEvaluated.setVisibility(View.GONE);
                    }
                } else if (userInfo.parameter_value.equalsIgnoreCase("student")) {

                    // Students see every section of their own project and no like controls. For
                    // other projects they see only the public sections, plus like controls that
                    // depend on the voting flags.
                    if (projectDetail.is_user_project.equalsIgnoreCase("Y")) {

                        cardView.setCardBackgroundColor(getResources().getColor(R.color.my_project));

                        rlLike.setVisibility(View.GONE);
                        ivLiked.setVisibility(View.GONE);
                        tvVideos.setVisibility(View.VISIBLE);
                        videoCard.setVisibility(View.VISIBLE);

                        tvProjectDesc.setText(projectDetail.technicaldescription);
                        tvBenchmarking.setText(projectDetail.benchmarking);
                        tvNoveltyDesc.setText(projectDetail.innovationnovelty);
                    } else {

                        cardView.setCardBackgroundColor(getResources().getColor(R.color.other_project));

                        tvVideos.setVisibility(View.GONE);
                        videoCard.setVisibility(View.GONE);
                        tvProjectDesc.setVisibility(View.GONE);
                        tvTechDescHeader.setVisibility(View.GONE);
                        tvNoveltyHeader.setVisibility(View.GONE);
                        tvNoveltyDesc.setVisibility(View.GONE);
                        tvBenchmarkHeader.setVisibility(View.GONE);
                        tvBenchmarking.setVisibility(View.GONE);

                        // With can_vote "Y" and user_voted "Y", only the liked icon shows. With
                        // can_vote "Y" and no vote yet, the prompt and like button show. If
                        // can_vote is not "Y", both the like button and the icon are hidden.
                        if (projectDetail.can_vote.equalsIgnoreCase("Y")) {

                            if (projectDetail.user_voted.equalsIgnoreCase("Y")) {
                                rlLike.setVisibility(View.GONE);
                                ivLiked.setVisibility(View.VISIBLE);
                                tvPleaseLike.setVisibility(View.GONE);
                            } else {
                                tvPleaseLike.setVisibility(View.VISIBLE);
                                rlLike.setVisibility(View.VISIBLE);
                                ivLiked.setVisibility(View.GONE);
                            }
                        } else {
                            rlLike.setVisibility(View.GONE);
                            ivLiked.setVisibility(View.GONE);
                        }
                    }
                } else if (userInfo.parameter_value.equalsIgnoreCase("audience")) {

                    // The audience's hidden sections were already set to GONE in initView, so only
                    // the like controls are decided here, with the same can_vote and user_voted
                    // rules as for students.
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.other_project));

                    if (projectDetail.can_vote.equalsIgnoreCase("Y")) {

                        if (projectDetail.user_voted.equalsIgnoreCase("Y")) {
                            rlLike.setVisibility(View.GONE);
                            ivLiked.setVisibility(View.VISIBLE);
                            tvPleaseLike.setVisibility(View.GONE);
                        } else {
                            tvPleaseLike.setVisibility(View.VISIBLE);
                            rlLike.setVisibility(View.VISIBLE);
                            ivLiked.setVisibility(View.GONE);
                        }
                    } else {
                        rlLike.setVisibility(View.GONE);
                        ivLiked.setVisibility(View.GONE);
                    }
                }

                // "Y" shows the evaluate button only when the logged-in type is jury, and "N"
                // hides it. Any other value leaves the visibility that initView chose.
                if (projectDetail.is_valid_date_time.equalsIgnoreCase("Y")) {
                    if (projectDetail.logged_in_user_type.equalsIgnoreCase("jury")){
                        btnEvaluate.setVisibility(View.VISIBLE);
                    }
                } else if (projectDetail.is_valid_date_time.equalsIgnoreCase("N")) {
                    btnEvaluate.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All seven clickable views share the single onClick handler, which tells them apart by view
     * id.
     */
    private void setListeners() {
        rlLike.setOnClickListener(this);
        btnEvaluate.setOnClickListener(this);
        ivProblemMore.setOnClickListener(this);
        ivProcedureMore.setOnClickListener(this);
        ivNoveltyMore.setOnClickListener(this);
        ivBenchmarkMore.setOnClickListener(this);
        ivDescMore.setOnClickListener(this);
    }

    /**
     * The empty check is repeated here, so any caller gets the same "no videos" fallback instead
     * of an empty adapter.
     */
    private void setHzListAdapter(List<VideoDto> videoList) {

        if (videoList != null && videoList.size() > 0) {
            VideoListAdapter adapter = new VideoListAdapter(getActivity(), videoList);
            recyclerView.setAdapter(adapter);
        } else {
            tvVideos.setText(getResources().getString(R.string.no_videos));
            videoCard.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {

        // Reset on each view creation so onPause does not refresh the list unless a like reply
        // arrives during this view's life.
        isEvaluated = true;

        cardView = view.findViewById(R.id.card_view);
        tvEvaluate = view.findViewById(R.id.tv_evaluate);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Default label. displayProjectDetail overwrites it for jury members based on
        // feedback_given.
        tvEvaluate.setText(getContext().getResources().getString(R.string.evaluate_project));
        rlLike = view.findViewById(R.id.rl_like);
        btnEvaluate = view.findViewById(R.id.btn_evaluate);

        tvProjectDesc = view.findViewById(R.id.tv_technical_desc);
        tvProblemStatement = view.findViewById(R.id.tv_problem_statement);
        tvProcedureDesc = view.findViewById(R.id.tv_procedure_desc);
        tvBenchmarking = view.findViewById(R.id.tv_benchmark_desc);
        tvNoveltyHeader = view.findViewById(R.id.tv_novelty_header);
        tvBenchmarkHeader = view.findViewById(R.id.tv_benchmark_header);
        tvNoveltyDesc = view.findViewById(R.id.tv_novelty_desc);
        tvProjectId = view.findViewById(R.id.tv_project_id);
        tvTechDescHeader = view.findViewById(R.id.tv_desc_header);
        tvRecordId = view.findViewById(R.id.tv_project_num);
        tvProjectName = view.findViewById(R.id.tv_project_name);
        tvProjectArea = view.findViewById(R.id.tv_project_area);
        ivEvaluated = view.findViewById(R.id.iv_evaluated);
        ivLiked = view.findViewById(R.id.iv_liked);
        ivRanking = view.findViewById(R.id.iv_ranking_cup);
        tvVideos = view.findViewById(R.id.tv_related_videos);
        videoCard = view.findViewById(R.id.video_card);
        tvPleaseLike = view.findViewById(R.id.tv_please_like);
        ivProblemMore = view.findViewById(R.id.iv_more_problem);
        ivProcedureMore = view.findViewById(R.id.iv_more_procedure);
        ivNoveltyMore = view.findViewById(R.id.iv_more_novelty);
        ivBenchmarkMore = view.findViewById(R.id.iv_more_benchmark);
        ivDescMore = view.findViewById(R.id.iv_more_desc);

        // Related videos scroll horizontally, with dividers between the items.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));

        // The caller must set arguments that hold the project under "project_detail". A missing
        // bundle throws here, and a missing key leaves projectDetail null, which skips the display
        // below.
        Bundle bundle = getArguments();
        projectDetail = (ProjectInfoDto) bundle.getSerializable("project_detail");

        setSpannableString();

        // Sets the first visibility per role before any project data is applied. The audience
        // loses the videos and the technical, novelty and benchmark sections. The jury loses the
        // like controls.
        SubResponseUserInfoDto userType = SparkleUtility.getSubResUserInfoPrefs(mContext);
        if (userType.parameter_value.equalsIgnoreCase("student")) {
            btnEvaluate.setVisibility(View.GONE);
            ivRanking.setVisibility(View.GONE);
            ivEvaluated.setVisibility(View.GONE);
            rlLike.setVisibility(View.VISIBLE);
        } else if (userType.parameter_value.equalsIgnoreCase("jury")) {
            rlLike.setVisibility(View.GONE);
            ivRanking.setVisibility(View.GONE);
            ivLiked.setVisibility(View.GONE);
            btnEvaluate.setVisibility(View.VISIBLE);
        } else if (userType.parameter_value.equalsIgnoreCase("audience")) {
            tvVideos.setVisibility(View.GONE);
            videoCard.setVisibility(View.GONE);
            btnEvaluate.setVisibility(View.GONE);
            ivRanking.setVisibility(View.GONE);
            ivEvaluated.setVisibility(View.GONE);
            tvProjectDesc.setVisibility(View.GONE);
            tvTechDescHeader.setVisibility(View.GONE);
            tvNoveltyHeader.setVisibility(View.GONE);
            tvNoveltyDesc.setVisibility(View.GONE);
            tvBenchmarkHeader.setVisibility(View.GONE);
            tvBenchmarking.setVisibility(View.GONE);
            rlLike.setVisibility(View.VISIBLE);
        }

        if (projectDetail != null) {
            displayProjectDetail(projectDetail);
        }
    }


    @Override
    public void onClick(View v) {
        // Branches on the id of the view that was clicked. The five icon cases toggle their own
        // section, and the last two start network calls.
        switch (v.getId()) {

            case R.id.iv_more_problem:

                // Each section's flag records whether it is expanded. The flag is flipped only
                // after the matching animation starts, so the next tap reverses it.
                if (isExpandedProblem) {
                    collapseThisView(tvProblemStatement, ivProblemMore);
                    isExpandedProblem = false;
                } else {
                    expandThisView(tvProblemStatement, ivProblemMore);
                    isExpandedProblem = true;
                }
                break;

            case R.id.iv_more_procedure:

                if (isExpandedProcedure) {
                    collapseThisView(tvProcedureDesc, ivProcedureMore);
                    isExpandedProcedure = false;
                } else {
                    expandThisView(tvProcedureDesc, ivProcedureMore);
                    isExpandedProcedure = true;
                }
                break;

            case R.id.iv_more_novelty:

                if (isExpandedNovelty) {
                    collapseThisView(tvNoveltyDesc, ivNoveltyMore);
                    isExpandedNovelty = false;
                } else {
                    expandThisView(tvNoveltyDesc, ivNoveltyMore);
                    isExpandedNovelty = true;
                }
                break;

            case R.id.iv_more_benchmark:

                if (isExpandedBenchmark) {
                    collapseThisView(tvBenchmarking, ivBenchmarkMore);
                    isExpandedBenchmark = false;
                } else {
                    expandThisView(tvBenchmarking, ivBenchmarkMore);
                    isExpandedBenchmark = true;
                }
                break;

            case R.id.iv_more_desc:

                if (isExpandedTechnical) {
                    collapseThisView(tvProjectDesc, ivDescMore);
                    isExpandedTechnical = false;
                } else {
                    expandThisView(tvProjectDesc, ivDescMore);
                    isExpandedTechnical = true;
                }
                break;

            // The request carries the project record id and the user record id as strings. The
            // call runs only when a connection is reported; otherwise an alert asks the user to
            // try again.
            case R.id.btn_evaluate:
                if (SparkleUtility.isInternetAvailable(getActivity())) {
                    RequestGetJuryFdbDto requestGetJuryFdb = new RequestGetJuryFdbDto();
                    SubRequestGetJuryFdbDto subRequestGetJuryFdb = new SubRequestGetJuryFdbDto();
                    SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(mContext);
                    subRequestGetJuryFdb.p_project_info_id = String.valueOf(projectDetail.project_record_id);
                    subRequestGetJuryFdb.p_user_record_id = String.valueOf(userInfo.record_id);
                    requestGetJuryFdb.data = subRequestGetJuryFdb;
                    getJuryFeedback(requestGetJuryFdb);
                    // Set back to true, so after a like followed by an evaluate tap, onPause does
                    // not refresh the list.
                    isEvaluated = true;
                } else {
                    SparkleUtility.showAlert(getActivity(), getResources().getString(R.string.no_internet),
                            getResources().getString(R.string.try_again));
                }
                break;

            case R.id.rl_like:
                likeProject();
                break;

        }
    }

    /**
     * Method to expand TextView
     */
    private void expandThisView(TextView textView, ImageView ivMore) {

        // Runs over 100 ms from the current maxLines to 50, so an expanded section shows at most
        // 50 lines. The icon switches to read-less.
        ObjectAnimator.ofInt(textView, "maxLines", 50).setDuration(100).start();
        ivMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_less));
    }

    /**
     * Method to collapse TextView
     */
    private void collapseThisView(TextView textView, ImageView ivMore) {

        // Returns the section to the same three-line limit used by the first measurement in
        // setGlobalLayoutListeners.
        ObjectAnimator.ofInt(textView, "maxLines", 3).setDuration(100).start();
        ivMore.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_read_more));
    }

    /**
     * Method to get project feedback
     */
    private void getJuryFeedback(final RequestGetJuryFdbDto requestGetJuryFdb) {

        // Retrofit runs the request in the background and delivers the callbacks on the main
        // thread, where the views can be changed.
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<ResponseGetJuryFdbDto> call = apiService.getJuryFeedback(requestGetJuryFdb);
        call.enqueue(new Callback<ResponseGetJuryFdbDto>() {
            @Override
            public void onResponse(Call<ResponseGetJuryFdbDto> call, Response<ResponseGetJuryFdbDto> response) {
                // The fragment was detached after the request started. getResources and the
                // activity cast below would fail, so the reply is dropped.
                if (mContext == null) {
                    return;
                }
                if (response != null) {
                    ResponseGetJuryFdbDto responseGetJuryFdbDto = response.body();
                    if (responseGetJuryFdbDto != null) {
                        // Only status 200 with a non-null Feedback list opens the evaluation
                        // screen. Status 200 with no list does nothing at all. Any other status
                        // shows the server's message.
                        if (responseGetJuryFdbDto.status == 200) { 
                            if (responseGetJuryFdbDto.Feedback != null) {

                                Bundle bundle = new Bundle();
                                // The cast requires the list object in the response to be
                                // Serializable at runtime; otherwise it throws here.
                                bundle.putSerializable("FeedBack_List", (Serializable) responseGetJuryFdbDto.Feedback);
                                bundle.putInt("project_id", projectDetail.project_record_id);
                                bundle.putString("project_title", projectDetail.project_title);
                                bundle.putString("project_id_long", projectDetail.project_id);
                                bundle.putString("is_Feedback_Given", projectDetail.feedback_given);
                                bundle.putInt("selected_position", lastSelectedPosition);
                                // The host activity must implement OnFragmentReplaceListener, or
                                // this cast throws ClassCastException.
                                OnFragmentReplaceListener transactionListener = (OnFragmentReplaceListener) mContext;
                                ProjectEvaluationFragment evaluationFragment = new ProjectEvaluationFragment(lastSelectedPosition);
                                evaluationFragment.setArguments(bundle);
                                transactionListener.onFragmentReplace(evaluationFragment);
                            }
                        } else {
                            SparkleUtility.showToast(getActivity(), responseGetJuryFdbDto.message);
                        }
                    } else {
                        SparkleUtility.showToast(getActivity(), getResources().getString(R.string.no_response_data));
                    }
                } else {
                    SparkleUtility.showToast(getActivity(), getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<ResponseGetJuryFdbDto> call, Throwable t) {
                if (mContext != null) {
                    SparkleUtility.showToast(getActivity(), getResources().getString(R.string.no_response_data));
                }
            }
        });
    }

    /**
     * Builds a vote of "Y" with a single-space comment for this project and the stored user, then
     * sends it. Without a connection it shows an alert and sends nothing.
     */
    private void likeProject() {

        if (SparkleUtility.isInternetAvailable(mContext)) {

            SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(mContext);

            UserLikeDataDto userLikeDataDto = new UserLikeDataDto();
            UserLikeDto userLikeDto = new UserLikeDto();

            userLikeDto.p_projectRecID = projectDetail.project_record_id;
            userLikeDto.p_userRecID = userInfoDto.record_id;
            userLikeDto.p_vote = "Y";
            userLikeDto.p_comments = " ";
            userLikeDataDto.data = userLikeDto;

            serviceCallLikeProject(userLikeDataDto);
        } else {
            SparkleUtility.showAlert(mContext, getResources().getString(R.string.no_internet),
                    getResources().getString(R.string.try_again));
        }
    }

    /**
     * Method to show like status after liking
     */
    private void showLikeProject(UserLikeRespDataDto userLikeRespDataDto) {

        // Status 200 swaps the like button and prompt for the liked icon. Another status shows the
        // server's message, and a null body shows the generic no-data text.
        if (userLikeRespDataDto != null) {
            if (userLikeRespDataDto.status == 200) {
                rlLike.setVisibility(View.GONE);
                tvPleaseLike.setVisibility(View.GONE);
                ivLiked.setVisibility(View.VISIBLE);
                SparkleUtility.showToast(mContext, getResources().getString(R.string.liked_project));
            } else {
                SparkleUtility.showToast(mContext, userLikeRespDataDto.message);
            }
        } else {
            SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
        }
    }

    /**
     * Method to like project
     */
    private void serviceCallLikeProject(UserLikeDataDto userLikeDataDto) {

        // Uses the same client and interface as getJuryFeedback, but calls the vote endpoint.
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<UserLikeRespDataDto> call = apiService.setVoteComments(userLikeDataDto);
        call.enqueue(new Callback<UserLikeRespDataDto>() {
            @Override
            public void onResponse(Call<UserLikeRespDataDto> call, Response<UserLikeRespDataDto> response) {
                // The fragment was detached before the reply arrived, so neither the flag nor the
                // views are changed.
                if (mContext == null) {
                    return;
                }

                if (response != null) {
                    try {
                        UserLikeRespDataDto userLikeRespDataDto = response.body();
                        // Cleared before the status is checked, so any reply marks the list for
                        // refresh on pause, even a failed vote or an empty body.
                        isEvaluated = false;
                        showLikeProject(userLikeRespDataDto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<UserLikeRespDataDto> call, Throwable t) {

                if (mContext != null) {
                    SparkleUtility.showToast(mContext, getResources().getString(R.string.no_response_data));
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item from the menu while this fragment is shown. This works together with
        // setHasOptionsMenu in onCreateView.
        menu.clear();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Refreshes the project list when a like reply came in and no evaluate tap happened
        // afterward.
        if (!isEvaluated) {
            if (refreshListener != null) {
                refreshListener.onProjectsRefresh();
            }
        }
    }

    /**
     * Implemented by whoever builds this fragment with the two-argument constructor, so the
     * project list can reload after a vote.
     */
    public interface OnProjectListRefresh {
        void onProjectsRefresh();
    }

    /**
     * Setting Spannable String for More and Less texts.
     */
    private void setSpannableString() {

        // Both labels are underlined over their full length.
        contentMore = new SpannableString("Read More");
        contentMore.setSpan(new UnderlineSpan(), 0, contentMore.length(), 0);

        contentLess = new SpannableString("Less");
        contentLess.setSpan(new UnderlineSpan(), 0, contentLess.length(), 0);
    }
}

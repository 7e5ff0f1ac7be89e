/*
 * Builds a jury evaluation form for one project from a serialized question list passed in the
 * arguments, then submits the chosen answers. onCreateView runs initView to read arguments and
 * find views, plotContent to add one boxed question row and radio group per question, and
 * setListeners to wire submit and cancel. answerList and quesIdList are kept parallel to
 * feedbackList by question index. Submit posts the request only once every question has an answer.
 * A successful reply clears the back stack and broadcasts a refresh carrying lastSelectedPos.
 */
package com.quaterio.sparkle2017.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.dtos.FeedbackDto;
import com.quaterio.sparkle2017.dtos.OptionsDto;
import com.quaterio.sparkle2017.dtos.RequestSetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.ResponseSetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.SetFeedbackDto;
import com.quaterio.sparkle2017.dtos.SubRequestSetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.SubResponseSetJuryFdbDto;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.QuickActionPopup;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProjectEvaluationFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private LinearLayout baseLayout;
    private TextView tvSubmit;
    private TextView tvCancel;
    private List<FeedbackDto> feedbackList;
    private QuickActionPopup quickActionPopup;
    /**
     * Selected option key for each question, stored as a string and empty until the user picks
     * one; the index matches feedbackList.
     */
    private List<String> answerList;
    /**
     * Question ids as strings, same index as answerList, so the two can be paired when the request
     * is built.
     */
    private List<String> quesIdList;
    private int projectID;
    private String isFeedbackGiven;
    /**
     * List position sent back in the refresh broadcast so the receiver can restore its selection.
     */
    private int lastSelectedPos;

    public ProjectEvaluationFragment() {
    }

    /**
     * The system recreates fragments through the no-arg constructor, so initView takes
     * lastSelectedPos back from the "selected_position" argument.
     */
    @SuppressLint("ValidFragment")
    public ProjectEvaluationFragment(int position) {
       lastSelectedPos = position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Answers that arrive after this find no context and change nothing.
        mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onPrepareOptionsMenu is called, which clears the host menu on this screen.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_project_evaluation, container, false);
        // Order matters: plotContent needs the lists, baseLayout and feedbackList from initView,
        // and setListeners needs tvSubmit and tvCancel.
        initView(view);
        plotContent();
        setListeners();
        return view;
    }

    private void setListeners() {

        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    /**
     * Returns false at the first unanswered question, e.g. ["3", "", "7"] fails at index 1. An
     * empty list passes.
     */
    public boolean chkAnswerList() {

        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void initView(View view) {
        // Requires arguments to be set; every value of the form, including the question list,
        // comes from them.
        projectID = getArguments().getInt("project_id");
        String projectIDLong = getArguments().getString("project_id_long");
        String projectTitle = getArguments().getString("project_title");
        isFeedbackGiven = getArguments().getString("is_Feedback_Given");
        // Keeps the constructor value when the argument is absent, so a fragment built with a
        // position but no "selected_position" still reports it.
        lastSelectedPos = getArguments().getInt("selected_position", lastSelectedPos);

        TextView tvProjectTitle = view.findViewById(R.id.tv_project_title);
        tvProjectTitle.setText("Evaluation of " + projectIDLong);
        TextView tvProjectDesc = view.findViewById(R.id.tv_project_desc);
        tvProjectDesc.setText(projectTitle);

        tvSubmit = view.findViewById(R.id.tv_submit);
        tvCancel = view.findViewById(R.id.tv_cancel);
        baseLayout = view.findViewById(R.id.feedback_layout);

        // Unchecked cast: the "FeedBack_List" argument must hold a serializable list of
        // FeedbackDto.
        feedbackList = (List<FeedbackDto>) getArguments().getSerializable("FeedBack_List");

        // Made fresh on each view creation so a rebuilt view does not append to answers from an
        // earlier one.
        answerList = new ArrayList<>();
        quesIdList = new ArrayList<>();

    }

    private void plotContent() {

        for (int i = 0; i < feedbackList.size(); i++) {

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            linearParams.setMargins(0, 10, 0, 10);

            // Adding at i while the list has i entries is a plain append, keeping ids aligned with
            // question order.
            quesIdList.add(i, String.valueOf(feedbackList.get(i).f_id));
            LinearLayout internalLayout = new LinearLayout(mContext);
            internalLayout.setLayoutParams(linearParams);
            internalLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_evaluation));
            internalLayout.setOrientation(LinearLayout.VERTICAL);

            // The question row goes above its radio group inside the boxed container.
            internalLayout.addView(handleQuestionView(i));
            internalLayout.addView(handleRadioGroup(i));

            baseLayout.addView(internalLayout);
        }
    }

    private View handleRadioGroup(int i) {

        List<OptionsDto> radioOptionList = feedbackList.get(i).options;
        RadioButton[] radioBtn;
        RadioGroup.LayoutParams radioparams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        radioparams.weight = 1.0f;
        // Empty placeholder at this question's index; chkAnswerList blocks submit until the user
        // picks an option.
        answerList.add(i, "");
        radioBtn = new RadioButton[radioOptionList.size()];
        final RadioGroup radioGroup = new RadioGroup(mContext);
        if (SparkleUtility.isTablet(mContext)) {
            // Tablets lay options side by side with equal weight 1.0, while phones stack them.
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            radioGroup.setOrientation(LinearLayout.VERTICAL);
        }
        for (int j = 0; j < radioOptionList.size(); j++) {
            radioBtn[j] = new RadioButton(mContext);
            if (SparkleUtility.isTablet(mContext)) {
                radioBtn[j].setLayoutParams(radioparams);

            }
            radioBtn[j].setText("  " + radioOptionList.get(j).value);
            // The button id is the option key, so checkedId in the listener is the option key
            // itself. Keys must differ within one question.
            radioBtn[j].setId(radioOptionList.get(j).key);
            if (SparkleUtility.isTablet(mContext)) {
                radioBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else {
                radioBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            radioBtn[j].setPadding(1, 1, 1, 1);
            radioBtn[j].setTextColor(getResources().getColor(R.color.grey));
            radioBtn[j].setButtonDrawable(getResources().getDrawable(R.drawable.evaluation_btn_radio));
            radioGroup.addView(radioBtn[j]);

            final int questionIndex = i;
            // Stores the checked button's id at this question's slot. For example, picking key 12
            // on the first question sets answerList[0] to "12".
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                        if (btn.getId() == checkedId) {
                            answerList.set(questionIndex, String.valueOf(btn.getId()));
                            break;
                        }
                    }
                }
            });
        }


        // For a project already evaluated, pre-checks the option whose key equals the saved
        // answer. This fires the group listener, so answerList is filled and submit passes without
        // new input.
        if (!isFeedbackGiven.isEmpty() && isFeedbackGiven.equalsIgnoreCase("y")){
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                RadioButton btn = (RadioButton) radioGroup.getChildAt(j);
                if(btn.getId() == feedbackList.get(i).answer)
                    btn.setChecked(true);
                }
        }


        return radioGroup;
    }

    private LinearLayout handleQuestionView(int i) {

        // Question text takes weight 0.8 and the help icon 0.2 in a horizontal row.
        LinearLayout.LayoutParams internalparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textparams.weight = 0.8f;
        textparams.setMargins(0, 0, 0, 20);

        LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageparams.weight = 0.2f;


        LinearLayout internalQuesLayout = new LinearLayout(mContext);
        internalQuesLayout.setLayoutParams(internalparams);
        internalQuesLayout.setOrientation(LinearLayout.HORIZONTAL);

        final TextView tvQuestion = new TextView(mContext);
        tvQuestion.setLayoutParams(textparams);
        // Questions are numbered from 1, so index 0 shows as "1. ".
        tvQuestion.setText((i + 1) + ". " + feedbackList.get(i).question);

        if (SparkleUtility.isTablet(mContext)) {
            tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else {
            tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        tvQuestion.setPadding(0, 0, 0, 4);
        tvQuestion.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        internalQuesLayout.addView(tvQuestion);

        ImageView ivHelp = new ImageView(mContext);
        ivHelp.setLayoutParams(imageparams);
        ivHelp.setImageResource(R.mipmap.ic_help);

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, showing this question's help text at the icon.
                quickActionPopup = new QuickActionPopup(getActivity());
                quickActionPopup.addToQuickAction(feedbackList.get(i).question_help);
                quickActionPopup.show(v);
            }
        });
        internalQuesLayout.addView(ivHelp);

        return internalQuesLayout;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes the host activity's menu items while this form is shown.
        menu.clear();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel drops only the top back-stack entry and sends nothing.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.tv_submit:
                // Connectivity is checked before the request is built, so offline taps only show
                // an alert.
                if (SparkleUtility.isInternetAvailable(getActivity())) {

                    RequestSetJuryFdbDto requestSetJuryFdb = new RequestSetJuryFdbDto();
                    SubRequestSetJuryFdbDto subRequestSetJuryFdb = new SubRequestSetJuryFdbDto();
                    // The user record id comes from the stored profile, not from the arguments.
                    SubResponseUserInfoDto userInfo = SparkleUtility.getSubResUserInfoPrefs(mContext);
                    subRequestSetJuryFdb.p_project_info_id = String.valueOf(projectID);
                    subRequestSetJuryFdb.p_user_record_id = String.valueOf(userInfo.record_id);
                    subRequestSetJuryFdb.feedback = new ArrayList<>();

                    if (chkAnswerList()) {

                        for (int i = 0; i < feedbackList.size(); i++) {

                            final SetFeedbackDto setFeedbackDto = new SetFeedbackDto();
                            setFeedbackDto.p_question_id = quesIdList.get(i);
                            setFeedbackDto.p_answer_id = answerList.get(i);
                            // Pairs each question id with its answer by index. This relies on both
                            // lists having been filled in feedbackList order.
                            subRequestSetJuryFdb.feedback.add(i, setFeedbackDto);
                        }

                        requestSetJuryFdb.data = subRequestSetJuryFdb;
                        setJuryFeedback(requestSetJuryFdb);
                    } else {
                        // With any question unanswered, only a toast is shown and no request is
                        // made.
                        SparkleUtility.showToast(getActivity(), getResources().getString(R.string.set_all_responses));
                    }
                } else {
                    SparkleUtility.showAlert(getActivity(), getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
                }
                break;
        }

    }

    private void setJuryFeedback(RequestSetJuryFdbDto requestSetJuryFdb) {
        final ApiEndPointInterface apiService =
                ApiClient.getClient().create(ApiEndPointInterface.class);
        // Sent asynchronously; Retrofit on Android delivers the callbacks on the main thread.
        Call<ResponseSetJuryFdbDto> call = apiService.setJuryFeedback(requestSetJuryFdb);
        call.enqueue(new Callback<ResponseSetJuryFdbDto>() {
            @Override
            public void onResponse(Call<ResponseSetJuryFdbDto> call, Response<ResponseSetJuryFdbDto> response) {
                // A detached fragment has no activity, so the reply is ignored rather than
                // touching getActivity().
                if (mContext == null) {
                    return;
                }

                try {
                    if (response != null) {
                        ResponseSetJuryFdbDto responseSetJuryFdbDto = response.body();
                        if (responseSetJuryFdbDto != null) {
                            // Success is the status field in the body, not the HTTP code. For any
                            // other value the server's message is shown instead.
                            if (responseSetJuryFdbDto.status == 200) {
                                if (responseSetJuryFdbDto.Set_jury_feedback != null) {

                                    SubResponseSetJuryFdbDto subResponseSetJuryFdb = responseSetJuryFdbDto.Set_jury_feedback;
                                    SparkleUtility.showToast(getActivity(),
                                            subResponseSetJuryFdb.msg);

                                    // Pops the back stack entries so the user returns to the
                                    // screen below the evaluation flow.
                                    for (int i = 0; i < getActivity().getSupportFragmentManager().
                                            getBackStackEntryCount(); ++i) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }

                                    Intent intent = new Intent();
                                    // Tells listeners for this action to refresh, passing the
                                    // saved list position as "selectedPosition".
                                    intent.setAction(Constants.ACTION_REFRESH_EVALUATION);
                                    intent.putExtra("selectedPosition", lastSelectedPos);
                                    getActivity().sendBroadcast(intent);
                                }


                            } else {
                                SparkleUtility.showToast(getActivity(), responseSetJuryFdbDto.message);
                            }
                        } else {
                            SparkleUtility.showToast(getActivity(),
                                    getResources().getString(R.string.no_response_data));
                        }
                    } else {
                        SparkleUtility.showToast(getActivity(),
                                getResources().getString(R.string.no_response_data));
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseSetJuryFdbDto> call, Throwable t) {
                // mContext is cleared in onDetach, so this skips the toast once the user has left.
                if (mContext != null) {
                    SparkleUtility.showToast(getActivity(), getResources().getString(R.string.no_response_data));
                }
            }
        });

    }
}

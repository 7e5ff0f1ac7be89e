/*
 * Checks the project detail screen. Each test signs in a role and opens the home screen with a
 * project_id extra, then waits for the detail fragment it shows. The tests cover fields and
 * colours by role and ownership, expanding long text, video rows opening their address, liking
 * once, the jury's evaluation form with submit and review, and leaving while a request is still
 * under way.
 */
package com.quaterio.sparkle2017;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaterio.sparkle2017.fragments.ProjectDetailFragment;
import com.quaterio.sparkle2017.fragments.ProjectEvaluationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project detail by role, its videos, liking and the jury's evaluation.
 */
public class DetailTest extends AppTest {

    /**
     * Reassigned by each detail call, so later assertions and navigation use the most recently
     * opened activity.
     */
    private SparkleActivity home;

    /**
     * It signs in before opening, so the new activity reads the user just stored.
     */
    private View detail(int recordId, String name, String role, int project) {
        signIn(recordId, name, role);
        home = openHome(new Intent().putExtra("project_id", project));
        return waitForFragment(home, ProjectDetailFragment.class).getView();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int cardColour(View view) {
        // getDefaultColor turns the card's colour state list into the single colour compared
        // against the resources.
        return ((CardView) view.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void detailShowsFieldsByRoleAndOwnership() {
        // A student opening their own project (record 1, project 1) gets the own-project colour,
        // the technical description and the videos, but no like button.
        View own = detail(1, "Asha", "Student", 1);
        assertEquals("SPK17L", text(own, R.id.tv_project_id));
        assertEquals("001", text(own, R.id.tv_project_num));
        assertEquals("Energy", text(own, R.id.tv_project_area));
        assertEquals(home.getResources().getColor(R.color.my_project), cardColour(own));
        assertEquals(View.VISIBLE, visibility(own, R.id.tv_technical_desc));
        assertEquals(View.VISIBLE, visibility(own, R.id.video_card));
        assertEquals(View.GONE, visibility(own, R.id.rl_like));

        // The same student on another project gets the other-project colour, no technical
        // description and no videos, but a like button.
        View others = detail(1, "Asha", "Student", 3);
        assertEquals(home.getResources().getColor(R.color.other_project), cardColour(others));
        assertEquals(View.GONE, visibility(others, R.id.tv_technical_desc));
        assertEquals(View.GONE, visibility(others, R.id.video_card));
        assertEquals(View.VISIBLE, visibility(others, R.id.rl_like));

        // A jury member sees the evaluate button labelled evaluate_project and the technical
        // description, and cannot like.
        View jury = detail(3, "Vikram", "Jury", 3);
        assertEquals(View.VISIBLE, visibility(jury, R.id.btn_evaluate));
        assertEquals(View.VISIBLE, visibility(jury, R.id.tv_technical_desc));
        assertEquals(View.GONE, visibility(jury, R.id.rl_like));
        assertEquals(home.getString(R.string.evaluate_project), text(jury, R.id.tv_evaluate));

        // The audience sees neither the technical description nor evaluation, only the prompt to
        // like.
        View audience = detail(5, "Gita", "Audience", 3);
        assertEquals(View.GONE, visibility(audience, R.id.tv_technical_desc));
        assertEquals(View.GONE, visibility(audience, R.id.btn_evaluate));
        assertEquals(View.VISIBLE, visibility(audience, R.id.tv_please_like));
    }

    @Test
    public void readMoreAndLess() {
        View view = detail(3, "Vikram", "Jury", 1);
        ImageView more = view.findViewById(R.id.iv_more_problem);
        TextView problem = view.findViewById(R.id.tv_problem_statement);
        // The test waits for the icon to appear before checking the collapsed size.
        waitShown(more);
        // The problem text is collapsed to 3 lines, and each tap toggles it to 50 lines and back.
        assertEquals(3, problem.getMaxLines());
        more.performClick();
        waitFor(() -> problem.getMaxLines() == 50);
        more.performClick();
        waitFor(() -> problem.getMaxLines() == 3);
        // The procedure text of this project gets no more icon.
        assertEquals(View.GONE, visibility(view, R.id.iv_more_procedure));
    }

    @Test
    public void videoOpensItsAddress() {
        View view = detail(1, "Asha", "Student", 1);
        RecyclerView videos = view.findViewById(R.id.recycler_view);
        // Waiting for row 1 means both rows of the two-video list are laid out.
        waitFor(() -> videos.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Field test", ((TextView) videos.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // VideoListAdapter starts the ACTION_VIEW intent through the activity that inflated it, so
        // the home activity records it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://videos.example.com/solar-tracker", opened.getDataString());
    }

    @Test
    public void likeIsStoredOnce() {
        View view = detail(5, "Gita", "Audience", 3);
        // Liking hides the like button, shows the liked mark, and gives a liked_project toast.
        view.findViewById(R.id.rl_like).performClick();
        waitShown(view.findViewById(R.id.iv_liked));
        assertEquals(View.GONE, visibility(view, R.id.rl_like));
        assertEquals(home.getString(R.string.liked_project), ShadowToast.getTextOfLatestToast());

        // Opening the project again shows the stored like, and a second like is refused with the
        // backend's already-voted message.
        View again = detail(5, "Gita", "Audience", 3);
        assertEquals(View.VISIBLE, visibility(again, R.id.iv_liked));
        again.findViewById(R.id.rl_like).performClick();
        waitFor(() -> "You have already voted for this project".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheDetailBeforeTheQuestionsArriveOpensNothing() {
        View view = detail(3, "Vikram", "Jury", 2);
        // Back is pressed right after asking for the questions. Once every answer has run, the
        // container must still be empty, so the late answer opens no evaluation.
        view.findViewById(R.id.btn_evaluate).performClick();
        home.onBackPressed();
        waitForAnswers();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.fl_container));
    }

    private View evaluate(View detail) {
        detail.findViewById(R.id.btn_evaluate).performClick();
        return waitForFragment(home, ProjectEvaluationFragment.class).getView();
    }

    @Test
    public void juryEvaluatesAndReviews() {
        // The title joins the project id and number, for example SPK17L and 002.
        View evaluation = evaluate(detail(3, "Vikram", "Jury", 2));
        assertEquals("Evaluation of SPK17L002", text(evaluation, R.id.tv_project_title));
        LinearLayout questions = evaluation.findViewById(R.id.feedback_layout);
        // One child row per question in the form, three for this project.
        assertEquals(3, questions.getChildCount());

        // In the first question row, the second child of its header opens a help popup, which the
        // test checks and dismisses.
        View help = ((ViewGroup) ((ViewGroup) questions.getChildAt(0)).getChildAt(0)).getChildAt(1);
        help.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        ((RadioButton) evaluation.findViewById(13)).performClick();
        ((RadioButton) evaluation.findViewById(22)).performClick();
        // With two of three questions answered, submit is refused with the set_all_responses
        // toast.
        evaluation.findViewById(R.id.tv_submit).performClick();
        assertEquals(home.getString(R.string.set_all_responses), ShadowToast.getTextOfLatestToast());
        ((RadioButton) evaluation.findViewById(33)).performClick();
        evaluation.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "Your evaluation has been saved".equals(ShadowToast.getTextOfLatestToast()));
        // A saved evaluation shows the backend's message and clears the container.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_container) == null);

        View review = detail(3, "Vikram", "Jury", 2);
        // Reopening shows the review label and the evaluated mark, and the form comes back with
        // the saved answers checked.
        assertEquals(home.getString(R.string.review_evaluation), text(review, R.id.tv_evaluate));
        assertEquals(View.VISIBLE, visibility(review, R.id.iv_evaluated));
        View saved = evaluate(review);
        assertTrue(((RadioButton) saved.findViewById(13)).isChecked());
        assertTrue(((RadioButton) saved.findViewById(33)).isChecked());
        // Cancel pops the form and leaves the detail showing.
        saved.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProjectDetailFragment);
    }

    @Test
    public void cancellingBeforeTheSubmitIsAnsweredIsQuiet() {
        // This test answers all three questions first, so submit sends a request.
        View evaluation = evaluate(detail(3, "Vikram", "Jury", 2));
        for (int option : new int[]{13, 22, 33}) {
            evaluation.findViewById(option).performClick();
        }
        // Submit and cancel both run while the test holds the backend object's lock, so the submit
        // is under way when the form is cancelled.
        synchronized (backend) {
            evaluation.findViewById(R.id.tv_submit).performClick();
            evaluation.findViewById(R.id.tv_cancel).performClick();
            // Idling inside the block runs the cancel's fragment change before the answer can be
            // let through.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the submit's answer has been handled, the detail must still be the shown fragment.
        waitForAnswers();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProjectDetailFragment);
    }
}

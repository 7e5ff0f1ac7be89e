/*
 * Tests the audience member's venue screen: the RSVP, the dialog for each answer, network failures
 * and the agenda. open() signs in as user 5 with the role "Audience" before each test. It opens
 * VenueActivity and waits until the audience-type radio group has its three loaded choices.
 * answer() clicks yes or no and returns the dialog that appears.
 */
package com.quaterio.sparkle2017;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RSVP, and the agenda from the venue screen.
 */
public class VenueTest extends AppTest {

    private VenueActivity venue;
    private RadioGroup types;

    @Before
    public void open() {
        signIn(5, "Gita", "Audience");
        venue = Robolectric.buildActivity(VenueActivity.class).setup().get();
        types = venue.findViewById(R.id.rg_audience_type);
        // The choices load after the screen opens, so clicking a child before this wait could find
        // none.
        waitFor(() -> types.getChildCount() == 3);
    }

    private AlertDialog answer(int button) {
        venue.findViewById(button).performClick();
        // Waits for a dialog because the reply comes after a backend round trip.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void rsvpNeedsANumberAndATypeThenLeadsToTheOptions() {
        EditText contact = venue.findViewById(R.id.et_contact);
        // An empty number and a five-digit one both give contact_length. Ten digits with no type
        // chosen give improper_aud_type and no dialog.
        venue.findViewById(R.id.tv_yes).performClick();
        assertEquals(venue.getString(R.string.contact_length), ShadowToast.getTextOfLatestToast());
        contact.setText("98765");
        venue.findViewById(R.id.tv_yes).performClick();
        assertEquals(venue.getString(R.string.contact_length), ShadowToast.getTextOfLatestToast());
        contact.setText("9876543210");
        venue.findViewById(R.id.tv_yes).performClick();
        assertEquals(venue.getString(R.string.improper_aud_type), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Picking the second type makes the same "yes" press go through to the thank-you dialog.
        types.getChildAt(1).performClick();
        AlertDialog dialog = answer(R.id.tv_yes);
        assertEquals("Thank you for confirming! We look forward to seeing you at the venue.",
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        confirm();
        assertEquals(OptionsActivity.class.getName(), shadowOf(venue).getNextStartedActivity().getComponent().getClassName());

        // After the RSVP, a new options screen for this audience member shows its options instead
        // of forwarding to the venue as in OptionsTest.
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        waitShown(options.findViewById(R.id.rl_options));
    }

    @Test
    public void declinedAnswerSplitsTheMessage() {
        ((EditText) venue.findViewById(R.id.et_contact)).setText("9876543210");
        types.getChildAt(0).performClick();
        // The "no" dialog splits its text across two views. The second holds the follow-live line,
        // whose address is made into one link.
        AlertDialog dialog = answer(R.id.tv_no);
        assertEquals("Thank you for letting us know!\n We are sorry to miss you at the venue.",
                ((TextView) dialog.findViewById(R.id.tv_initial_message)).getText().toString());
        TextView message = dialog.findViewById(R.id.tv_message);
        assertEquals("You can follow the showcase live at www.quaterio.com/sparkle", message.getText().toString());
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
    }

    /**
     * Counting toasts makes sure a new one appeared, so an earlier failure toast with the same
     * text doesn't end the wait.
     */
    private void waitForFailureToast(int shownBefore) {
        waitFor(() -> ShadowToast.shownToastCount() > shownBefore
                && venue.getString(R.string.no_response_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkFailuresAreReported() {
        // With the backend stopped, the RSVP press reports no_response_data. A freshly opened
        // venue screen reports it again, as the second toast.
        backend.stop();
        ((EditText) venue.findViewById(R.id.et_contact)).setText("9876543210");
        types.getChildAt(0).performClick();
        venue.findViewById(R.id.tv_yes).performClick();
        waitForFailureToast(0);
        Robolectric.buildActivity(VenueActivity.class).setup();
        waitForFailureToast(1);
    }

    @Test
    public void agendaListsTheDaysWithTheirEvents() {
        venue.findViewById(R.id.btn_schedule).performClick();
        ScheduleActivity agenda = next(venue, ScheduleActivity.class);
        ExpandableListView days = agenda.findViewById(R.id.elv_schedule);
        // There are two day groups. Row 0 is the "Day 1" header and rows 1 and 2 hold its event's
        // title and time, so the first day is expanded when the list shows.
        waitFor(() -> days.getChildCount() >= 3);
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertEquals("Day 1", ((TextView) days.getChildAt(0).findViewById(R.id.tv_header)).getText().toString());
        assertEquals("Registration", ((TextView) days.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10:00", ((TextView) days.getChildAt(2).findViewById(R.id.tv_time)).getText().toString());
    }
}

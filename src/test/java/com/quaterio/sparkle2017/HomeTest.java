/*
 * Checks the home screen. The tests cover tabs by role, the drawer header, opening past projects
 * into the filter, My Projects and its failure path, leaving while requests hang, the QR vote, the
 * drawer's agenda and about entries, logout, and the exit dialog on back. Each test signs a user
 * in through AppTest.signIn and opens SparkleActivity, then acts on its views, menu and drawer
 * header.
 */
package com.quaterio.sparkle2017;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.fragments.ProjectDetailFragment;
import com.quaterio.sparkle2017.fragments.UserProjectFragment;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: current and past projects, My Projects, the QR vote from the toolbar, the
 * agenda and About from the drawer, and logging out.
 */
public class HomeTest extends AppTest {

    private static View header(SparkleActivity activity) {
        // Index 0 is the navigation view's only header, which holds the user's name, email and the
        // drawer actions.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    @Test
    public void currentProjectsShowTabsByRoleAndTheDrawerHeader() {
        signIn(1, "Asha", "Student");
        SparkleActivity student = openHome(new Intent());
        TabLayout tabs = student.findViewById(R.id.tabs_home);
        // A student gets two tabs, My Projects then Showcased Projects, and no filter icon.
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Projects", tabs.getTabAt(0).getText().toString());
        assertEquals("Showcased Projects", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, student.findViewById(R.id.iv_filter).getVisibility());
        // The header shows the first name, a space and the empty last name.
        assertEquals("Asha ", ((TextView) header(student).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("asha@college.edu", ((TextView) header(student).findViewById(R.id.tv_user_email)).getText().toString());

        signIn(3, "Vikram", "Jury");
        SparkleActivity jury = openHome(new Intent());
        tabs = jury.findViewById(R.id.tabs_home);
        // A jury member gets only the showcase tab plus the filter icon.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Showcased Projects", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, jury.findViewById(R.id.iv_filter).getVisibility());
    }

    @Test
    public void pastProjectsOpenTheFilterWithTheArchiveOpen() {
        signIn(1, "Asha", "Student");
        // The is_year_required extra selects page 1 and starts the filter screen.
        SparkleActivity home = openHome(new Intent().putExtra("is_year_required", true));
        assertEquals(1, home.vpHome.getCurrentItem());
        FilterActivity filter = next(home, FilterActivity.class);
        ExpandableListView groups = filter.findViewById(R.id.elv_category_list);
        waitFor(() -> groups.getExpandableListAdapter() != null);
        // In that filter screen only the archive group (index 2) starts expanded, and it lists
        // three years.
        assertFalse(groups.isGroupExpanded(1));
        assertTrue(groups.isGroupExpanded(2));
        assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void myProjectsListTheStudentsOwnProjects() {
        signIn(1, "Asha", "Student");
        SparkleActivity home = openHome(new Intent());
        // Waiting for two rows also scrolls to the second, so both holders exist.
        RecyclerView list = waitForRows(waitForFragment(home, UserProjectFragment.class), 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SPK17L", rowText(list, 0, R.id.tv_project_id).getText().toString());
        assertEquals("001", rowText(list, 0, R.id.tv_project_num).getText().toString());
        assertEquals("Smart Inhaler", rowText(list, 1, R.id.tv_project_name).getText().toString());

        // Tapping a row opens that project's detail fragment.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ProjectDetailFragment detail = waitForFragment(home, ProjectDetailFragment.class);
        assertEquals("Smart Inhaler", ((TextView) detail.getView().findViewById(R.id.tv_project_name)).getText().toString());
    }

    @Test
    public void myProjectsStopRefreshingWhenTheServerIsGone() {
        signIn(1, "Asha", "Student");
        // With the backend stopped before the screen opens, the list request fails. The test then
        // expects the no_response_data toast and the refresh spinner stopped.
        backend.stop();
        SparkleActivity home = openHome(new Intent());
        SwipeRefreshLayout refresh = waitForFragment(home, UserProjectFragment.class).getView().findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> home.getString(R.string.no_response_data).equals(ShadowToast.getTextOfLatestToast()));
        // Every call must finish before the spinner is checked, or a late callback could still
        // change it.
        waitForAnswers();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void leavingBeforeTheListsFailIsQuiet() throws Exception {
        signIn(1, "Asha", "Student");
        // A server that takes the requests and never answers; closing it fails them.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The property change makes ApiClient build a client for the silent port.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + silent.getLocalPort() + "/sparkle/");
            // The activity runs its whole lifecycle through destroy while its requests are still
            // waiting. Closing the socket at the end of the try block then fails them.
            Robolectric.buildActivity(SparkleActivity.class, new Intent()).setup().pause().stop().destroy();
        }
        // Their failure callbacks run against the destroyed screen, and the test passes only if
        // nothing throws.
        waitForAnswers();
    }

    @Test
    public void votesByQrCodeFromTheToolbar() {
        signIn(5, "Gita", "Audience");
        // The camera permission is granted first, and the test then expects the QR menu item to
        // start the scan intent for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SparkleActivity home = openHome(new Intent());
        shadowOf(home).clickMenuItem(R.id.action_use_qr);
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.ACTION_SCAN, scanner.intent.getAction());
        // The scan result text carries a project code, and the app opens that project's detail.
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(IntentIntegrator.SCAN_RESULT, "SPARKLE-SPK17L004"));
        ProjectDetailFragment detail = waitForFragment(home, ProjectDetailFragment.class);
        assertEquals("Bus Crowd Counter", ((TextView) detail.getView().findViewById(R.id.tv_project_name)).getText().toString());
    }

    @Test
    public void drawerOpensAgendaAndAbout() {
        signIn(3, "Vikram", "Jury");
        SparkleActivity home = openHome(new Intent());
        header(home).findViewById(R.id.tv_agenda).performClick();
        ScheduleActivity agenda = next(home, ScheduleActivity.class);
        ExpandableListView days = agenda.findViewById(R.id.elv_schedule);
        waitFor(() -> days.getExpandableListAdapter() != null);
        // The agenda lists two days with the second one expanded, and the test checks the second
        // event of that day.
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertTrue(days.isGroupExpanded(1));
        assertEquals("Award ceremony", ((com.quaterio.sparkle2017.dtos.ScheduleEventDto) days.getExpandableListAdapter().getChild(1, 1)).Event);

        header(home).findViewById(R.id.tv_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        // The about screen shows the about_text string.
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.tv_about)).getText().toString());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        signIn(3, "Vikram", "Jury");
        SparkleActivity home = openHome(new Intent());
        header(home).findViewById(R.id.iv_logout).performClick();
        // Confirming logout starts the login screen and ends the session. It also empties the
        // stored role to "" and finishes the home activity.
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SparkleUtility.isLoggedIn(home));
        assertEquals("", SparkleUtility.getSubResUserInfoPrefs(home).parameter_value);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        signIn(3, "Vikram", "Jury", "I");
        SparkleActivity home = openHome(new Intent());
        // A cancelled logout does not make the exit a logout.
        header(home).findViewById(R.id.iv_logout).performClick();
        // Cancelling the logout dialog leaves the session as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Back shows an exit dialog instead of finishing. Confirming it finishes the activity
        // while the user stays logged in.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        confirm();
        assertTrue(home.isFinishing());
        assertTrue(SparkleUtility.isLoggedIn(home));
    }
}

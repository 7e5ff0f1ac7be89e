/*
 * Checks where the options screen sends each role, and the vote by QR code. Each test first calls
 * signIn with a user id, name and role, then builds OptionsActivity with open(). waitForNext()
 * waits for the next started activity, checks its class and returns it. A student stays on the
 * screen with its options. An audience member is sent to VenueActivity and a jury member to
 * SparkleActivity. Voting walks through the camera permission, the scanner request and the scanned
 * text handed back to the activity.
 */
package com.quaterio.sparkle2017;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The options screen's routing, and the vote by QR code from it.
 */
public class OptionsTest extends AppTest {

    private OptionsActivity open() {
        return Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    /**
     * Takes the intent off the queue, so a later call waits for a newer start.
     */
    private Intent waitForNext(Activity activity, Class<?> expected) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsTheThreeOptionsAndOpensCurrentAndPastProjects() {
        signIn(1, "Asha", "Student");
        OptionsActivity activity = open();
        // other_projects is waited on because the options appear only after loading. At that point
        // the loader is hidden and rl_options is shown.
        waitShown(activity.findViewById(R.id.other_projects));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_options).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_loader).getVisibility());

        activity.findViewById(R.id.current_project).performClick();
        // The defaults passed are the opposite of the expected values, so a missing extra fails
        // the check. Current project sends false and other projects sends true.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_year_required", true));
        activity.findViewById(R.id.other_projects).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_year_required", false));
    }

    @Test
    public void routesByRoleAndFlags() {
        signIn(5, "Gita", "Audience");
        OptionsActivity audience = open();
        // An audience member never stays on this screen: VenueActivity starts and the options
        // activity finishes itself.
        waitForNext(audience, VenueActivity.class);
        assertTrue(audience.isFinishing());

        // The backend's show_flash setting "I" is copied into the saved user info when a jury
        // member is routed to SparkleActivity.
        backend.settings().addProperty("show_flash", "I");
        signIn(3, "Vikram", "Jury");
        OptionsActivity jury = open();
        waitForNext(jury, SparkleActivity.class);
        assertEquals("I", SparkleUtility.getSubResUserInfoPrefs(jury).show_flash);
    }

    @Test
    public void offlineShowsTheMessageUntilRetried() {
        signIn(1, "Asha", "Student");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored. Setting null makes the device look
        // offline, so the message is shown in place of the options.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OptionsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_options).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry only works after the network has been restored. It then loads the options and
        // hides the message again.
        activity.findViewById(R.id.btn_retry).performClick();
        waitShown(activity.findViewById(R.id.rl_options));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_message).getVisibility());
    }

    private void scan(OptionsActivity activity, String code) {
        activity.findViewById(R.id.vote_project).performClick();
        // Pressing vote first asks for the camera permission. The test grants it and calls
        // onRequestPermissionsResult itself, because Robolectric doesn't answer the request.
        ShadowActivity.PermissionsRequest permissions = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, permissions.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner;
        // Other for-result starts may come before the scanner. The loop skips them until the
        // intent with ACTION_SCAN is found.
        do {
            scanner = shadowOf(activity).getNextStartedActivityForResult();
        } while (!IntentIntegrator.ACTION_SCAN.equals(scanner.intent.getAction()));
        // Empties the plain start queue, so waitForNext later sees only the screen started because
        // of the scan.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // The scanned text goes back as SCAN_RESULT on an OK result to the scanner's request.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(IntentIntegrator.SCAN_RESULT, code));
    }

    @Test
    public void votesByQrCodeAndReportsAnUnknownCode() {
        signIn(1, "Asha", "Student");
        OptionsActivity activity = open();
        waitShown(activity.findViewById(R.id.rl_options));
        scan(activity, "NOT-A-PROJECT");
        // An unknown code shows the toast and starts nothing.
        waitFor(() -> "This QR code belongs to no project".equals(ShadowToast.getTextOfLatestToast()));
        scan(activity, "SPARKLE-SPK17L003");
        // This code opens SparkleActivity with project_id 3.
        assertEquals(3, waitForNext(activity, SparkleActivity.class).getIntExtra("project_id", 0));
    }
}

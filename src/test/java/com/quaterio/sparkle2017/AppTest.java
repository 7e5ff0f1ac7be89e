/*
 * Base for the Robolectric tests. Before each test it starts a StandInBackend on a free port,
 * points ApiClient at it through the system property, and resets the static filter and search
 * flags. It stops the backend after the test. The helpers idle the main looper in a loop with real
 * sleeps, because Retrofit runs its network calls on other threads and posts their callbacks to
 * the main looper. The other helpers move between screens, wait for fragments and rows, confirm
 * dialogs, and write a signed-in user straight into preferences.
 */
package com.quaterio.sparkle2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend on a free port, with ApiClient pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, so each test gets its own backend.
        backend = new StandInBackend(0);
        // ApiClient rebuilds its Retrofit instance whenever this property differs from the cached
        // base URL, so each test's calls reach that test's backend.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl());
        // These static flags outlive a test in the same JVM, so they are reset here. Otherwise a
        // filter or search left on by one test would change the list in the next test.
        Constants.isFromFilter = false;
        Constants.isFromSearch = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Idles the main looper until the condition holds, as answers arrive from the backend.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15-second deadline bounds every wait.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass runs the main-looper tasks that are due and moves the clock 20 ms ahead,
            // so Retrofit callbacks and short delayed posts get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("condition not met in time");
            }
            try {
                // A real sleep gives the network threads time to move forward between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until no request of the app is under way, then runs the callbacks of their answers.
     */
    protected static void waitForAnswers() {
        // Retrofit falls back to an OkHttpClient when ApiClient sets no call factory, so the cast
        // reaches that client's dispatcher.
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // Both counts must be zero. A call that is queued but not yet running still has an answer
        // to come.
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        // A final idle delivers callbacks posted after the last poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitShown(View view) {
        waitFor(() -> view.getVisibility() == View.VISIBLE);
    }

    /**
     * Starts the activity that `from` started last, checking that it is the expected one.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns and returns null when nothing was
        // started. In that case the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static SparkleActivity openHome(Intent intent) {
        return Robolectric.buildActivity(SparkleActivity.class, intent).setup().get();
    }

    /**
     * The shown fragment of that type, once it has its view.
     */
    protected static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> type) {
        // A one-slot array lets the lambda record its match, because a lambda can only capture
        // effectively final locals.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // A match needs a view and the resumed state, so callers can read its widgets
                // right away. If several match, the last one wins.
                if (type.isInstance(fragment) && fragment.getView() != null && fragment.isResumed()) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * The list of a fragment, once it has at least that many rows, scrolled to the last of them.
     */
    protected static RecyclerView waitForRows(Fragment fragment, int rows) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_project_list);
        // Scrolling to row rows-1 makes its holder exist. For example, with rows=7 the loop waits
        // until row 6 is laid out. In ListTest this scroll is also what asks for the next page.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows && scrolledTo(list, rows - 1));
        return list;
    }

    protected static boolean scrolledTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A holder exists only for rows that are laid out, so this is false until the scroll has
        // taken effect.
        return list.findViewHolderForAdapterPosition(position) != null;
    }

    protected static TextView rowText(RecyclerView list, int position, int id) {
        // This only works for a row that is laid out, which scrolledTo or waitForRows ensures
        // beforehand.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    protected static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the latest dialog, then an idle so its handler's posted work
        // runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Stores a signed-in user as the login screen does, taken from the seed's users by record id.
     */
    protected static SubResponseUserInfoDto signIn(int recordId, String firstName, String role) {
        // The four-argument form defaults show_flash to "A". HomeTest passes "I" in its back-key
        // test.
        return signIn(recordId, firstName, role, "A");
    }

    protected static SubResponseUserInfoDto signIn(int recordId, String firstName, String role, String showFlash) {
        SubResponseUserInfoDto user = new SubResponseUserInfoDto();
        user.record_id = recordId;
        // user_id is derived from the record id, so record 3 gives 103.
        user.user_id = 100 + recordId;
        user.firstname = firstName;
        // The empty last name makes the drawer header show the first name followed by a single
        // space, as HomeTest expects.
        user.lastname = "";
        // The email is the lowercased first name at college.edu.
        user.email = firstName.toLowerCase() + "@college.edu";
        user.parameter_value = role;
        user.show_flash = showFlash;
        // After these two calls isLoggedIn reports true, which HomeTest checks after an exit.
        SparkleUtility.savedState(RuntimeEnvironment.getApplication());
        SparkleUtility.setSubResUserInfoPrefs(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}

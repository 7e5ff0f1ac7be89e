/*
 * Drives the login screen under Robolectric to check e-mail, company-domain, Google and Facebook
 * sign-in. open() builds a fresh resumed LoginActivity before each test and looks up both fields.
 * press() types into a field and clicks the one login button. That button does two jobs: the first
 * press checks the address, and only once the password field is shown does the next press check
 * the password. Google and Facebook tests go through signInWith(), which takes the
 * activity-for-result request the button started and sends back a result Intent. Each outcome is
 * judged by field errors, the latest toast, password visibility, the next started activity and the
 * saved user info.
 */
package com.quaterio.sparkle2017;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mail, company-domain, Google and Facebook sign-in, with the login screen's rules.
 */
public class LoginTest extends AppTest {

    /**
     * Set anew by open() before every test, so no test sees another's screen or typed text.
     */
    private LoginActivity activity;
    private EditText username;
    private EditText password;

    @Before
    public void open() {
        // setup() runs the create, start and resume steps, so the views looked up next already
        // exist.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        username = activity.findViewById(R.id.et_username);
        password = activity.findViewById(R.id.et_password);
    }

    /**
     * Sets the text before clicking because the activity reads whichever field belongs to the
     * current step at click time. A press meant for the password therefore does nothing useful
     * until the password field is shown.
     */
    private void press(String text, EditText field) {
        field.setText(text);
        activity.findViewById(R.id.login_clickable).performClick();
    }

    /**
     * Peeks until an activity has been started, then takes it off the queue with
     * getNextStartedActivity. It must be OptionsActivity, and the sign-in must already be saved
     * when it starts.
     */
    private void waitForOptions() {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OptionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SparkleUtility.isLoggedIn(activity));
    }

    /**
     * Compares the resolved resource text, not the id, with the most recent toast. An earlier
     * toast with other text therefore doesn't end the wait.
     */
    private void waitForToast(int text) {
        waitFor(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentSignsInWithEmailAndPassword() {
        press("asha.student@college.edu", username);
        waitShown(password);
        // Once the password is asked for, the address field is locked, so the address checked in
        // step one is the one used with the password.
        assertTrue(!username.isEnabled());
        press("asha123", password);
        waitForOptions();
        // This account is saved as record 1 with the role "Student".
        assertEquals(1, SparkleUtility.getSubResUserInfoPrefs(activity).record_id);
        assertEquals("Student", SparkleUtility.getSubResUserInfoPrefs(activity).parameter_value);
    }

    @Test
    public void firstPressChecksTheAddress() {
        // An empty address sets the empty_username error and a malformed one sets invalid_email.
        // Neither reaches the password step.
        press("", username);
        assertEquals(activity.getString(R.string.empty_username), username.getError().toString());
        press("not-an-address", username);
        assertEquals(activity.getString(R.string.invalid_email), username.getError().toString());
        assertEquals(View.GONE, password.getVisibility());
    }

    @Test
    public void unknownAddressIsRefused() {
        // An address unknown to the backend gives the unregistered_login toast and keeps the
        // password hidden.
        press("nobody@college.edu", username);
        waitForToast(R.string.unregistered_login);
        assertEquals(View.GONE, password.getVisibility());
        // The next press checks the corrected address again.
        press("asha.student@college.edu", username);
        waitShown(password);
    }

    @Test
    public void audienceAddressIsNotAStudentOrJury() {
        // An address registered only as audience gets the same refusal, so e-mail login lets only
        // students and jury through.
        press("guest.audience@college.edu", username);
        waitForToast(R.string.unregistered_login);
        assertEquals(View.GONE, password.getVisibility());
    }

    @Test
    public void secondPressChecksThePassword() {
        press("vikram.jury@college.edu", username);
        waitShown(password);
        // An empty password sets a field error, a wrong one gives a toast and leaves nobody signed
        // in, and the right one opens the options.
        press("", password);
        assertEquals(activity.getString(R.string.empty_password), password.getError().toString());
        press("wrong", password);
        waitForToast(R.string.wrong_password);
        assertTrue(!SparkleUtility.isLoggedIn(activity));
        press("jury123", password);
        waitForOptions();
    }

    @Test
    public void companyAddressShowsThePasswordAtOnceAndSignsInWithIdsZero() {
        // A quaterio.com address skips the lookup, so the password is visible straight after the
        // press with no wait.
        press("meera.nair@quaterio.com", username);
        assertEquals(View.VISIBLE, password.getVisibility());
        // Changing the address to another domain before the password press makes that press fail
        // at once with authentication_problem. It also clears the address and hides the password,
        // which puts the screen back at step one.
        username.setText("meera.nair@college.edu");
        press("quaterio123", password);
        assertEquals(activity.getString(R.string.authentication_problem), ShadowToast.getTextOfLatestToast());
        assertEquals("", username.getText().toString());
        assertEquals(View.GONE, password.getVisibility());

        press("meera.nair@quaterio.com", username);
        press("quaterio123", password);
        waitForOptions();
        // The company sign-in here is saved as record 4.
        assertEquals(4, SparkleUtility.getSubResUserInfoPrefs(activity).record_id);
    }

    /**
     * Without the ID token the account carries only name and e-mail, which the
     * googleSignInFailures test uses.
     */
    private Intent googleAccount(boolean withIdToken) {
        Intent result = new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME, "Nina")
                .putExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME, "Patel")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "nina.patel@gmail.com");
        return withIdToken ? result.putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "google-token-1") : result;
    }

    private void signInWith(int button, Intent result) {
        activity.findViewById(button).performClick();
        // The button's start is recorded in both the for-result queue and the plain queue.
        // Draining the plain one keeps waitForOptions() from mistaking the sign-in request for the
        // options screen.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Passing request.intent makes Robolectric route the result to onActivityResult under the
        // request code the activity used. A null result is sent as RESULT_CANCELED.
        shadowOf(activity).receiveResult(request.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    @Test
    public void googleSignInRegistersAnAudienceMember() {
        signInWith(R.id.btn_google_signin, googleAccount(true));
        waitForOptions();
        assertEquals("Audience", SparkleUtility.getSubResUserInfoPrefs(activity).parameter_value);
        assertEquals("Nina", SparkleUtility.getSubResUserInfoPrefs(activity).firstname);
        assertEquals("nina.patel@gmail.com", SparkleUtility.getSubResUserInfoPrefs(activity).email);
    }

    @Test
    public void googleSignInFailures() {
        signInWith(R.id.btn_google_signin, null);
        // A cancelled Google result shows the toast straight away. An account with no ID token
        // fails later with authentication_problem.
        assertEquals("Unable to Login", ShadowToast.getTextOfLatestToast());
        signInWith(R.id.btn_google_signin, googleAccount(false));
        waitForToast(R.string.authentication_problem);
        assertTrue(!SparkleUtility.isLoggedIn(activity));
    }

    @Test
    public void facebookSignInRegistersAnAudienceMember() {
        // The name is split on spaces: "Omar Ali Khan" gives firstname "Omar" and lastname "Khan".
        // The saved e-mail is the whole name with "@facebook.com" appended.
        signInWith(R.id.btn_fb_signin, new Intent()
                .putExtra(AccessToken.EXTRA_TOKEN, "facebook-token-1")
                .putExtra(AccessToken.EXTRA_NAME, "Omar Ali Khan"));
        waitForOptions();
        assertEquals("Omar", SparkleUtility.getSubResUserInfoPrefs(activity).firstname);
        assertEquals("Khan", SparkleUtility.getSubResUserInfoPrefs(activity).lastname);
        assertEquals("Omar Ali Khan@facebook.com", SparkleUtility.getSubResUserInfoPrefs(activity).email);
    }

    @Test
    public void cancelledFacebookSignInStaysOnTheLoginScreen() {
        signInWith(R.id.btn_fb_signin, null);
        // The condition is true from the start, so this only passes through waitFor once before
        // checking that nothing was started and nobody is signed in.
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!SparkleUtility.isLoggedIn(activity));
    }
}

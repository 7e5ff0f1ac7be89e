/*
 * Drives the sign-in screen, which offers an email-and-password path through the app's own API
 * plus Google and Facebook sign-in through Firebase. The email path is a two-press state machine
 * held in loginPressedTwice and isKpitLogin. The first press validates the address and either
 * opens the password field directly for the in-house domain, or asks getUserType, whose reply in
 * onValidEmail stores the user-type prefs and opens the field. The second press sends the
 * credentials through handleLogin to getUserInfo. The social paths start in googleLogin or
 * facebookLogin, return through onActivityResult, sign in to Firebase, then post profile data via
 * setAudience; each 200 reply with data saves the user info to prefs, opens OptionsActivity and
 * finishes this screen.
 */
package com.quaterio.sparkle2017;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.quaterio.sparkle2017.api.ApiClient;
import com.quaterio.sparkle2017.api.ApiEndPointInterface;
import com.quaterio.sparkle2017.dtos.RequestSetAudienceDto;
import com.quaterio.sparkle2017.dtos.RequestUserInfoDto;
import com.quaterio.sparkle2017.dtos.ResponseSetAudienceDto;
import com.quaterio.sparkle2017.dtos.ResponseUserInfoDto;
import com.quaterio.sparkle2017.dtos.SubRequestSetAudienceDto;
import com.quaterio.sparkle2017.dtos.SubRequestUserInfoDto;
import com.quaterio.sparkle2017.dtos.UserDataDto;
import com.quaterio.sparkle2017.dtos.UserRequestDataDto;
import com.quaterio.sparkle2017.dtos.UserRequestDto;
import com.quaterio.sparkle2017.dtos.UserTypeDto;
import com.quaterio.sparkle2017.utils.SparkleUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click handler for all four buttons and as the Google API client's
 * connection-failure listener, so onClick switches on the view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startActivityForResult for the Google chooser; onActivityResult
     * treats this value as Google's result and hands any other code to the Facebook callback
     * manager.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;
    private EditText etUsername, etPassword;
    private TextView btnLogin;
    private LoginButton facebookSignIn;
    /**
     * Receives Facebook results forwarded from onActivityResult and dispatches them to the
     * callback registered in facebookLogin.
     */
    private CallbackManager mCallbackManager;
    private FirebaseUser facebookUser;
    /**
     * Values read from the input fields at click time; mUserName is re-read on every login press,
     * mPassword only on the second step.
     */
    private String mPassword, mUserName;
    private String emailPattern;
    private Button btnFbSignin, btnGoogleSignIn;
    /**
     * Shared wait dialog for the social sign-in paths; it is built only while the field is null,
     * and is dismissed in onResume and in setAudience's response handler.
     */
    private ProgressDialog progress;
    /**
     * True once the password step is open; the next press of the login button then submits
     * credentials instead of validating the address.
     */
    private boolean loginPressedTwice = false;
    /**
     * Set when the first step matched the in-house domain, so the second step re-checks the
     * address against the accepted domain suffixes before submitting.
     */
    private boolean isKpitLogin = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView because the layout inflates the Facebook
        // LoginButton, which needs an initialized SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        setContentView(R.layout.activity_login);

        // initView must run first: setFont, setListeners and initiateFacebookLogin all use the
        // views it looks up, and onStart later relies on the mAuth it sets.
        initView();
        setFont();
        setListeners();
        initiateGoogleLogin();
        initiateFacebookLogin();
    }

    private void initiateFacebookLogin() {

        mCallbackManager = CallbackManager.Factory.create();
        // Asks Facebook for the email address and public profile, which handleFacebookAccessToken
        // later reads through the Firebase user.
        facebookSignIn.setReadPermissions("email", "public_profile");

        // Only records the signed-in Firebase user; it is attached in onStart and detached in
        // onStop, so it runs only while the screen is visible.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    facebookUser = user;
                }
            }
        };

    }

    //Method to initiate Google login
    private void initiateGoogleLogin() {
        // The ID token requested with the web client id is what firebaseAuthWithGoogle turns into
        // a Firebase credential and also sends to the backend as p_tokenID.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and routes unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void setListeners() {
        btnLogin.setOnClickListener(this);
        btnGoogleSignIn.setOnClickListener(this);
        facebookSignIn.setOnClickListener(this);
        btnFbSignin.setOnClickListener(this);
    }

    private void initView() {
        mAuth = FirebaseAuth.getInstance();
        etUsername = findViewById(R.id.et_username);
        emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9.-]+";
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.login_clickable);
        facebookSignIn = findViewById(R.id.facebook_login);
        btnFbSignin = findViewById(R.id.btn_fb_signin);
        btnGoogleSignIn = findViewById(R.id.btn_google_signin);

    }

    private void setFont() {
        Typeface robotoTf = null;

        // A missing or unreadable font asset is logged and does not stop the screen from opening.
        try {
            robotoTf = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnFbSignin.setTypeface(robotoTf);
        btnGoogleSignIn.setTypeface(robotoTf);
    }

    /**
     * When user clicks the login button, following function will be
     * called. It handles the getUserType API call and checks whether
     * the user belongs to KPIT domain or not. If the user doesn't belongs
     * to KPIT the student/jury validation will be done otherwise the
     * login is done with user's KPIT credentials.
     *
     * @param view
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_clickable:
                // Read on every press, so an address edited between the two steps is the one
                // submitted.
                mUserName = etUsername.getText().toString();

                if (loginPressedTwice) {

                    mPassword = etPassword.getText().toString();

                    if (!mPassword.isEmpty()) {

                        // The address field stays editable on the in-house branch, so the domain
                        // is checked again here before credentials are sent.
                        if (isKpitLogin) {
                            // Either of two domain suffixes is accepted here; any other address
                            // leads to the reset below.
                            if (mUserName.contains("@quaterio.com") || mUserName.contains("@KPIT.com")) {
                                handleLogin();
                            } else {
                                SparkleUtility.showToast(this, getResources().getString(R.string.authentication_problem));
                                // Clearing the field, hiding the password and resetting both flags
                                // returns the form to its first step, so the next press validates
                                // an address again.
                                etUsername.setText("");
                                etPassword.setVisibility(View.GONE);
                                isKpitLogin = false;
                                loginPressedTwice = false;
                            }
                        } else {
                            handleLogin();
                        }

                    } else {
                        // An empty password keeps the second step open with an error on the field;
                        // nothing is sent.
                        etPassword.setError(getResources().getString(R.string.empty_password));
                    }
                } else {
                    if (!mUserName.isEmpty()) {
                        if (mUserName.matches(emailPattern)) {

                            int pos = mUserName.indexOf("@");

                            String validationEntity = mUserName.substring(pos + 1);

                            // Compared case-insensitively and as the whole domain, so a sub-domain
                            // of the in-house domain does not take this branch and goes to the
                            // backend lookup instead.
                            if (validationEntity.equalsIgnoreCase("quaterio.com")) {

                                isKpitLogin = true;
                                // The in-house branch opens the password step directly, without a
                                // getUserType call or stored user-type prefs.
                                etPassword.setVisibility(View.VISIBLE);
                                loginPressedTwice = true;

                            } else {
                                // For non-KPIT users, the backend decides whether a password step
                                // follows (see onValidEmail, which sets the flag); until then a
                                // press checks the address again.
                                loginIntoApp(mUserName);
                            }
                        } else {
                            etUsername.setError(getResources().getString(R.string.invalid_email));
                        }
                    } else {
                        etUsername.setError(getResources().getString(R.string.empty_username));
                    }
                }
                break;

            case R.id.facebook_login:

                if (SparkleUtility.isInternetAvailable(this)) {
                    // The dialog is only created while the field is null; it is not cancelable, so
                    // it stays until onResume or setAudience dismisses it.
                    if (progress == null) {
                        progress = new ProgressDialog(this);
                        progress.setMessage("Please wait...");
                        progress.setCancelable(false);
                        progress.show();
                    }

                    facebookLogin();
                } else {
                    SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
                }

                break;

            case R.id.btn_fb_signin:

                // Forwards to the Facebook LoginButton so the connectivity check, wait dialog and
                // callback registration in the facebook_login case run for this button too.
                facebookSignIn.performClick();

                break;

            case R.id.btn_google_signin:

                if (SparkleUtility.isInternetAvailable(this)) {

                    if (progress == null) {
                        progress = new ProgressDialog(this);
                        progress.setMessage("Please wait...");
                        progress.setCancelable(false);
                        progress.show();
                    }
                    // Launches the Google account chooser; the result comes back in
                    // onActivityResult under RC_SIGN_IN.
                    googleLogin();
                } else {
                    SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
                }
                break;
        }

    }

    /**
     * This function handles the password login of the user.
     * KPIT domain users are sent with zero record and user ids.
     */
    private void handleLogin() {
        RequestUserInfoDto requestUserInfo = new RequestUserInfoDto();
        SubRequestUserInfoDto subRequestUserInfo = new SubRequestUserInfoDto();

        subRequestUserInfo.p_username = mUserName;
        subRequestUserInfo.p_password = mPassword;
        subRequestUserInfo.p_imei = SparkleUtility.getDeviceID(LoginActivity.this);

        if (subRequestUserInfo.p_username.contains("@quaterio.com") || subRequestUserInfo.p_username.contains("@KPIT.com")) {
            subRequestUserInfo.p_recID = String.valueOf(0);
            subRequestUserInfo.p_userid = String.valueOf(0);
        } else {
            // Other users reach this step only after onValidEmail has stored the user-type prefs,
            // which supply the record and user ids read here.
            subRequestUserInfo.p_recID = SparkleUtility.getUserTypePrefs(this).record_id;
            subRequestUserInfo.p_userid = SparkleUtility.getUserTypePrefs(this).user_id;
        }

        requestUserInfo.data = subRequestUserInfo;

        if (SparkleUtility.isInternetAvailable(this))
            getUserInfo(requestUserInfo);
        else
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
    }

    //Callback of Facebook Login Button
    private void facebookLogin() {
        // Registration links mCallbackManager to this callback; the login result reaches it only
        // after onActivityResult forwards the activity result to mCallbackManager.
        facebookSignIn.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
    }

    //Launch Google Sign in Dialog
    private void googleLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On failure or cancellation only the toast is shown; the wait dialog is dismissed by
            // onResume when this screen comes back to the front.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {

                SparkleUtility.showToast(this, "Unable to Login");
            }
        } else {

            // Any other request code is passed to the Facebook callback manager, which decodes it
            // and calls the callback registered in facebookLogin.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // The backend request is built before the Firebase sign-in and held in final locals so the
        // completion listener can send it.
        final RequestSetAudienceDto requestSetAudience = new RequestSetAudienceDto();
        final SubRequestSetAudienceDto subRequestSetAudience = new SubRequestSetAudienceDto();

        subRequestSetAudience.p_tokenID = acct.getIdToken();
        subRequestSetAudience.p_firstname = acct.getGivenName();
        subRequestSetAudience.p_lastname = acct.getFamilyName();
        subRequestSetAudience.p_email = acct.getEmail();
        // An account without a photo sends an empty string rather than null.
        subRequestSetAudience.p_photourl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
        subRequestSetAudience.p_phone = "";
        subRequestSetAudience.p_location = "";
        // "G" marks the login type as Google in the audience request; the Facebook path sends "F".
        subRequestSetAudience.p_logintype = "G";
        subRequestSetAudience.p_imei = SparkleUtility.getDeviceID(LoginActivity.this);

        requestSetAudience.data = subRequestSetAudience;

        // Firebase needs only the ID token here, so the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Registering with the activity makes the listener activity-scoped, so it is removed when
        // the activity stops and does not fire into a stopped screen.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // setAudience is called only after Firebase accepted the credential, and
                        // only when the device is still online.
                        if (!task.isSuccessful()) {
                            SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.authentication_problem));
                        } else {
                            if (SparkleUtility.isInternetAvailable(LoginActivity.this))
                                setAudience(requestSetAudience);
                            else
                                SparkleUtility.showAlert(LoginActivity.this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the task with the
        // same affinity, so back leaves the app rather than returning to an earlier screen.
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop; mAuthListener is already set because onCreate ran
        // initiateFacebookLogin.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the Google or Facebook activity resumes this screen, so the wait dialog
        // is dismissed here; a failure while dismissing is logged rather than ending the activity.
        try {
            if (progress != null && progress.isShowing())
                progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {

        // The Facebook access token becomes a Firebase credential; profile data is read from the
        // resulting Firebase user only after sign-in succeeds.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // If sign in fails, display a message to the user.

                        if (!task.isSuccessful()) {
                            SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.authentication_problem));
                        } else {
                            final RequestSetAudienceDto requestSetAudience = new RequestSetAudienceDto();
                            final SubRequestSetAudienceDto subRequestSetAudience = new SubRequestSetAudienceDto();

                            String displayName = task.getResult().getUser().getDisplayName();

                            // Splits on single spaces: "First Middle Last" gives first name
                            // "First" and last name "Last", dropping the middle part, while a
                            // one-word name such as "Solo" fills both fields with "Solo".
                            String name[] = displayName.split(" ");

                            String GivenName = name[0];
                            String FamilyName = name[name.length - 1];

                            subRequestSetAudience.p_tokenID = String.valueOf(task.getResult().getUser().getToken(true));
                            subRequestSetAudience.p_firstname = GivenName;
                            subRequestSetAudience.p_lastname = FamilyName;

                            if (task.getResult().getUser().getEmail() != null) {
                                subRequestSetAudience.p_email = task.getResult().getUser().getEmail();
                            } else {
                                subRequestSetAudience.p_email = displayName + "@facebook.com";
                            }

                            subRequestSetAudience.p_photourl = String.valueOf(task.getResult().getUser().getPhotoUrl());
                            subRequestSetAudience.p_phone = "";
                            subRequestSetAudience.p_location = "";
                            subRequestSetAudience.p_logintype = "F";
                            subRequestSetAudience.p_imei = SparkleUtility.getDeviceID(LoginActivity.this);

                            requestSetAudience.data = subRequestSetAudience;

                            if (SparkleUtility.isInternetAvailable(LoginActivity.this))
                                setAudience(requestSetAudience);
                            else
                                SparkleUtility.showAlert(LoginActivity.this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
                        }
                    }
                });
    }

    /**
     * Wraps the address alone in the request; no password is sent at this step.
     */
    private void loginIntoApp(String userName) {

        UserRequestDataDto userRequestData = new UserRequestDataDto();
        UserRequestDto userRequest = new UserRequestDto();

        userRequest.p_username = userName;

        userRequestData.data = userRequest;


        if (SparkleUtility.isInternetAvailable(this))
            getUserType(userRequestData);
        else
            SparkleUtility.showAlert(this, getResources().getString(R.string.no_internet), getResources().getString(R.string.try_again));
    }

    /**
     * getUserType() is responsible for calling the API getUserType to get the role of the user
     *
     * @param userRequestDataDto
     */

    private void getUserType(UserRequestDataDto userRequestDataDto) {
        // A service proxy is created on each call from ApiClient's client; Retrofit runs the
        // request asynchronously and delivers the callback on the main thread on Android.
        ApiEndPointInterface apiService =
                ApiClient.getClient().create(ApiEndPointInterface.class);
        Call<UserDataDto> call = apiService.getUserType(userRequestDataDto);

        call.enqueue(new Callback<UserDataDto>() {
            @Override
            public void onResponse(Call<UserDataDto> call, Response<UserDataDto> response) {

                if (response != null) {

                    try {
                        UserDataDto userDataDto = response.body();

                        if (userDataDto != null) {

                            // status is a field of the response body, not the HTTP code; for
                            // example a body with status 200 and a non-null User_Type moves on to
                            // onValidEmail.
                            if (userDataDto.status == 200) {

                                // A 200 reply without User_Type ends the press silently, leaving
                                // the form on its first step.
                                if (userDataDto.User_Type != null) {
                                    onValidEmail(userDataDto.User_Type);
                                }

                            } else if (userDataDto.status == 401) {
                                // A 401 and any other status both show the unregistered message.
                                SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.unregistered_login));
                            } else {
                                SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.unregistered_login));
                            }
                        } else {
                            SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    } catch (Exception e) {
                        // Exceptions while reading the body, including any thrown from
                        // onValidEmail, are logged and the form stays as it was.
                        e.printStackTrace();
                    }
                } else {
                    SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<UserDataDto> call, Throwable t) {
                t.printStackTrace();
                SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
            }
        });

    }

    /**
     * Stores the user type before deciding, so handleLogin can read its record and user ids on the
     * next press.
     */
    private void onValidEmail(UserTypeDto userTypeDto) {

        if (userTypeDto != null) {
            SparkleUtility.setUserTypePrefs(this, userTypeDto);

            // Only the roles Student and Jury, in any letter case, open the password step; any
            // other role gets the unregistered message and stays on the first step.
            if (userTypeDto.userType.equalsIgnoreCase("Student") || userTypeDto.userType.equalsIgnoreCase("Jury")) {
                // Locking the address field keeps the submitted name equal to the one whose user
                // type was stored.
                etUsername.setEnabled(false);
                etPassword.setVisibility(View.VISIBLE);
                loginPressedTwice = true;
            } else {
                SparkleUtility.showToast(this, getResources().getString(R.string.unregistered_login));
            }
        }

    }

    private void getUserInfo(RequestUserInfoDto requestUserInfoDto) {
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);

        Call<ResponseUserInfoDto> call = apiService.getUserInfo(requestUserInfoDto);

        call.enqueue(new Callback<ResponseUserInfoDto>() {
            @Override
            public void onResponse(Call<ResponseUserInfoDto> call, Response<ResponseUserInfoDto> response) {

                if (response != null) {
                    try {
                        ResponseUserInfoDto responseUserInfoDto = response.body();

                        if (responseUserInfoDto != null) {

                            // Same body-status convention as getUserType: 200 is success, 401
                            // means the password was rejected, and any other status shows the
                            // server's own message.
                            if (responseUserInfoDto.status == 200) {

                                // Both flags are cleared on any 200 reply, even when
                                // User_Information is missing and the screen stays open.
                                loginPressedTwice = false;
                                isKpitLogin = false;

                                if (responseUserInfoDto.User_Information != null) {
                                    SparkleUtility.savedState(LoginActivity.this);
                                    SparkleUtility.setSubResUserInfoPrefs(LoginActivity.this, responseUserInfoDto.User_Information);

                                    Intent intent = new Intent(LoginActivity.this, OptionsActivity.class);
                                    startActivity(intent);
                                    // finish removes the login screen from the back stack, so back
                                    // from OptionsActivity does not return here.
                                    finish();
                                }

                            } else if (responseUserInfoDto.status == 401) {
                                SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.wrong_password));
                            } else {
                                SparkleUtility.showToast(LoginActivity.this, responseUserInfoDto.message);
                            }

                        } else {
                            SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<ResponseUserInfoDto> call, Throwable t) {
                t.printStackTrace();
                SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
            }
        });
    }

    /**
     * Shared by both social paths; it posts the profile collected after Firebase sign-in and
     * completes the login on success.
     */
    private void setAudience(final RequestSetAudienceDto setAudienceDto) {
        ApiEndPointInterface apiService = ApiClient.getClient().create(ApiEndPointInterface.class);

        Call<ResponseSetAudienceDto> call = apiService.setAudience(setAudienceDto);

        call.enqueue(new Callback<ResponseSetAudienceDto>() {
            @Override
            public void onResponse(Call<ResponseSetAudienceDto> call, Response<ResponseSetAudienceDto> response) {

                if (response != null) {

                    // The wait dialog is dismissed as soon as any response arrives, before the
                    // body is examined; a failure while dismissing is logged and does not block
                    // handling the body.
                    try {
                        if (progress.isShowing())
                            progress.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ResponseSetAudienceDto responseSetAudienceDto = response.body();
                        if (responseSetAudienceDto != null) {
                            // Unlike getUserInfo, any non-200 status here shows the server's
                            // message, with no separate 401 case.
                            if (responseSetAudienceDto.status == 200) {
                                if (responseSetAudienceDto.Set_Audience != null) {
                                    SparkleUtility.savedState(LoginActivity.this);
                                    SparkleUtility.setSubResUserInfoPrefs(LoginActivity.this, responseSetAudienceDto.Set_Audience);

                                    Intent intent = new Intent(LoginActivity.this, OptionsActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                SparkleUtility.showToast(LoginActivity.this, responseSetAudienceDto.message);
                            }
                        } else {
                            SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    SparkleUtility.showToast(LoginActivity.this, getResources().getString(R.string.no_response_data));
                }
            }

            @Override
            public void onFailure(Call<ResponseSetAudienceDto> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}

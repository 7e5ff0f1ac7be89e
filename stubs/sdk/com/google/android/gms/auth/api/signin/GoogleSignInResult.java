/*
 * Stand-in for Google Play services' sign-in (sign-in services are not rebuilt here): only the
 * members the app calls. The Google sign-in screen is played by whoever drives the app, who hands
 * its result Intent to the activity's onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

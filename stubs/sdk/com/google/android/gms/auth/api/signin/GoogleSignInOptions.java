/*
 * Stand-in for Google Play services' sign-in (sign-in services are not rebuilt here): only the
 * members the app calls. The Google sign-in screen is played by whoever drives the app, who hands
 * its result Intent to the activity's onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}

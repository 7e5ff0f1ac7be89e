/*
 * Stand-in for Firebase Auth (not served here, and sign-in services are not rebuilt): only the
 * members the app calls. A credential signs in the account that its Google or Facebook stand-in
 * issued the token for; nothing checks a real account.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount account = GoogleSignInAccount.forIdToken(idToken);
        if (account == null) {
            return new AuthCredential(null);
        }
        String photo = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        return new AuthCredential(new FirebaseUser(account.getGivenName() + " " + account.getFamilyName(),
                account.getEmail(), photo, idToken));
    }
}

/*
 * Stand-in for Firebase Auth (not served here, and sign-in services are not rebuilt): only the
 * members the app calls. A credential signs in the account that its Google or Facebook stand-in
 * issued the token for; nothing checks a real account.
 */
package com.google.firebase.auth;

import com.facebook.AccessToken;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String token) {
        AccessToken accessToken = AccessToken.forToken(token);
        if (accessToken == null) {
            return new AuthCredential(null);
        }
        return new AuthCredential(new FirebaseUser(accessToken.getName(), accessToken.getEmail(),
                accessToken.getPhotoUrl(), token));
    }
}

/*
 * Stand-in for Firebase Auth (not served here, and sign-in services are not rebuilt): only the
 * members the app calls. A credential signs in the account that its Google or Facebook stand-in
 * issued the token for; nothing checks a real account.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}

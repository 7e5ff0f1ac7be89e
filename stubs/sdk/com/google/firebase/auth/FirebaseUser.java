/*
 * Stand-in for Firebase Auth (not served here, and sign-in services are not rebuilt): only the
 * members the app calls. A credential signs in the account that its Google or Facebook stand-in
 * issued the token for; nothing checks a real account.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String displayName;
    private final String email;
    private final String photoUrl;
    private final String token;

    FirebaseUser(String displayName, String email, String photoUrl, String token) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.token = token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl != null ? Uri.parse(photoUrl) : null;
    }

    public Task<String> getToken(boolean forceRefresh) {
        return new Task<>(token);
    }
}

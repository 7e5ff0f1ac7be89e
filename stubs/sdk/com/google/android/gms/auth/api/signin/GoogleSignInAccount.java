/*
 * Stand-in for Google Play services' sign-in (sign-in services are not rebuilt here): only the
 * members the app calls. The Google sign-in screen is played by whoever drives the app, who hands
 * its result Intent to the activity's onActivityResult.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A Google account from a sign-in result. The accounts id tokens were issued for are remembered,
 * so that a provider handed the id token can ask who it belongs to.
 */
public class GoogleSignInAccount {

    public static final String EXTRA_ID_TOKEN = "google.id_token";
    public static final String EXTRA_GIVEN_NAME = "google.given_name";
    public static final String EXTRA_FAMILY_NAME = "google.family_name";
    public static final String EXTRA_EMAIL = "google.email";
    public static final String EXTRA_PHOTO_URL = "google.photo_url";

    private static final Map<String, GoogleSignInAccount> issued = new HashMap<>();

    private final String idToken;
    private final String givenName;
    private final String familyName;
    private final String email;
    private final Uri photoUrl;

    private GoogleSignInAccount(Intent data) {
        idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
        email = data.getStringExtra(EXTRA_EMAIL);
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        photoUrl = photo != null ? Uri.parse(photo) : null;
    }

    public static GoogleSignInAccount fromResult(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return null;
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data);
        if (account.idToken != null) {
            issued.put(account.idToken, account);
        }
        return account;
    }

    public static GoogleSignInAccount forIdToken(String idToken) {
        return idToken != null ? issued.get(idToken) : null;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}

/*
 * Stand-in for the Facebook SDK (sign-in services are not rebuilt here): only the members the app
 * calls. The Facebook sign-in screen is played by whoever drives the app, who hands its result
 * Intent to the activity's onActivityResult.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * A Facebook access token. The accounts it was issued for are remembered, so that a provider
 * handed the token string can ask who it belongs to.
 */
public final class AccessToken {

    public static final String EXTRA_TOKEN = "facebook.token";
    public static final String EXTRA_NAME = "facebook.name";
    public static final String EXTRA_EMAIL = "facebook.email";
    public static final String EXTRA_PHOTO_URL = "facebook.photo_url";

    private static final Map<String, AccessToken> issued = new HashMap<>();

    private final String token;
    private final String name;
    private final String email;
    private final String photoUrl;

    private AccessToken(String token, String name, String email, String photoUrl) {
        this.token = token;
        this.name = name;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /**
     * The token of a sign-in result, or null when the result carries none.
     */
    static AccessToken fromResult(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_TOKEN) == null || data.getStringExtra(EXTRA_NAME) == null) {
            return null;
        }
        AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_PHOTO_URL));
        issued.put(accessToken.token, accessToken);
        return accessToken;
    }

    public static AccessToken forToken(String token) {
        return issued.get(token);
    }

    public static void forget(String token) {
        issued.remove(token);
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}

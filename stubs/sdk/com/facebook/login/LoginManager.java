/*
 * Stand-in for the Facebook SDK (sign-in services are not rebuilt here): only the members the app
 * calls. The Facebook sign-in screen is played by whoever drives the app, who hands its result
 * Intent to the activity's onActivityResult.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return instance;
    }

    void setCurrentToken(AccessToken token) {
        currentToken = token;
    }

    /**
     * Forgets the signed-in user.
     */
    public void logOut() {
        if (currentToken != null) {
            AccessToken.forget(currentToken.getToken());
            currentToken = null;
        }
    }
}

/*
 * Stand-in for the Facebook SDK (sign-in services are not rebuilt here): only the members the app
 * calls. The Facebook sign-in screen is played by whoever drives the app, who hands its result
 * Intent to the activity's onActivityResult.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

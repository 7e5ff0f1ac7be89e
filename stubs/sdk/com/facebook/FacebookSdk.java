/*
 * Stand-in for the Facebook SDK (sign-in services are not rebuilt here): only the members the app
 * calls. The Facebook sign-in screen is played by whoever drives the app, who hands its result
 * Intent to the activity's onActivityResult.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}

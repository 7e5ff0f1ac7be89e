/*
 * Stand-in for the Facebook SDK (sign-in services are not rebuilt here): only the members the app
 * calls. The Facebook sign-in screen is played by whoever drives the app, who hands its result
 * Intent to the activity's onActivityResult.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}

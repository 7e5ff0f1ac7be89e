/*
 * Stand-in for Google Play services' sign-in (sign-in services are not rebuilt here): only the
 * members the app calls. The Google sign-in screen is played by whoever drives the app, who hands
 * its result Intent to the activity's onActivityResult.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}

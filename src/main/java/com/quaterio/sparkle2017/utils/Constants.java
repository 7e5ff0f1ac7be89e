/*
 * Holds app-wide constants plus a few mutable static fields that screens share, such as the last
 * scanned QR code and the filter and search flags.
 */
package com.quaterio.sparkle2017.utils;

public class Constants {
    public static int SPLASH_TIME_OUT = 3000;
    public static final int RC_SIGN_IN = 9001;
    public static String scanned_QR_CODE;
    public static final int REQUEST_CAMERA_PERMISSION = 42;
    public static final String ACTION_REFRESH_EVALUATION = "com.quaterio.sparkle.REFRESH_EVALUATION";
    public static final String ACTION_APPLY_FILTER = "com.quaterio.sparkle.APPLY_FILTER";
    public static boolean isFromFilter;
    public static boolean isFromSearch;

}

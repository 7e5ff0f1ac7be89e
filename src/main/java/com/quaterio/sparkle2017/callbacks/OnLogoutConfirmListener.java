package com.quaterio.sparkle2017.callbacks;

/**
 * Callback method used in a Fragment dialog to confirm logout.
 */

public interface OnLogoutConfirmListener {

    /**
     * Method used to implemnt a functionality to logout user,
     * on an action triggered in Fragment Dailog
     */
    void onLogoutApplication();
}

package com.quaterio.sparkle2017.callbacks;

import android.support.v4.app.Fragment;

/**
 * Callback method used to facilitate communication between Fragment and Activity.
 * Useful when trying to replace a fragment on click of some button in a Activity.
 */

public interface OnFragmentReplaceListener {
    /**
     * The given fragment is the one to show in place of the current one.
     */
    void onFragmentReplace(Fragment fragment);
}

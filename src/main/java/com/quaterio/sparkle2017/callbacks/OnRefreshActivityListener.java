package com.quaterio.sparkle2017.callbacks;

/**
 * Callback method used to refresh parent activity.
 */

public interface OnRefreshActivityListener {
    /**
     * The record id tells the parent activity which record to reload.
     */
    void onRefreshActivity(int record_id);
}

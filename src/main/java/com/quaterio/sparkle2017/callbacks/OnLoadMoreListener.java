package com.quaterio.sparkle2017.callbacks;

/**
 * Callback method used for pagination.
 */

public interface OnLoadMoreListener {
    /**
     * Called when more items are needed, so the listener can fetch the next page.
     */
    void onLoadMore();
}

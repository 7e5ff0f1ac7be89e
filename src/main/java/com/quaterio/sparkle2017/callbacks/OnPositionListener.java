package com.quaterio.sparkle2017.callbacks;

/**
 * Callback method, to inform position from a adapter to Activity/Fragment.
 */

public interface OnPositionListener {

    /**
     * Callback method to pass position to Activity/Fragment
     * @param position current position of adapater view item
     */
    void onGetAdapterPosition(int position);
}

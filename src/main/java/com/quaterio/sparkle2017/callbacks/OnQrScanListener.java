package com.quaterio.sparkle2017.callbacks;

/**
 * Callback method inforing QR code scan by user.
 */

public interface OnQrScanListener {

    /**
     * Receives the record id that belongs to the scanned code.
     */
    void onQrScanned(int record_id);
}

/*
 * Stand-in for the IntentIntegrator of the ZXing 2.x embedded scanner (not served here; the camera
 * is a device): only the members the app calls. The scanner screen is played by whoever drives
 * the app, who hands its result Intent (the scanned text in SCAN_RESULT) to onActivityResult.
 */
package com.google.zxing.integration.android;

public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    /**
     * The scanned text, or null when the scan was cancelled.
     */
    public String getContents() {
        return contents;
    }
}

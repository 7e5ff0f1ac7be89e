/*
 * Stand-in for the IntentIntegrator of the ZXing 2.x embedded scanner (not served here; the camera
 * is a device): only the members the app calls. The scanner screen is played by whoever drives
 * the app, who hands its result Intent (the scanned text in SCAN_RESULT) to onActivityResult.
 */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;
import java.util.Collections;

public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final Collection<String> QR_CODE_TYPES = Collections.singleton("QR_CODE");

    private final Activity activity;
    private final Intent scanIntent = new Intent(ACTION_SCAN);

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void setDesiredBarcodeFormats(Collection<String> formats) {
        scanIntent.putExtra("SCAN_FORMATS", String.join(",", formats));
    }

    public void setPrompt(String prompt) {
        scanIntent.putExtra("PROMPT_MESSAGE", prompt);
    }

    public void setResultDisplayDuration(long resultDisplayDuration) {
        scanIntent.putExtra("RESULT_DISPLAY_DURATION_MS", resultDisplayDuration);
    }

    public void autoWide() {
        scanIntent.putExtra("SCAN_WIDE", true);
    }

    public void setCameraId(int cameraId) {
        scanIntent.putExtra("SCAN_CAMERA_ID", cameraId);
    }

    public void initiateScan() {
        activity.startActivityForResult(scanIntent, REQUEST_CODE);
    }

    /**
     * Null for a result of another request; otherwise the scanned text, or none when cancelled.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(SCAN_RESULT));
        }
        return new IntentResult(null);
    }
}

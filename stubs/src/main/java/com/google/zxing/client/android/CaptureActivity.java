/*
 * Stand-in for ZXing's capture screen (com.google.zxing.client.android.CaptureActivity), which scans
 * a code with the device's camera. There is no camera here: the screen answers at once with the
 * text that the run hands it in the system property "scan.result" (RESULT_OK, "SCAN_RESULT"), or
 * RESULT_CANCELED when the property is not set, as a user backing out of the scanner would.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** The system property that holds the text the next scan "reads". */
    public static final String PROP_SCAN_RESULT = "scan.result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty(PROP_SCAN_RESULT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent("com.google.zxing.client.android.SCAN");
            data.putExtra("SCAN_RESULT", text);
            data.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

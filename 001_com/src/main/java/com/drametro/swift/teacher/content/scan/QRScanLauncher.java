package com.drametro.swift.teacher.content.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.client.android.CaptureActivity;

/**
 * Opens the QR scanner (ZXing's capture screen). The scanned text comes back in onActivityResult
 * under "SCAN_RESULT"; without a request code the result comes under REQUEST_CODE_SCAN.
 */
public class QRScanLauncher {

    public static final int REQUEST_CODE_SCAN = 54321;

    /** ZXing's scan intent, its result key and its prompt key. */
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    public static final String EXTRA_RESULT = "SCAN_RESULT";
    public static final String EXTRA_PROMPT_MESSAGE = "PROMPT_MESSAGE";
    /** The scan mode that the caller passes on to the capture screen. */
    public static final String EXTRA_SCAN_TYPE = "SCAN_TYPE";

    public static void openToScan(Activity act) {
        openToScan(act, REQUEST_CODE_SCAN);
    }

    public static void openToScan(Activity act, int requestCode) {
        openToScan(act, null, 1, requestCode);
    }

    public static void openToScan(Activity act, String tipText, int scanType, int requestCode) {
        if (act == null) {
            return;
        }
        Intent intent = new Intent(act, CaptureActivity.class);
        intent.setAction(ACTION_SCAN);
        if (!TextUtils.isEmpty(tipText)) {
            intent.putExtra(EXTRA_PROMPT_MESSAGE, tipText);
        }
        intent.putExtra(EXTRA_SCAN_TYPE, scanType);
        act.startActivityForResult(intent, requestCode);
    }

    public static boolean isFromScan(int requestCode) {
        return requestCode == REQUEST_CODE_SCAN;
    }
}

/*
 * Base activity that reports onCreate, onStart and onStop to the Countly analytics SDK, each only
 * when the shared Countly instance is already initialized.
 */
package com.drametro.swift.teacher.app.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ly.count.android.sdk.Countly;

public class HBaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping when uninitialized lets activities run before Countly is set up, or without it.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.onCreate(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }
}

/*
 * Gives each activity a SimpleBlockingRequestor, created in onCreate, and exposes blocking GET and
 * POST calls that forward to it, always passing true as the last argument. The requestor is
 * released in onDestroy.
 */
package com.drametro.swift.teacher.app.activities;

import android.drametro.core.content.AppCallback;
import android.os.Bundle;

import com.drametro.swift.teacher.content.SimpleBlockingRequestor;

public class HBlockingRequestActivity extends HBaseActivity {

    protected SimpleBlockingRequestor mBlockingRequestor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so blockingGet and blockingPost must not be called before
        // this point.
        mBlockingRequestor = new SimpleBlockingRequestor(this, "HBlockingRequestActivity#");
    }

    public void blockingGet(String url, String[][] params,
                            AppCallback<String> callback, boolean isGlobalInvalid) {
        mBlockingRequestor.blockingGet(url, params, callback, isGlobalInvalid, true);
    }

    public void blockingPost(String url, String[][] params,
                             AppCallback<String> callback, boolean isGlobalInvalid) {
        mBlockingRequestor.blockingPost(url, params, callback, isGlobalInvalid, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mBlockingRequestor.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The requestor is null only if onCreate did not get as far as creating it.
        if(mBlockingRequestor != null)
        {
            mBlockingRequestor.release();
        }
    }

}

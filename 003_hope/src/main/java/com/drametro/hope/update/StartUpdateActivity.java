/*
 * Starts the same two services as the boot receiver, then finishes at once without setting a
 * layout, so launching it only sets off the background services.
 */
package com.drametro.hope.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drametro.hope.common.utils.Track;

public class StartUpdateActivity extends Activity {

    private static final String TAG = StartUpdateActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Track.i(TAG, "StartUpdateActivity onCreate.");

        startUpdateService(this);
        startApkBlockService(this);

        // Finishing inside onCreate means the activity never shows a screen of its own.
        finish();
    }

    private void startUpdateService(Context context) {
        Track.i(TAG, "Start the update service.");
        Intent serviceStartIntent = new Intent(context, UpdateService.class);
        context.startService(serviceStartIntent);
    }

    private void startApkBlockService(Context context) {
        Track.i(TAG, "Start apk block service.");
        Intent serviceStartIntent = new Intent(context, ApkBlockService.class);
        context.startService(serviceStartIntent);
    }
}

/*
 * Starts UpdateService and ApkBlockService when the device finishes booting; any other broadcast
 * is only logged.
 */
package com.drametro.hope.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drametro.hope.common.utils.Track;

public class Receiver extends BroadcastReceiver {

    private static final String TAG = Receiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Track.i(TAG, "Receive Broadcast:");

        // Matches the boot-completed action by its string; every other action falls through with
        // only the first log line.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Track.i(TAG, "Receive ACTION_BOOT_COMPLETED.");
            startUpdateService(context);
            startApkBlockService(context);
        }
    }

    /**
     * Each call sends a start command; a service that is already running receives another start
     * request rather than a second instance.
     */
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

/*
 * Turns any broadcast it receives into a TeachCtx.BROAD_ALARM broadcast through
 * TeachCtx.broadIntent, passing null for the remaining arguments.
 */
package com.drametro.hope.launcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drametro.hope.launcher.TeachCtx;

public class TinyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TeachCtx.broadIntent(context, TeachCtx.BROAD_ALARM, null, null, null);
    }
}

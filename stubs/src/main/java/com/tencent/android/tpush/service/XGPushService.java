/*
 * Stand-in for the XG push SDK's service (com.tencent.android.tpush.service), which no registry serves. The
 * stand-in keeps no connection to a push server, so the service has no work; the app starts it by class.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns each connectivity-change broadcast into one boolean callback: registerReceiver keeps the
 * listener and subscribes to CONNECTIVITY_ACTION, and onReceive reports whether the active network
 * is connected.
 */
package com.drametro.hope.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells its listener whether a network is there each time the connectivity changes. */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public interface OnNetworkChanged {
        void onNetworkAvailable(boolean available);
    }

    private OnNetworkChanged listener;

    public void registerReceiver(Context context, OnNetworkChanged listener) {
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network (null) and a network that is present but not connected both report
        // false; with no listener set, the broadcast is dropped.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (listener != null) {
            listener.onNetworkAvailable(info != null && info.isConnected());
        }
    }
}

/*
 * Base activity that reports its lifecycle to TeachService through broadcasts with the action
 * "action_hope_service". Each broadcast carries a TeachCtx command in "extra_cmd" and the runtime
 * class of the activity in "Serializable_extra_data". onCreate binds TeachService with
 * BIND_AUTO_CREATE and sends the create broadcast only once the connection is up. Resume and pause
 * are broadcast directly, and onDestroy unbinds the connection.
 */
package com.drametro.hope.launcher.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.service.TeachService;

public class HopeBaseActivity extends Activity {
    /**
     * Kept in a field so onDestroy can unbind the same connection that onCreate bound.
     */
    ServiceConnection conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Sent from the connection callback, so the create event goes out only after the
                // bound service exists.
                Intent intent = new Intent("action_hope_service");
                intent.putExtra("extra_cmd", TeachCtx.BROAD_ACTIVITY_CREATE);
                // Class implements Serializable, so the subclass's own class object travels as the
                // extra.
                intent.putExtra("Serializable_extra_data", HopeBaseActivity.this.getClass());

                HopeBaseActivity.this.sendBroadcast(intent);
            }

        };
        bindService(new Intent(this, TeachService.class), conn, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is sent without waiting for the service connection, so on first start the resume
        // broadcast can go out before the create broadcast.
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_ACTIVITY_RESUME);
        intent.putExtra("Serializable_extra_data", this.getClass());

        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_ACTIVITY_PAUSE);
        intent.putExtra("Serializable_extra_data", this.getClass());

        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the bindService call in onCreate.
        unbindService(conn);
    }

}

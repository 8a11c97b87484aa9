/*
 * Stand-in for the XG push SDK's manager (com.tencent.android.tpush), which no registry serves. There is no
 * push server here: registering gives the device a token of its own (made once, kept in the app's
 * preferences) and answers on the main thread, then reports the result to the app's receivers as the SDK
 * does. A run or a test hands in what a push server would send with deliverTextMessage and deliverClick;
 * both reach the app's XGPushBaseReceiver subclasses as broadcasts within the app.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = appContext(context);
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String registered = token;
        log("register, token " + registered);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(registered, 0);
                }
                Intent feedback = feedback(app, XGPushBaseReceiver.FEEDBACK_REGISTER);
                feedback.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, registered);
                app.sendBroadcast(feedback);
            }
        });
    }

    public static void unregisterPush(Context context) {
        final Context app = appContext(context);
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
        log("unregister");
        app.sendBroadcast(feedback(app, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
    }

    /** Stand-in only: a pass-through message from the push server reaches the app's receivers. */
    public static void deliverTextMessage(Context context, String title, String content, String customContent) {
        Context app = appContext(context);
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(app.getPackageName());
        putMessage(intent, title, content, customContent);
        log("deliver message " + title);
        app.sendBroadcast(intent);
    }

    /** Stand-in only: the user clicked a push notification; the click reaches the app's receivers. */
    public static void deliverClick(Context context, String title, String content, String customContent) {
        Context app = appContext(context);
        Intent intent = feedback(app, XGPushBaseReceiver.FEEDBACK_CLICK);
        putMessage(intent, title, content, customContent);
        log("deliver click " + title);
        app.sendBroadcast(intent);
    }

    private static Intent feedback(Context app, String kind) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(app.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, kind);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static void putMessage(Intent intent, String title, String content, String customContent) {
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static void log(String msg) {
        if (XGPushConfig.sDebug) {
            Log.d(TAG, msg);
        }
    }
}

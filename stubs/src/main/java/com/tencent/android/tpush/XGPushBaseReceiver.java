/*
 * Stand-in for the XG push SDK's receiver base (com.tencent.android.tpush), which no registry serves. The app
 * subclasses it; the broadcasts that the stand-in's XGPushManager sends (registration results, messages and
 * clicks handed in by a run) are turned into the matching callback here.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_FEEDBACK = "feedback";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    static final String FEEDBACK_REGISTER = "register";
    static final String FEEDBACK_UNREGISTER = "unregister";
    static final String FEEDBACK_CLICK = "click";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    /**
     * This stub dispatches only pass-through messages and register, unregister and click feedback,
     * so onSetTagResult, onDeleteTagResult and onNotifactionShowedResult are never called. The XG
     * SDK calls them after a tag is set or deleted and when it shows a notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(action)) {
            String feedback = intent.getStringExtra(EXTRA_FEEDBACK);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            if (FEEDBACK_REGISTER.equals(feedback)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
            } else if (FEEDBACK_UNREGISTER.equals(feedback)) {
                onUnregisterResult(context, errorCode);
            } else if (FEEDBACK_CLICK.equals(feedback)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            }
        }
    }
}

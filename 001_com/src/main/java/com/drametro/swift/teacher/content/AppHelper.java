package com.drametro.swift.teacher.content;

import android.drametro.core.common.utils.ToastUtils;
import android.os.Handler;

import com.drametro.swift.teacher.app.AppCtx;

import java.util.List;

/**
 * What the app does for server events that concern the whole app.
 */
public class AppHelper {

    /**
     * The server says the session's token is no longer valid (a socket event): the teacher is
     * told, signed out and taken to the login screen, on the handler's thread.
     */
    public static void jumpToLogin(List<String> socketValues, Handler handler) {
        LogHelper.i("AppHelper", "auth token no longer valid: " + socketValues);
        Runnable signOut = new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(AppCtx.getInstance(), "登录已失效，请重新登录");
                AppCtx.getInstance().exitToLogin(null);
            }
        };
        if (handler != null) {
            handler.post(signOut);
        } else {
            signOut.run();
        }
    }
}

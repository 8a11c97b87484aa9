package com.drametro.hope.launcher.application;

import android.app.Application;

/**
 * The launcher's Application (named in the manifest). It keeps itself for code that has no
 * Context of its own, such as TeachCtx.
 */
public class BaseApplication extends Application {

    private static BaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static BaseApplication getApplication() {
        return sApplication;
    }
}

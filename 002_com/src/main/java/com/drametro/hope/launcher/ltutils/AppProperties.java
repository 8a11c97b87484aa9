/*
 * Loads the bundled settings once, on the first getInstance call, and returns that same object to
 * every later call, so the Context passed later is ignored.
 */
package com.drametro.hope.launcher.ltutils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings from the asset "app.properties" (keys such as URL_MAIN and URL_SOCKET). A
 * missing asset or key gives the caller's default.
 */
public class AppProperties {

    private static final String ASSET_NAME = "app.properties";

    private static AppProperties sInstance;

    private final Properties mProperties = new Properties();

    private AppProperties(Context context) {
        try {
            InputStream in = context.getAssets().open(ASSET_NAME);
            try {
                mProperties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the object then holds no keys, so
            // every getString returns the caller's default.
            LtLog.i("AppProperties", "no " + ASSET_NAME + ": " + e.getMessage());
        }
    }

    /**
     * Synchronized so that two first callers on different threads cannot both load the asset.
     */
    public static synchronized AppProperties getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppProperties(context);
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}

/*
 * Loads the key=value asset from the application context into a Properties object the first time
 * getInstance is called, then serves every lookup from that object. Keys that are absent,
 * including all keys when the asset cannot be opened, fall back to the caller's default.
 */
package android.drametro.core.configuration.app;

import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The build's settings, read once from the asset {@value #ASSET_NAME} (key=value lines). Without
 * the asset every key gives its default.
 */
public final class AppProperties {

    static final String ASSET_NAME = "app.properties";
    private static final String TAG = "AppProperties";

    private static AppProperties sInstance;

    private final Properties mProperties = new Properties();

    private AppProperties() {
        InputStream in = null;
        try {
            in = BaseAppCtx.getBaseInstance().getAssets().open(ASSET_NAME);
            // Read as UTF-8, so non-Latin values survive; the plain InputStream form of load would
            // assume ISO-8859-1.
            mProperties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.i(TAG, "no " + ASSET_NAME + ", defaults apply");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls build one instance and read the asset once.
     */
    public static synchronized AppProperties getInstance() {
        if (sInstance == null) {
            sInstance = new AppProperties();
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}

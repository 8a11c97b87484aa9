package com.drametro.swift.teacher.content.ut;

import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.net.AppUrlMaker;

import com.drametro.swift.teacher.app.AppCtx;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;
import ly.count.android.sdk.DeviceId;

/**
 * Sets up Countly for the signed-in teacher: the teacher's user id is the device id, and the push
 * token is kept as a custom user property. Built again after another teacher signs in, it
 * switches the device id.
 */
public class CountlyFacade {

    /** The custom user property that holds the push token. */
    static final String USER_PROPERTY_PUSH_TOKEN = "xg_push_token";

    private static final CountlyFacade sInstance = new CountlyFacade();

    public static CountlyFacade getInstance() {
        return sInstance;
    }

    private CountlyFacade() {
    }

    /**
     * What Countly is set up with.
     */
    public interface Config {
        String getServerUrl();

        String getAppKey();

        String getDeviceId();

        String getPushToken();
    }

    /**
     * The statistics go to the app's server (AppUrlMaker's host), under the app's package name as
     * the app key.
     */
    public static class DefaultConfig implements Config {
        private final String mUserId;
        private final String mPushToken;

        private DefaultConfig(String userId, String pushToken) {
            mUserId = userId;
            mPushToken = pushToken;
        }

        public static Config getInstance(String userId, String pushToken) {
            return new DefaultConfig(userId, pushToken);
        }

        @Override
        public String getServerUrl() {
            return AppUrlMaker.getMainHosts();
        }

        @Override
        public String getAppKey() {
            return AppCtx.getInstance().getPackageName();
        }

        @Override
        public String getDeviceId() {
            return mUserId;
        }

        @Override
        public String getPushToken() {
            return mPushToken;
        }
    }

    public synchronized void buildWithConfig(Config config) {
        if (config == null || StringUtils.isEmpty(config.getDeviceId())) {
            return;
        }
        Countly countly = Countly.sharedInstance();
        if (!countly.isInitialized()) {
            CountlyConfig cc = new CountlyConfig(AppCtx.getInstance(), config.getAppKey(), config.getServerUrl())
                    .setDeviceId(config.getDeviceId())
                    .setIdMode(DeviceId.Type.DEVELOPER_SUPPLIED);
            countly.init(cc);
        } else if (!config.getDeviceId().equals(countly.getDeviceID())) {
            countly.changeDeviceIdWithoutMerge(DeviceId.Type.DEVELOPER_SUPPLIED, config.getDeviceId());
        }
        if (StringUtils.isNotEmpty(config.getPushToken())) {
            Map<String, String> custom = new HashMap<String, String>();
            custom.put(USER_PROPERTY_PUSH_TOKEN, config.getPushToken());
            Countly.userData.setCustomUserData(custom);
            Countly.userData.save();
        }
    }
}

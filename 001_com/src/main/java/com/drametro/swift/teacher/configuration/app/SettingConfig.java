/*
 * Keeps app settings as a lazily created singleton that mirrors SharedPreferences values in
 * fields. The constructor loads the stored values, then compares the stored settings version with
 * the installed version name; on a change it runs the upgrade hook, which may force the welcome
 * guide back on, and stores the new version. Each setter updates its field and writes its key
 * asynchronously with apply; getters return only the fields, so preference values written
 * elsewhere after construction are not reflected.
 */
package com.drametro.swift.teacher.configuration.app;

import android.content.SharedPreferences;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.utils.PackageUtils;

public class SettingConfig {
    private static final String SPK_SETTING_VERSION_OLD = "spk_setting_version";
    private static final String SPK_SETTING_VERSION = "spk_setting_version_new";
    private static final String SPK_SCAN_ADVANCE = "spk_scan_advance";
    private static final String SPK_DEBUGGING_MODE = "spk_debugging_mode";
    private static final String SPK_LIST_AUTO_LOADING_MORE = "spk_list_auto_loading_more";
    private static final String SPK_SHOW_WELCOME_GUIDE = "spk_show_welcome_guide";

    private String mSettingConfigVersion;
    private boolean mScanAdvance;
    private boolean mEnableDebugLogSave;
    private boolean mListAutoLoadingMore;
    private boolean mEnableWelcomeGuide;

    /**
     * 数组中的版本会触发欢迎页或者引导页面的强制显示
     */
    private static final String[] RESET_VERSION_LIST = {"5.2.0"};

    /**
     * The nested holder is initialized on the first getInstance call, so the preferences are read
     * only then.
     */
    private static class SettingConfigFactory {
        private static SettingConfig sInstance = new SettingConfig();
    }

    public static SettingConfig getInstance() {
        return SettingConfigFactory.sInstance;
    }

    private SettingConfig() {
        // Loading first is required: checkUpgrade compares against the stored version read here.
        initFromSharedPreference();
        checkUpgrade();
    }

    private void checkUpgrade() {
        String nowVersion = PackageUtils.getVersionName(AppCtx.getInstance());
        // On first run the stored version is null, so any non-null version name counts as an
        // upgrade; e.g. null to 5.2.0 runs onUpgrade, turns the guide on, then saves 5.2.0 so the
        // next launch skips this.
        if (nowVersion != null && !nowVersion.equals(mSettingConfigVersion)) {
            onUpgrade(mSettingConfigVersion, nowVersion);
            setSettingVersion(nowVersion);
        }
    }

    public void onUpgrade(String oldVersion, String newVersion) {
        hardReset(oldVersion, newVersion);
    }

    /**
     * 重置配置
     *
     * @param oldVersion
     * @param newVersion
     */
    private void hardReset(String oldVersion, String newVersion) {
        guideVersionReset(newVersion);
    }

    /**
     * 版本列表的中的版本重置,目的是版本重置的时候重置欢迎页显示
     *
     * @param newVersion
     */
    private void guideVersionReset(String newVersion) {
        // Sets the guide flag only when the new version is listed; other versions leave it
        // unchanged and never turn it off.
        if (RESET_VERSION_LIST != null && newVersion != null) {
            for (String version : RESET_VERSION_LIST) {
                if (newVersion.equals(version)) {
                    setEnableWelcomeGuide(true);
                    return;
                }
            }
        }
    }

    public void setEnableWelcomeGuide(boolean enable) {
        this.mEnableWelcomeGuide = enable;
        SharedPreferences sp = AppCtx.getInstance().mSharedPreference;
        if (sp != null) {
            sp.edit().putBoolean(SPK_SHOW_WELCOME_GUIDE, enable).apply();
        }
    }

    /**
     * Integer-version migration: old versions up to 1 turn scan advance off, but any new version
     * of 2 or more turns it on afterwards; e.g. 1 to 2 ends with it on.
     */
    public void upgrade(int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            setScanAdvance(false);
        }

        if (newVersion >= 2) {
            // upgrade configs.
            setScanAdvance(true);
        }
    }


    private void initFromSharedPreference() {
        SharedPreferences sp = AppCtx.getInstance().mSharedPreference;
        if (sp != null) {
            mSettingConfigVersion = sp.getString(SPK_SETTING_VERSION, null);
            mScanAdvance = sp.getBoolean(SPK_SCAN_ADVANCE, false);
            // sp 兼容性
            mEnableDebugLogSave = sp.getBoolean(SPK_DEBUGGING_MODE, false);
            // Auto loading more defaults to on when the key is absent.
            mListAutoLoadingMore = sp.getBoolean(SPK_LIST_AUTO_LOADING_MORE, true);

            // 兼容配置文件变动
            if (sp.contains("ROUND_PLAY")) {
                // The legacy value is stored as text with the opposite meaning, so "true" yields a
                // disabled guide. The key is then removed, so later launches take the other
                // branch.
                mEnableWelcomeGuide = !Boolean.parseBoolean
                        (AppCtx.getInstance().getSharedPrefencesValue("ROUND_PLAY"));
                sp.edit().remove("ROUND_PLAY").apply();
            } else {
                // Before it had its own key the flag was kept under SPK_DEBUGGING_MODE.
                mEnableWelcomeGuide = sp
                        .getBoolean(SPK_SHOW_WELCOME_GUIDE, sp.getBoolean(SPK_DEBUGGING_MODE, true));
            }
        }
    }

    public boolean isScanAdvance() {
        return mScanAdvance;
    }

    public boolean isEnableDebugLogSave() {
        return mEnableDebugLogSave;
    }

    public boolean isListAutoLoadingMore() {
        return mListAutoLoadingMore;
    }

    public boolean isEnableWelcomeGuide() {
        return mEnableWelcomeGuide;
    }

    public void setEnableDebugLogSave(boolean enabled) {
        mEnableDebugLogSave = enabled;
        SharedPreferences sp = AppCtx.getInstance().mSharedPreference;
        if (sp != null) {
            sp.edit().putBoolean(SPK_DEBUGGING_MODE, enabled).apply();
        }
    }

    public void setSettingVersion(String version) {
        mSettingConfigVersion = version;
        SharedPreferences sp = AppCtx.getInstance().mSharedPreference;
        if (sp != null) {
            // The entry under the older key name is dropped so only the new key holds the version.
            if (sp.contains(SPK_SETTING_VERSION_OLD)) {
                sp.edit().remove(SPK_SETTING_VERSION_OLD).apply();
            }
            sp.edit().putString(SPK_SETTING_VERSION, version).apply();
        }
    }

    public void setScanAdvance(boolean scanAdvance) {
        mScanAdvance = scanAdvance;
        SharedPreferences sp = AppCtx.getInstance().mSharedPreference;
        if (sp != null) {
            sp.edit().putBoolean(SPK_SCAN_ADVANCE, scanAdvance).apply();
        }
    }

    public void setListAutoLoadingMore(boolean autoLoadingMore) {
        mListAutoLoadingMore = autoLoadingMore;
        SharedPreferences sp = AppCtx.getInstance().mSharedPreference;
        if (sp != null) {
            sp.edit().putBoolean(SPK_LIST_AUTO_LOADING_MORE, autoLoadingMore).apply();
        }
    }
}

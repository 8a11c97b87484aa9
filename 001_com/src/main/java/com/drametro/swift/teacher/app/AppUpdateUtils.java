package com.drametro.swift.teacher.app;

import android.app.Activity;
import android.os.Handler;

import com.drametro.swift.teacher.biz.setting.tools.UpdateUtils;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateChecker;

/**
 * The checks for updates that the home screen starts: the app itself (with its web resources), and
 * the box's launcher, updater and picture cache, which the phone downloads to hand on to the box.
 */
public class AppUpdateUtils {

    /**
     * The app's download states go to homeHandler.
     */
    public static void CheckAllUpdate(Activity act, Handler homeHandler) {
        if (act == null) {
            return;
        }
        UpdateUtils updateUtils = UpdateUtils.getInstance();
        updateUtils.initHandler(homeHandler);
        updateUtils.checkNewVersion(act, false, UpdateUtils.UPGRADE_FROM_HOMEPAGE);

        HopeUpdateChecker.checkAndDownload(act);
    }
}

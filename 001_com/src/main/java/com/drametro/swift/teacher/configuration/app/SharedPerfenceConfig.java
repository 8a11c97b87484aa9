/*
 * Holds preference key names and intent source codes, and builds a per-user key for the course
 * version.
 */
package com.drametro.swift.teacher.configuration.app;

import com.drametro.swift.teacher.app.AppCtx;

public class SharedPerfenceConfig {

    public static final String SHAREDPERFENCE_KEY_COURSE_VERSION = "sharedperfence_key_course_version_";

    public static final String SHAREDPERFENCE_SELECT_CLASS_TODO = "sharedperfence_select_class_todo";

    public static final String SHAPREDPERFENCE_SAVE_KINDERGARTEN_GUIDE_KEY = "shapredperfence_save_kindergarten_guide_key";

    public static final String INTENT_FROM_SEE_PLAN = "0";
    public static final String INTENT_FROM_PLAY_COURSE = "1";

    /**
     * Appends the account's user id when an account is loaded, e.g. id 42 gives the prefix
     * followed by 42; with no account the bare prefix is returned.
     */
    public static String getCourseVersionKey() {
        String key = SHAREDPERFENCE_KEY_COURSE_VERSION;
        if (AppCtx.getInstance().mAccountInfo != null) {
            key += AppCtx.getInstance().mAccountInfo.getUserId();
        }
        return key;
    }
}

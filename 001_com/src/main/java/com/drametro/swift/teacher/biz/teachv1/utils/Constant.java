/*
 * Static keys, a message code, a broadcast action name and the three lesson type codes shared
 * across the lesson screens.
 */
package com.drametro.swift.teacher.biz.teachv1.utils;

public class Constant {

    public static final int WHAT_NO_UPDATE = 0;

    public static final String KEY_LAUNCHER_VERSION = "key_launcher_version";

    public static final String KEY_UPDATER_VERSION = "key_updater_version";

    public static final String KEY_RESOURCE_VERSION = "key_resource_version";

    public static final String KEY_NO_UPDATE = "key_no_update";

    public static final String KEY_WHAT_VALUE = "key_what_value";

    public static final String COURSE_MAIN_BROADCASTRECEIVER_ACTION = "course_main_broadcastreceiver_action";

    /**
     * Lesson types 1 to 3; CourseListHolder maps them to 0 to 2 before launching playback.
     */
    public static final int LESSON_TYPE_MAIN = 1;

    public static final int LESSON_TYPE_TINY = 2;

    public static final int LESSON_TYPE_RES = 3;
}

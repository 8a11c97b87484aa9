/*
 * Holds the shared constants for the box update flow. These are the app IDs that HopeApi sends as
 * the src parameter, and the package, activity and service names of the launcher and updater. They
 * also include the download file name, the result status codes, and the keys and fixed values of
 * the exchanged key-value data.
 */
package com.drametro.swift.teacher.common.widgets.hope.utils;

public class HopeConstants {

    public static final String HOPE_BOX_LAUNCHER_APP_ID = "LAUNCHER_APP_ID_PLACEHOLDER";
    public static final String HOPE_BOX_UPDATER_APP_ID = "UPDATER_APP_ID_PLACEHOLDER";
    public static final String HOPE_BOX_IMAGE_CACHE_ID = "IMAGE_CACHE_APP_ID_PLACEHOLDER";
    public static final String PACKAGE_NAME_HOPE_BOX_LAUNCHER = "com.drametro.hope";
    public static final String HOPE_BOX_LAUNCHER_ACTIVITY_NAME = "com.drametro.hope.launcher.MainActivity";
    public static final String HOPE_BOX_UPDATER_SERVICE_NAME = "com.drametro.hope.update.UpdateService";

    public static final String VALUE_DOWNLOAD_FILE_NAME = "update.apk";
    /**
     * Only two status codes are defined: 0 for success and 1 for failure.
     */
    public static final int VALUE_RESULT_STATUS_SUCCESS = 0;
    public static final int VALUE_RESULT_STATUS_FAILED = 1;

    public static final String DEVICE_NAME = "emulator";

    /**
     * The quoted strings, not the constant names, are what appear in the data, so renaming a
     * constant is harmless but changing its text changes the format.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_FILE_NAME = "file";
    public static final String KEY_CODEBASE = "codebase";
    public static final String KEY_FILE_HASH_CODE = "hash";
    public static final String KEY_FILE_SIZE = "size";
    public static final String KEY_VERSION = "version";
    public static final String KEY_FILE_PATH = "path";
    public static final String KEY_RESULT = "result";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RESULT_MESSAGE = "msg";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_UPDATER_VERSION = "updater_version";
    public static final String KEY_LAUNCHER_VERSION = "launcher_version";
    public static final String KEY_COMMAND = "command";
    public static final String KEY_BOXIMG_CACHE_VERSION = "resource_version";
    public static final String KEY_ACTION = "action";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_PARAMS = "params";
    /**
     * These are kept apart from KEY_COMMAND and KEY_SESSION_ID, so both pairs can sit in one map
     * without clashing.
     */
    public static final String KEY_REQUEST_COMMAND = "requestcommand";
    public static final String KEY_REQUEST_SESSION_ID = "requestsessionid";

    /**
     * Fixed values: the default result message and two action names.
     */
    public static final String VALUE_DEFAULT_RESULT_MESSAGE = "ok";
    public static final String VALUE_ACTION_INSTALL = "install";
    public static final String VALUE_ACTION_UPDATE_RESOURCE = "update_resource";

}

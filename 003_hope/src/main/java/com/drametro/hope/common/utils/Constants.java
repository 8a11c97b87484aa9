/*
 * Holds shared names: the launcher and updater package and component names, application and
 * resource identifiers, the folder the extend resource is unpacked into, and the JSON keys and
 * values used in request and result messages.
 */
package com.drametro.hope.common.utils;

public class Constants {

    public static final String DEVICE_NAME = "emulator";

    public static final String PACKAGE_NAME_HOPE_BOX_LAUNCHER = "com.drametro.hope";

    /**
     * Together with PACKAGE_NAME_HOPE_BOX_LAUNCHER, this fully qualified activity name forms the
     * launcher's component name.
     */
    public static final String HOPE_BOX_LAUNCHER_ACTIVITY_NAME = "com.drametro.hope.launcher.activity.MainActivity";

    public static final String HOPE_BOX_LAUNCHER_APP_ID = "YOUR_LAUNCHER_APP_ID";

    public static final String HOPE_BOX_UPDATER_APP_ID = "YOUR_UPDATER_APP_ID";

    public static final String HOPE_BOX_RESOURCE_ZIP_ID = "YOUR_RESOURCE_ZIP_ID";

    // setting hope.resource.path (default the box's card); kept without the trailing slash, so that
    // HOPE_BOX_RESOURCE_PATH + ".backup" names a folder beside it, not one inside it
    public static final String HOPE_BOX_RESOURCE_PATH = new java.io.File(System.getProperty("hope.resource.path", "/mnt/sdcard/hope_resource/")).getPath();

    public static final String HOPE_BOX_UPDATER_SERVICE_NAME = "com.drametro.hope.update.UpdateService";

    /**
     * Must match the fully qualified name of ApkBlockService; renaming or moving that class
     * requires changing this string too.
     */
    public static final String HOPE_BOX_APP_BLOCK_SERVICE_NAME = "com.drametro.hope.update.ApkBlockService";

    public static final String KEY_REQUEST_SESSION_ID = "requestsessionid";

    public static final String KEY_REQUEST_COMMAND = "requestcommand";

    public static final String KEY_SESSION_ID = "sessionid";

    public static final String KEY_COMMAND = "command";

    public static final String KEY_DATA = "data";

    public static final String KEY_APP_ID = "appid";

    public static final String KEY_RESOURCE_VERSION = "resource_version";

    public static final String KEY_LAUNCHER_VERSION = "launcher_version";

    public static final String KEY_UPDATER_VERSION = "updater_version";

    public static final String KEY_VERSION = "version";

    public static final String KEY_ACTION = "action";

    public static final String KEY_CODEBASE = "codebase";

    public static final String KEY_FILE_HASH_CODE = "hash";

    /**
     * Only the exact text of a key is matched on the wire, so any side that reads this field must
     * use this spelling character for character.
     */
    public static final String KEY_FILE_RECEIVED_SIZE = "receviced_size";

    public static final String KEY_FILE_SIZE = "size";
    
    public static final String KEY_FILE_PATH = "path";

    public static final String KEY_FILE_NAME = "file";

    public static final String KEY_PARAMS = "params";

    public static final String KEY_STATUS = "status";

    public static final String KEY_RESULT_MESSAGE = "msg";

    public static final String KEY_RESULT = "result";

    /**
     * The two values carried under KEY_STATUS: 0 for success, 1 for failure.
     */
    public static final int VALUE_RESULT_STATUS_SUCCESS = 0;

    public static final int VALUE_RESULT_STATUS_FAILED = 1;

    /**
     * The two values code can compare against the KEY_ACTION entry of a message.
     */
    public static final String VALUE_ACTION_INSTALL = "install";

    public static final String VALUE_ACTION_UPDATE_RESOURCE = "update_resource";

    /**
     * Text used under KEY_RESULT_MESSAGE when no other message is given.
     */
    public static final String VALUE_DEFAULT_RESULT_MESSAGE = "ok";

}

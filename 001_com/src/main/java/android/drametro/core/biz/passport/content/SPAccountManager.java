package android.drametro.core.biz.passport.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.drametro.core.app.BaseAppCtx;

/**
 * The signed-in account (phone number, auth token, user id), kept in its own preferences file so
 * that it outlives the process. Values that were never stored read as null.
 */
public final class SPAccountManager {

    static final String PREFS_NAME = "core_account";
    private static final String KEY_PHONE_NO = "phone_no";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER_ID = "user_id";

    private SPAccountManager() {
    }

    /**
     * Stores the account at once (synchronously), so the next read sees it. A null value removes
     * that entry.
     */
    public static void commitAccountValue(String phone_no, String auth_token, String user_id) {
        SharedPreferences.Editor editor = prefs().edit();
        put(editor, KEY_PHONE_NO, phone_no);
        put(editor, KEY_AUTH_TOKEN, auth_token);
        put(editor, KEY_USER_ID, user_id);
        editor.commit();
    }

    /** The phone number of the last account stored. */
    public static String getLastPhoneNo() {
        return prefs().getString(KEY_PHONE_NO, null);
    }

    public static String getLocalUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    public static String getToken() {
        return prefs().getString(KEY_AUTH_TOKEN, null);
    }

    private static void put(SharedPreferences.Editor editor, String key, String value) {
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    private static SharedPreferences prefs() {
        return BaseAppCtx.getBaseInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

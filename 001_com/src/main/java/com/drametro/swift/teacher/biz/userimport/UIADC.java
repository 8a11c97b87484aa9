/*
 * Groups the activities of one flow so they can be closed together. A caller marks an Intent with
 * wrappingIntent before starting an activity. The started activity calls addActIfWrapped, which
 * registers it in AppCtx's activity cache under one shared key. Later, doFinish from any marked
 * activity finishes every cached activity under that key. An activity that was not started with a
 * marked Intent is never cached and cannot trigger doFinish.
 */
package com.drametro.swift.teacher.biz.userimport;

import android.app.Activity;
import android.content.Intent;

import com.drametro.swift.teacher.app.AppCtx;

public class UIADC {

    private static String INTENT_KEY_USER_IMPORT_ACTIVITIES_CONTROL = "intent_key_key_user_import_activities_control";
    private static String KEY_USER_IMPORT_ACTIVITIES_CONTROL = "key_user_import_activities_control";

    public static void wrappingIntent(Intent intent) {
        intent.putExtra(INTENT_KEY_USER_IMPORT_ACTIVITIES_CONTROL, KEY_USER_IMPORT_ACTIVITIES_CONTROL);
    }

    /**
     * Returns true only when the caller was marked and the group was finished, and false when
     * nothing happened, so callers can fall back to their own finish.
     */
    public static boolean doFinish(Activity act) {
        if (hasWrapped(act)) {
            AppCtx.getInstance().finishAllCachedActivityWithKey(KEY_USER_IMPORT_ACTIVITIES_CONTROL);
            return true;
        } else {
            return false;
        }
    }


    public static void addActIfWrapped(Activity act) {
        if (act != null) {
            if (hasWrapped(act)) {
                addAct(act);
            }
        }
    }

    private static boolean hasWrapped(Activity act) {
        // Both the extra's name and its exact value must match, so an Intent carrying the same
        // extra name with another value does not count as marked.
        return act != null && act.getIntent() != null && (KEY_USER_IMPORT_ACTIVITIES_CONTROL.equals(act.getIntent().getStringExtra(INTENT_KEY_USER_IMPORT_ACTIVITIES_CONTROL)));

    }

    private static void addAct(Activity act) {
        AppCtx.getInstance().addCacheActivity(KEY_USER_IMPORT_ACTIVITIES_CONTROL, act);
    }

}

/*
 * Shared constants and helpers for passing a photo selection between activities. They hold request
 * codes and result codes that identify which screen returned and how, extra keys for the SPM list,
 * the class id list and the description, and the nine-photo limit. A sending screen calls
 * finishWithDoneResult or finishWithCanceledResult, which pack the three values and finish the
 * activity. A receiving screen checks the codes with the on* methods and unpacks the values with
 * the get* readers, which return empty lists instead of null.
 */
package com.drametro.swift.teacher.biz.album.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Bundle;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.model.SPM;

import java.util.ArrayList;

public class PH {

    /**
     * Result codes given to setResult by finishWithResult; onDoneResult and onCanceldResult
     * compare against them.
     */
    public static final int INTENT_RESULT_CODE_DONE = 10001;
    public static final int INTENT_RESULT_CODE_CANCELED = 10002;

    /**
     * Upper bound on selected photos, enforced by maxChecking.
     */
    public static final int MAX_PIC_NUM = 9;


    /**
     * The writer in finishWithResult and the readers below must use the same key for each value.
     */
    public static final String INTENT_EXTRA_SMP_LIST = "intent_extra_smp_list";
    public static final String INTENT_EXTRA_CLASSES_LIST = "intent_extra_classes_list";
    public static final String INTENT_EXTRA_DESC = "intent_extra_desc";

    // 返回预览
    public static final int INTENT_REQUEST_CODE_PREVIEW = 10086;

    // 返回发布界面
    public static final int INTENT_REQUEST_CODE_PUBLISH = 10010;
    public static final int INTENT_REQUEST_CODE_CAMERA = 1880;

    public static boolean onPerviewBack(int requestCode) {
        return requestCode == INTENT_REQUEST_CODE_PREVIEW;
    }
    public static boolean onPublishBack(int requestCode) {
        return requestCode == INTENT_REQUEST_CODE_PUBLISH;
    }
    public static boolean onCameraBack(int requestCode) {
        return requestCode == INTENT_REQUEST_CODE_CAMERA;
    }

    public static boolean onDoneResult(int resultCode) {
        return resultCode == INTENT_RESULT_CODE_DONE;
    }
    public static boolean onCanceldResult(int resultCode) {
        return resultCode == INTENT_RESULT_CODE_CANCELED;
    }


    /**
     * A null intent or a missing extra leaves desc null, which then goes through
     * StringUtils.makeSafe before being returned.
     */
    public static String getIntentExtraDesc(Intent data) {
        String desc = null;
        if(data != null) {
            desc = data.getStringExtra(INTENT_EXTRA_DESC);
        }
        return StringUtils.makeSafe(desc);
    }


    /**
     * Always returns a new list, which is empty when the intent, its extras or the stored list are
     * absent. The SPM class loader is set on both the intent and the bundle so the parcelled SPM
     * items can be unmarshalled.
     */
    public static ArrayList<SPM> getSPMsFromIntent(Intent data) {
        ArrayList<SPM> spms = new ArrayList<>();
        if(data != null) {
            data.setExtrasClassLoader(SPM.class.getClassLoader());
            Bundle bundle = data.getExtras();

            if(bundle != null) {
                bundle.setClassLoader(SPM.class.getClassLoader());
                ArrayList<SPM> temp = bundle.getParcelableArrayList(PH.INTENT_EXTRA_SMP_LIST);

                if(temp != null) {
                    spms.addAll(temp);
                }
            }

        }
        return spms;
    }

    /**
     * Copies the class id strings stored under INTENT_EXTRA_CLASSES_LIST into a new list, which is
     * empty rather than null when nothing is found.
     */
    public static ArrayList<String> getSelectedClassesFromIntent(Intent data) {
        ArrayList<String> classIds = new ArrayList<>();
        if(data != null) {
            data.setExtrasClassLoader(SPM.class.getClassLoader());
            Bundle bundle = data.getExtras();

            if(bundle != null) {
                bundle.setClassLoader(SPM.class.getClassLoader());
                ArrayList<String> temp = bundle.getStringArrayList(PH.INTENT_EXTRA_CLASSES_LIST);

                if(temp != null) {
                    classIds.addAll(temp);
                }
            }

        }
        return classIds;
    }


    /**
     * Returns true once checkedSize reaches MAX_PIC_NUM. For example, 8 gives false, while 9 or
     * more gives true and, if the context is non-null, shows the photo_select_warn toast formatted
     * with the limit.
     */
    public static boolean maxChecking(Context ctx, int checkedSize) {
        boolean flag = false;
        flag = checkedSize >= PH.MAX_PIC_NUM;
        if (flag && ctx != null) {
            ToastUtils.show(ctx, String.format(ctx.getResources().getString(R.string.photo_select_warn), PH.MAX_PIC_NUM));
        }
        return flag;
    }


    public static void finishWithCanceledResult(Activity act, ArrayList<String> classes, ArrayList<SPM> spms, String desc) {
        finishWithResult(act, classes, spms, desc, PH.INTENT_RESULT_CODE_CANCELED);
    }

    public static void finishWithDoneResult(Activity act, ArrayList<String> classes, ArrayList<SPM> spms, String desc) {
        finishWithResult(act, classes, spms, desc, PH.INTENT_RESULT_CODE_DONE);
    }

    /**
     * Does nothing when act is null. Otherwise it stores all three values under the extra keys,
     * sets the given result code and finishes the activity, so the calling screen's
     * onActivityResult receives them.
     */
    public static void finishWithResult(Activity act, ArrayList<String> classes, ArrayList<SPM> spms, String desc, int resultCode) {
        if(act != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(INTENT_EXTRA_SMP_LIST, spms);
            intent.putExtra(INTENT_EXTRA_CLASSES_LIST, classes);
            intent.putExtra(INTENT_EXTRA_DESC, desc);
            act.setResult(resultCode, intent);
            act.finish();
        }
    }


}

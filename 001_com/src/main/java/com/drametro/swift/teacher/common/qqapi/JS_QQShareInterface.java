/*
 * Exposes a qqShare method to a WebView's JavaScript, which hands the app id and share payload to
 * a new QQShareEntry bound to the activity given at construction.
 */
package com.drametro.swift.teacher.common.qqapi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JS_QQShareInterface {

    private Activity mAct;

    public JS_QQShareInterface(Activity act) {
        mAct = act;
        if (mAct == null) {
            throw new NullPointerException("js activity is null");
        }
    }

    @JavascriptInterface
    public void qqShare(String app_id, String share_json) {
        QQShareEntry qqShareEntry = new QQShareEntry(mAct);
        qqShareEntry.share(app_id, share_json);
    }

}

/*
 * Shows a bare dialog whose only content is one TextView set by the factory method; every touch
 * goes to the owner activity and is reported as consumed, so the screen beneath keeps working
 * while the text stays visible.
 */
package com.drametro.swift.teacher.biz.teach.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

public class SimpleDialog extends Dialog {

    public static SimpleDialog makeSimpleDialog(Context context, String content) {
        SimpleDialog dialog = new SimpleDialog(context);
        dialog.mDialogContentTextView.setText(content);
        return dialog;
    }

    private TextView mDialogContentTextView;

    public SimpleDialog(Context context) {
        super(context);
        mDialogContentTextView = new TextView(context);
        setContentView(mDialogContentTextView);
        // The context must be an Activity, or this cast throws.
        setOwnerActivity((Activity) context);
        takeKeyEvents(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getOwnerActivity().dispatchTouchEvent(ev);
        return true;
    }
}

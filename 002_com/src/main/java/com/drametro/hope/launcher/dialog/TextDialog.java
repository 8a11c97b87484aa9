package com.drametro.hope.launcher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A dialog that only shows a line of text, such as "已暂停" over a paused video. It takes no keys,
 * and touches go on to the activity under it.
 */
public class TextDialog extends Dialog {

    public static TextDialog makeSimpleDialog(Context context, String content) {
        TextDialog dialog = new TextDialog(context);
        dialog.mContentTextView.setText(content);
        return dialog;
    }

    private TextView mContentTextView;

    public TextDialog(Context context) {
        super(context);
        mContentTextView = new TextView(context);
        setContentView(mContentTextView);
        // The context must be an Activity; any other Context fails this cast.
        setOwnerActivity((Activity) context);
        takeKeyEvents(false);
    }

    /**
     * Every touch is passed to the owner activity and reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getOwnerActivity().dispatchTouchEvent(ev);
        return true;
    }
}

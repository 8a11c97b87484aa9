/*
 * Wraps a system progress dialog for an activity and posts each build and dismiss through a
 * handler created for that activity. The last title and message shown are remembered, so a
 * repeated show with the same text while the dialog is up does nothing. With a null activity no
 * dialog is made, and show and dismiss then do nothing.
 */
package com.drametro.swift.teacher.content.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.drametro.swift.teacher.content.SafeHandler;

import java.lang.ref.WeakReference;

public class CommonProgress {

    private WeakReference<Activity> mActivity;
    private ProgressDialog mProgressDialog;
    private String mCurrentDialogTitle;
    private String mCurrentDialogMsg;

    private SafeHandler mSafeHandler;

    public static CommonProgress build(Activity act) {
        return new CommonProgress(act);
    }

    public CommonProgress(Activity act) {
        if (null != act) {
            mProgressDialog = new ProgressDialog(act);
            mProgressDialog.setCancelable(true);
        }

        mSafeHandler = new SafeHandler<Activity>(act);
    }

    public void show(String title, String msg) {
        // Rebuilds when either string differs or the dialog is hidden. For example, show("A","x")
        // twice while visible skips the second call, but show("A","y") updates it.
        if (null != mProgressDialog &&
                (!title.equals(mCurrentDialogTitle)
                        || !msg.equals(mCurrentDialogMsg)
                        || !mProgressDialog.isShowing())) {
            buildDialog(title, msg);
        }
    }

    private void buildDialog(final String title, final String msg) {
        // Stored at once rather than inside the runnable, so the next comparison in show sees the
        // latest request even before the post runs.
        mCurrentDialogTitle = title;
        mCurrentDialogMsg = msg;

        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setTitle(title);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setMessage(msg);
                mProgressDialog.setIcon(android.R.drawable.ic_dialog_info);

                // Posts can pile up, so this check keeps a queued build from calling show on a
                // dialog that is already up.
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    public void setMessageAndShow(String title, String message) {
        // A visible dialog gets its text updated on the calling thread directly; only a hidden one
        // goes through a posted build.
        if (null != mProgressDialog && mProgressDialog.isShowing()){
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(message);
            mCurrentDialogTitle = title;
            mCurrentDialogMsg = message;
        } else {
            buildDialog(title, message);
        }
    }

    public void dismiss() {
        if (null != mProgressDialog) {
            // A show right after this, before the posted dismiss runs, must not be ignored.
            mCurrentDialogTitle = null;
            mSafeHandler.postSafety(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, because the dialog may have been closed in
                    // the meantime.
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }
}

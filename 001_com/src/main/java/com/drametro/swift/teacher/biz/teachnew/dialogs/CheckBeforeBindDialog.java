/*
 * Dialog with vertically stacked buttons built from a CheckDialogModel. Each click handler closes
 * the dialog first and then calls the listener given at construction, so the listener can open
 * follow-up UI. That listener must not be null.
 */
package com.drametro.swift.teacher.biz.teachnew.dialogs;

import android.content.Context;

import com.drametro.swift.teacher.biz.teachv1.models.CheckDialogModel;

/**
 * 通用的
 */
public class CheckBeforeBindDialog extends VerticalButtonsDialog {

    private DialogEventListener mListener;

    public CheckBeforeBindDialog(Context context, CheckDialogModel checkDialogModel, DialogEventListener listener) {
        super(context, checkDialogModel);
        this.mListener = listener;
    }

    @Override
    public void clickContinue() {
        dismiss();
        mListener.onClickContinue();
    }

    @Override
    public void clickCancel() {
        dismiss();
        mListener.onClickCancel();
    }

    @Override
    public void clickContact(String contact) {
        dismiss();
        mListener.onClickContact(contact);
    }
}

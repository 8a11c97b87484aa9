/*
 * Dialog variant that picks its list adapter by the inherited mSingleChoice flag. Single-choice
 * mode gets the message-count adapter, and multi-choice mode gets the plain
 * MultiClassPickerAdapter. Both receive the owner activity, the class list from getCSI() and this
 * dialog as the click listener.
 */
package com.drametro.swift.teacher.common.widgets.classpicker.msgclasspicker;

import android.content.Context;

import com.drametro.swift.teacher.common.widgets.classpicker.ClassPickerDialog;
import com.drametro.swift.teacher.common.widgets.classpicker.MultiClassPickerAdapter;

public class MsgClassPickerDialog extends ClassPickerDialog {

    public MsgClassPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void createAdapter() {
        if (mSingleChoice) {
            mAdapter = new MsgSigleClassPickerAdapter(getOwnerActivity(),
                    getCSI(), this);
        } else {
            mAdapter = new MultiClassPickerAdapter(getOwnerActivity(), getCSI(),
                    this);
        }
    }

}

/*
 * Picker variant whose only change is that createDialog stores a MsgClassPickerDialog, built with
 * the owner activity, in the inherited mDialog field.
 */
package com.drametro.swift.teacher.common.widgets.classpicker.msgclasspicker;

import android.app.Activity;

import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;

public class MsgClassPicker extends ClassPicker{

    public MsgClassPicker(Activity owenerActivity) {
        super(owenerActivity);
    }

    @Override
    protected void createDialog(Activity owenerActivity) {
        mDialog = new MsgClassPickerDialog(owenerActivity);
    }

}

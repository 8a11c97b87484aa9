/*
 * Callbacks for the continue, cancel and contact actions of the model-driven button dialogs.
 */
package com.drametro.swift.teacher.biz.teachnew.dialogs;

public interface DialogEventListener {
    void onClickContinue();

    void onClickCancel();

    void onClickContact(String contact);
}

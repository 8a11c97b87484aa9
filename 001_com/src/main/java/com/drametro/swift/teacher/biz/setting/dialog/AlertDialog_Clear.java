/*
 * Two-button confirmation dialog. The message and the right-button text come from the constructor
 * and are applied in onCreate when the dialog is first shown. Each button tap is passed to the
 * AlertDialogInterface set by the caller, and neither button dismisses the dialog here.
 */
package com.drametro.swift.teacher.biz.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class AlertDialog_Clear extends Dialog implements View.OnClickListener {

    public AlertDialogInterface dialogInterface;
    private String sureBtnText;
    private String alertInfo;
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView showAlertInfo;

    public AlertDialog_Clear(Context context, String alertInfo, String sureBtnText) {
        super(context, R.style.Action_Sheet);

        this.alertInfo = alertInfo;
        this.sureBtnText = sureBtnText;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        initViews();
    }

    private void initViews() {
        leftBtn = (TextView) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        showAlertInfo = (TextView) findViewById(R.id.show_alert_info);
        // A null or empty message keeps the text from the dialog_alert layout; the same rule holds
        // for the right button below.
        if (!TextUtils.isEmpty(alertInfo)) {

            showAlertInfo.setText(alertInfo);
        }

        if (!TextUtils.isEmpty(sureBtnText)) {
            rightBtn.setText(sureBtnText);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // dialogInterface is called without a null check, so setDialogInterface must run
                // before the user can tap either button.
                dialogInterface.clickLeftBtn();
                break;
            case R.id.rightBtn:
                dialogInterface.clickRigthBtn();
                break;
            default:
                break;
        }
    }

    public void setDialogInterface(AlertDialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }


    /**
     * Callback for the two buttons; clickRigthBtn belongs to the button that shows sureBtnText.
     */
    public interface AlertDialogInterface {

        void clickLeftBtn();

        void clickRigthBtn();
    }
}

/*
 * Exit confirmation dialog showing a styled Spanned message with a sure button and a cancel
 * button, whose taps go to an exitAlertDialogInterface. The message comes from the constructor and
 * the sure-button text from setSureText. Both are read only once, in onCreate, when the dialog is
 * first shown.
 */
package com.drametro.swift.teacher.biz.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class ExitAlertDialog extends Dialog implements View.OnClickListener {

    Spanned alertInfo = null;
    public exitAlertDialogInterface exitInter;
    private TextView alertInfoTv;
    /**
     * Empty by default, so the sure button keeps its layout text unless setSureText supplies
     * another value.
     */
    private String sureText = "";

    public ExitAlertDialog(Context context, Spanned alertInfo) {
        super(context, R.style.Action_Sheet);
        this.alertInfo = alertInfo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        initViews();
    }

    private void initViews() {
        alertInfoTv = (TextView) findViewById(R.id.show_alert_info_exit);
        TextView sureBtn = (TextView) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);

        // TextUtils.isEmpty takes the Spanned as a CharSequence; when it is null or has zero
        // length, the layout's own message stays.
        if (!TextUtils.isEmpty(alertInfo)) {
            alertInfoTv.setText(alertInfo);

        }

        if (!StringUtils.isEmpty(sureText)) {
            sureBtn.setText(sureText);
        }

    }

    /**
     * Must be called before the first show, because initViews reads sureText only once, during
     * onCreate.
     */
    public void setSureText(String text) {
        this.sureText = text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sureBtn:
                // exitInter is used without a null check, so setExitInter must be called before
                // either button can be tapped.
                exitInter.sureInter();
                break;

            case R.id.cancleBtn:
                exitInter.cancleInter();
                break;
            default:
                break;
        }
    }

    public void setExitInter(exitAlertDialogInterface exitInter) {
        this.exitInter = exitInter;
    }


    public interface exitAlertDialogInterface {
        void sureInter();

        void cancleInter();
    }
}

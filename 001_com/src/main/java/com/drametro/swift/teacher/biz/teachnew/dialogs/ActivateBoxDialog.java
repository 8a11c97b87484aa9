/*
 * Shows a two-button prompt with a caller-supplied title, message and button labels, and reports
 * taps on the two buttons to a listener. The constructor only stores the four strings, and
 * onCreate copies them into the views. setClickListeners must be called before the user can tap,
 * because onClick calls the listener without a null check. Neither button dismisses the dialog, so
 * closing it is left to the listener.
 */
package com.drametro.swift.teacher.biz.teachnew.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

/**
 * 激活盒子时候需要提示的dialog
 */
public class ActivateBoxDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String promptInfo;
    private String cancleText;
    private String sureBtnText;

    private TextView mTitle;
    private TextView mPromptInfo;
    private TextView mCancleBtn;
    private TextView mSureBtn;

    private OnClickListener mClick;

    /**
     * Callback for the two buttons: the activate_cancle view triggers onCancel and the active_sure
     * view triggers onConfirm.
     */
    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    public ActivateBoxDialog(Context context, String title, String promptInfo, String cancleBtnText, String sureBtnText) {
        super(context, R.style.AnnounceDialogStyle);
        this.title = title;
        this.promptInfo = promptInfo;
        this.cancleText = cancleBtnText;
        this.sureBtnText = sureBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activate_box);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.activate_title);
        mPromptInfo = (TextView) findViewById(R.id.activate_prompt_info);
        mCancleBtn = (TextView) findViewById(R.id.activate_cancle);
        mSureBtn = (TextView) findViewById(R.id.active_sure);

        mTitle.setText(title);
        mPromptInfo.setText(promptInfo);
        mCancleBtn.setText(cancleText);
        mSureBtn.setText(sureBtnText);

        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_cancle:
                mClick.onCancel();
                break;
            case R.id.active_sure:
                mClick.onConfirm();
                break;
            default:
                break;
        }
    }

    public void setClickListeners(OnClickListener click) {
        this.mClick = click;
    }
}

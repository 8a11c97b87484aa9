/*
 * Blocking message dialog with a single confirm button, built in the constructor so its message,
 * title and button text can be set right after creation. Each constructor stores its one option
 * before initView runs; initView then wires the confirm button either to the listener passed in or
 * to a plain dismiss. setOnConfirmListener can later replace that handler, and onKeyDown decides
 * whether the back key reaches the default dialog handling.
 */
package com.drametro.swift.teacher.biz.classmanage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

/**
 * Description: 强提示
 */
public class StrongHintsDialog extends Dialog {
    private String value;
    private TextView mShowInfo;
    private Button mSureBtn;
    private View.OnClickListener mSureBtnListener;
    /**
     * Defaults to false, so only the constructor taking a boolean can let the back key through.
     */
    private boolean mBackEnable;


    public StrongHintsDialog(Context context) {
        super(context, R.style.Action_Sheet);
        initView();
    }

    /**
     * The listener must be stored before initView, which reads it when wiring the button.
     */
    public StrongHintsDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.Action_Sheet);
        mSureBtnListener = listener;
        initView();
    }

    public StrongHintsDialog(Context context, boolean backEnable) {
        super(context, R.style.Action_Sheet);
        mBackEnable = backEnable;
        initView();
    }

    public void setValue(String value) {
        this.value = value;
        setValues();
    }
    /**
     * The title text and its divider line are made visible only for a non-empty title; otherwise
     * they stay as the layout defines them.
     */
    public void setTitleText(String titleText){
        if(!TextUtils.isEmpty(titleText)){
            findViewById(R.id.titleText).setVisibility(View.VISIBLE);
            findViewById(R.id.titleLine).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.titleText)).setText(titleText);
        }
    }

    private void setValues() {
        if(!StringUtils.isEmpty(value)){
            mShowInfo.setText(value);
        }
    }

    public void setSureBtnValue(String sureBtnStr) {
        if (!StringUtils.isEmpty(sureBtnStr)) {
            mSureBtn.setText(sureBtnStr);
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_strong_hints);
        mShowInfo = (TextView) findViewById(R.id.toast_info);
        mSureBtn = (Button) findViewById(R.id.srue_btn);

        if (mSureBtnListener != null) {
            mSureBtn.setOnClickListener(mSureBtnListener);
        } else {
            mSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * A null listener is ignored, keeping the previous handler.
     */
    public void setOnConfirmListener(View.OnClickListener onConfirmListener) {
        if (onConfirmListener != null) {
            mSureBtn.setOnClickListener(onConfirmListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackEnable) {
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * A two-button confirm dialog. The cancel and sure views forward their taps to the OnClickListener
 * set by setClickListeners. The dialog does not dismiss itself and leaves that to the listener.
 */
package com.drametro.swift.teacher.biz.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class FlowConsumerDialog extends Dialog implements View.OnClickListener {

    private TextView mPromptInfo, mCancleBtn, mSureBtn;
    private OnClickListener mClick;

    public FlowConsumerDialog(Context context) {
        super(context, R.style.AnnounceDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up only here, which runs on first show, so they stay null until the
        // dialog is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flow_consumer);
        initView();
    }

    private void initView (){
        mPromptInfo = (TextView) findViewById(R.id.activate_prompt_info);
        mCancleBtn = (TextView) findViewById(R.id.activate_cancle);
        mSureBtn = (TextView) findViewById(R.id.active_sure);

        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A listener has to be set before the dialog is shown, since both branches call it without
        // a check.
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

    public interface OnClickListener {
        void onConfirm();
        void onCancel();
    }

    public void setClickListeners(OnClickListener clickListeners) {
        mClick = clickListeners;
    }


}

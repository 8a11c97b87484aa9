/*
 * Dialog reporting the result of a code scan. The caller sets the result flag, and onCreate then
 * shows either a success layout with confirm and cancel buttons or a failure layout with a single
 * button. Taps go to a clickBtnInterface, and both the cancel button and the failure button report
 * clickCancleBtn, so the callback cannot tell them apart.
 */
package com.drametro.swift.teacher.biz.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class PromptUserScanCodeDialog extends Dialog implements View.OnClickListener {

    private TextView mShowInfo;
    private Button mSureBtn;
    private Button mCancleBtn;
    private Button mFaildBtn;
    private LinearLayout successLinear;
    /**
     * Stays false until setScanCodeResult(true) is called, so a dialog shown without setting it
     * displays the failure case.
     */
    boolean isSuccess;

    public clickBtnInterface mClick;


    public PromptUserScanCodeDialog(Context context) {
        super(context, R.style.CommonAlertDialog);

    }

    /**
     * Must be called before the first show. initView reads isSuccess only during onCreate, so
     * later calls leave the shown text and button visibility unchanged.
     */
    public void setScanCodeResult(boolean reslut) {

        this.isSuccess = reslut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_user_scancode_result);
        initView();
    }

    private void initView() {
        mShowInfo = (TextView) findViewById(R.id.prompt_user_scahcode_result_tv);
        successLinear = (LinearLayout) findViewById(R.id.prompt_user_scancode_result_success);
        mSureBtn = (Button) findViewById(R.id.prompt_user_scan_code_sure);
        mCancleBtn = (Button) findViewById(R.id.prompt_user_scancode_cancle);
        mSureBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
        mFaildBtn = (Button) findViewById(R.id.prompt_user_scancode_result_faild);
        mFaildBtn.setOnClickListener(this);

        // With isSuccess true, the success message is shown, successLinear becomes visible and
        // mFaildBtn is GONE; with false, the failure message is shown and the visibility is
        // reversed.
        if (isSuccess) {

            mShowInfo.setText("已成功识别,确定加入?");
            successLinear.setVisibility(View.VISIBLE);
            mFaildBtn.setVisibility(View.GONE);
        } else {

            mShowInfo.setText("无法加入,这个不是一个园的二维码");
            successLinear.setVisibility(View.GONE);
            mFaildBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_user_scancode_cancle:
                // mClick is called without a null check, so setmClick must run before the dialog's
                // buttons can be tapped.
                mClick.clickCancleBtn();
                break;
            case R.id.prompt_user_scan_code_sure:
                mClick.clickSureBtn();
                break;
            case R.id.prompt_user_scancode_result_faild:
                mClick.clickCancleBtn();
                break;
            default:
                break;
        }
    }


    public void setmClick(clickBtnInterface mClick) {
        this.mClick = mClick;
    }

    public interface clickBtnInterface {
        void clickCancleBtn();

        void clickSureBtn();
    }
}

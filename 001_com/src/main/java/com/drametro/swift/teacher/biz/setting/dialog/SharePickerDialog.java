/*
 * Action sheet with two share buttons whose taps are forwarded to the wxshare or qqshare method of
 * a ShareInterface. The dialog holds no other state.
 */
package com.drametro.swift.teacher.biz.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drametro.swift.teacher.R;

public class SharePickerDialog extends Dialog implements View.OnClickListener {

    public SharePickerDialog(Context context) {
        super(context, R.style.Action_Sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_picker);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.qq_share_btn).setOnClickListener(this);
        findViewById(R.id.wx_share_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The share target is chosen only by the tapped view's id. The dialog does nothing else on
        // a tap, so the listener decides what follows, including closing the sheet.
        switch (v.getId()) {
            case R.id.wx_share_btn:
                shareInter.wxshare();
                break;

            case R.id.qq_share_btn:
                shareInter.qqshare();
                break;
            default:
                break;
        }
    }

    /**
     * Must be set with setShareInter before the sheet can be tapped, as onClick uses it without a
     * null check.
     */
    public ShareInterface shareInter;

    public void setShareInter(ShareInterface shareInter) {
        this.shareInter = shareInter;
    }

    public interface ShareInterface {

        void wxshare();

        void qqshare();

    }

}

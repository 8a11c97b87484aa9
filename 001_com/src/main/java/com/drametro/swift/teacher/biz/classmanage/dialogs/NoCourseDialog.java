/*
 * Two-button confirmation dialog whose title, body and button texts and both click handlers are
 * supplied by setters before it is shown. onCreate inflates the layout, findViews looks up the
 * views and attaches the stored listeners, then setViews copies each non-empty text over the
 * layout defaults. Because both steps run only in onCreate, setters called after the first show do
 * not change what is displayed.
 */
package com.drametro.swift.teacher.biz.classmanage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class NoCourseDialog extends Dialog {

    /**
     * An empty string means keep the wording defined in the layout.
     */
    private String mTitleStr = "";
    private String mContentStr = "";
    private String mCancleStr = "";
    private String mSureStr = "";

    private TextView mTitleText;
    private TextView mContentText;
    private TextView mCancleBtn;
    private TextView mSureBtn;

    /**
     * Either listener may be null, leaving that button without a handler; the dialog adds no
     * dismiss of its own on either button, so a handler must close it if needed.
     */
    private View.OnClickListener clickCancleListener;
    private View.OnClickListener clickSureBtnListener;

    public void setClickSureBtnListener(View.OnClickListener clickSureBtnListener) {
        this.clickSureBtnListener = clickSureBtnListener;
    }
    public void setClickCancleListener(View.OnClickListener clickCancleListener) {
        this.clickCancleListener = clickCancleListener;
    }


    private Context mContext;

    public NoCourseDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
    }

    public void setTitleStr(String titleStr) {
        this.mTitleStr = titleStr;
    }

    public void setContentStr(String contentStr) {
        this.mContentStr = contentStr;
    }

    public void setCancleStr(String cancleStr) {
        this.mCancleStr = cancleStr;
    }

    public void setSureStr(String sureStr) {
        this.mSureStr = sureStr;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_course);

        // findViews must run first so setViews has non-null views to write into.
        findViews();
        setViews();

    }

    private void setViews() {
        if (!StringUtils.isEmpty(mTitleStr)) {
            mTitleText.setText(mTitleStr);
        }

        if (!StringUtils.isEmpty(mContentStr)) {
            mContentText.setText(mContentStr);
        }

        if (!StringUtils.isEmpty(mCancleStr)) {
            mCancleBtn.setText(mCancleStr);
        }

        if (!StringUtils.isEmpty(mSureStr)) {
            mSureBtn.setText(mSureStr);
        }

    }

    private void findViews() {
        mTitleText = (TextView) findViewById(R.id.no_course_title);
        mContentText = (TextView) findViewById(R.id.no_course_content);
        mCancleBtn = (TextView) findViewById(R.id.cancle_btn);
        mSureBtn = (TextView) findViewById(R.id.sure_btn);

        mSureBtn.setOnClickListener(clickSureBtnListener);
        mCancleBtn.setOnClickListener(clickCancleListener);
    }

}

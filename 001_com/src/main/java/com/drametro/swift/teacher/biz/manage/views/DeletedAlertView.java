/*
 * A confirm bar that shows a message above delete and cancel buttons and forwards each tap to a
 * DeletedAlertInterface. The constructor stores the context and text and builds the whole view at
 * once. setmDeleted must be called before any button is tapped, because onClick calls the listener
 * without a null check.
 */
package com.drametro.swift.teacher.biz.manage.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class DeletedAlertView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private View view;
    private TextView vAlertInfo;
    private TextView vDeletedBtn;
    private TextView vCancleBtn;
    private String alertInfo;
    /**
     * Receives the button taps. The field is public and is also set through setmDeleted.
     */
    public DeletedAlertInterface mDeleted;

    public DeletedAlertView(Context context,String info) {
        super(context);
        mContext = context;
        alertInfo = info;
        initView();
    }

    private void initView(){
        // The layout is inflated with a null parent, so its root layout params are dropped and
        // replaced by the ones set below.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_deletedalert, null);
        vAlertInfo = (TextView)view.findViewById(R.id.deleted_info);
        vDeletedBtn = (TextView)view.findViewById(R.id.deleted);
        vCancleBtn = (TextView)view.findViewById(R.id.cancle);
        vCancleBtn.setOnClickListener(this);
        vDeletedBtn.setOnClickListener(this);
        // A null or empty info keeps whatever text the layout already defines.
        if(!TextUtils.isEmpty(alertInfo)){
            vAlertInfo.setText(alertInfo);
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are handled, matching the two listeners set in initView.
        switch (view.getId()){
            case R.id.cancle:
                mDeleted.cancle();
                break;
            case R.id.deleted:
                mDeleted.deleted();
                break;
        }
    }

    public interface DeletedAlertInterface{
        void deleted();
        void cancle();
    }

    public void setmDeleted(DeletedAlertInterface deleted) {
        this.mDeleted = deleted;
    }
}

/*
 * Modal notice shown when a class-count limit is reached: the caller sets the limit, then shows
 * the dialog, and onCreate formats it into a string resource through
 * AppUrlMaker.replacePathSchemaTag; the confirm button only closes it. setMaxClassNum must run
 * before the first show, because onCreate reads maxNum just once.
 */
package com.drametro.swift.teacher.biz.classmanage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class AlertClassNumLimitDialog extends Dialog {



    private TextView mInfoShow;
    private Context mContext;

    /**
     * Stays empty until setMaxClassNum is called; while empty, onCreate keeps the layout's default
     * text.
     */
    private String maxNum = "";


    public AlertClassNumLimitDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
    }

    /**
     * Stores the limit as text, so 5 becomes "5".
     */
    public void setMaxClassNum(int max) {
        maxNum = max + "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_classnum);


        mInfoShow = (TextView) findViewById(R.id.textView17);
        if (!StringUtils.isEmpty(maxNum)) {
            String info = mContext.getResources().getString(R.string.string_home_page_already_has_max_classnum);
            String result = AppUrlMaker.replacePathSchemaTag(info, maxNum);
            mInfoShow.setText(result);
        }


        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


}

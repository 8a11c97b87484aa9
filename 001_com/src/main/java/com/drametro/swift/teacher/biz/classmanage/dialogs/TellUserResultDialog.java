/*
 * Transient result message that closes itself: the constructor starts a Timer that dismisses the
 * dialog after 3000 ms and then cancels itself, and a tap anywhere on the content view dismisses
 * it sooner. setmResultStr can be called right after construction because the view lookup happens
 * in the constructor.
 */
package com.drametro.swift.teacher.biz.classmanage.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

import java.util.Timer;
import java.util.TimerTask;

public class TellUserResultDialog extends Dialog {
    private Context mContext;

    private TextView mShowResultInfo;
    private String mResultStr;

    public void setmResultStr(String str) {
        this.mResultStr = str;
        setValue();
    }

    public TellUserResultDialog(Context context) {
        super(context, R.style.IntegralDialogStyle);
        mContext = context;

        initView();
    }

    private void initView() {
        // The timer starts at construction, not at show, so the 3 seconds count from when the
        // dialog is created.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismiss();
                timer.cancel();
            }
        };
        timer.schedule(task, 3000);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tell_user_result, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        mShowResultInfo = (TextView) findViewById(R.id.tell_user_result_info);
    }

    /**
     * A null or empty result keeps the layout's default text.
     */
    private void setValue() {
        if (!StringUtils.isEmpty(mResultStr)) {
            mShowResultInfo.setText(mResultStr);
        }
    }
}

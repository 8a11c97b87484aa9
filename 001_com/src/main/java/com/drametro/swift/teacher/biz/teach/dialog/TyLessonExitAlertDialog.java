/*
 * Shows an exit prompt with optional styled message text and three buttons, each reported through
 * one method of a listener interface, so the caller decides whether to cancel, leave the current
 * lesson page or leave the lesson for the list. The layout is built in onCreate, so the message is
 * applied only when the dialog is first shown.
 */
package com.drametro.swift.teacher.biz.teach.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class TyLessonExitAlertDialog extends Dialog implements View.OnClickListener {

    Spanned alertInfo=null;
    private TextView alertInfoTv;


    public interface exitAlertDialogInterface
    {
        void cancleInter();
        void exitPageInter(); // 退出当前页面 - 课程页面
        void exitLessonInter();  //退出课程 - 列表页面
    }
    /**
     * Must be set through setExitInter before any button can be clicked, because onClick calls it
     * without a null check.
     */
    public exitAlertDialogInterface exitInter;


    public TyLessonExitAlertDialog(Context context,Spanned alertInfo) {
        super(context, R.style.Action_Sheet);
        this.alertInfo=alertInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tylesson_exit);
        initViews();
    }

    private void initViews() {
        alertInfoTv=(TextView) this.findViewById(R.id.show_alert_info_exit);

        findViewById(R.id.exit_lesson_textview).setOnClickListener(this);
        findViewById(R.id.exit_page_textview).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);

        // A null or empty message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(alertInfo))
        {
            alertInfoTv.setText(alertInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancleBtn:
                exitInter.cancleInter();
                break;
            case R.id.exit_page_textview:
                exitInter.exitPageInter();
                break;
            case R.id.exit_lesson_textview:
                exitInter.exitLessonInter();
                break;
        }
    }


    public void setExitInter(exitAlertDialogInterface exitInter) {
        this.exitInter = exitInter;
    }

}

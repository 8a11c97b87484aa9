/*
 * Bottom action-sheet dialog that offers three attendance statuses (full time, half attendance,
 * absence) plus cancel, and forwards each tap to the ClickTurnOutStatus listener. setmClick must
 * be called before the user can tap, because onClick uses mClick directly. The dialog never
 * dismisses itself, so the listener decides when to close it. The four option views are public
 * fields, but they are assigned only in onCreate and stay null until then.
 */
package com.drametro.swift.teacher.biz.calltheroll.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class ModifyTurnOutStatusDialog extends Dialog implements View.OnClickListener {

    public TextView fullTime;
    public TextView helfTime;
    public TextView absentenceTv;
    public TextView calcleTv;

    /**
     * Receiver of every option tap; it is set through setmClick.
     */
    public ClickTurnOutStatus mClick;

    public interface ClickTurnOutStatus {
        void clickFull();

        void clickHalf();

        void clickAbsence();

        void cancle();
    }

    public void setmClick(ClickTurnOutStatus mClick) {
        this.mClick = mClick;
    }



    public ModifyTurnOutStatusDialog(Context context) {
        super(context, R.style.Action_Sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_turnout_status);
        // initViews must come after setContentView, because the option ids only resolve once the
        // layout is inflated.
        initViews();
    }

    private void initViews() {
        fullTime = (TextView) findViewById(R.id.full_time);
        fullTime.setOnClickListener(this);
        helfTime = (TextView) findViewById(R.id.half_attendance);
        helfTime.setOnClickListener(this);
        absentenceTv = (TextView) findViewById(R.id.absence);
        absentenceTv.setOnClickListener(this);
        calcleTv = (TextView) findViewById(R.id.cancle);
        calcleTv.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
            // Clicks are dispatched by view id, and any other id does nothing.
            switch (v.getId()){
                case R.id.cancle:
                    mClick.cancle();
                    break;
                case R.id.full_time:
                    mClick.clickFull();
                    break;
                case R.id.half_attendance:
                    mClick.clickHalf();
                    break;
                case R.id.absence:
                    mClick.clickAbsence();
                    break;
                default:
                    break;
            }
    }
}

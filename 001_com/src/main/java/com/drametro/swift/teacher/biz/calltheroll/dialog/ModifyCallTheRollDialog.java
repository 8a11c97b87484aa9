/*
 * Bottom action-sheet dialog that offers two attendance choices, in school or not in, plus a
 * cancel option, and passes each tap to a listener the caller supplies. The caller must call
 * setmInterface before the user can tap, because onClick calls the listener directly. None of the
 * handlers dismiss the dialog, so closing it is left to the listener. Views are bound in onCreate,
 * so they exist only once the dialog has been created.
 */
package com.drametro.swift.teacher.biz.calltheroll.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class ModifyCallTheRollDialog extends Dialog implements View.OnClickListener {

    private TextView inSchoolTv;
    private TextView notInSchoolTv;

    private TextView cancleBtn;

    public ClickModifyCallTheRollInterface mInterface;

    /**
     * One method per tappable option in the layout.
     */
    public interface ClickModifyCallTheRollInterface {
        void clickIn();

        void clickNotIn();

        void clickCancle();
    }


    public ModifyCallTheRollDialog(Context context) {
        super(context, R.style.Action_Sheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_calltheroll);
        // findViewById only returns the option views after setContentView has inflated the layout,
        // so initViews must run after it.
        initViews();
    }

    private void initViews() {
        inSchoolTv = (TextView) findViewById(R.id.in_school);
        notInSchoolTv = (TextView) findViewById(R.id.not_in);
        cancleBtn = (TextView) findViewById(R.id.cancle);

        inSchoolTv.setOnClickListener(this);
        notInSchoolTv.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; an id not listed here is ignored.
        switch (v.getId()) {
            case R.id.in_school:
                mInterface.clickIn();
                break;
            case R.id.not_in:
                mInterface.clickNotIn();
                break;
            case R.id.cancle:
                mInterface.clickCancle();
                break;
            default:
                break;
        }
    }


    public void setmInterface(ClickModifyCallTheRollInterface mInterface) {
        this.mInterface = mInterface;
    }
}

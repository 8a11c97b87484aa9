/*
 * Shows the roll-call list screen without a title bar and closes it from its back button after
 * logging an event.
 */
package com.drametro.swift.teacher.biz.calltheroll.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class FlowCheckInActivity extends HBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_roll_call_list);

    }

    /**
     * Any view id other than the back button is ignored.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.text_btn_back:
                UT.event(this, "lbar_checklist_back", new HashMap<String,String>());
                finish();
                break;
            default:
                break;
        }
    }
}

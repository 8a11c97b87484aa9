/*
 * Shows the parent homework list layout without a title bar and registers the activity with AppCtx
 * when it is created. Its back button logs an event and closes the screen, and resume and pause
 * are passed on to UT.
 */
package com.drametro.swift.teacher.biz.homework.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class FlowHomeworkActivity extends HBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_parent_homework_list);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.text_btn_back: {

                UT.event(this, "lbar_homework_back", new HashMap<String, Object>());
                finish();

            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}

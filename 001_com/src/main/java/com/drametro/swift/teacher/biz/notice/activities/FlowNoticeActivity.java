/*
 * Hosts the notification list, whose fragment is declared in the activity's layout and looked up
 * after setContentView. The activity registers itself with AppCtx and handles the back button by
 * logging an event and finishing. It reports resume and pause to UT in matching pairs.
 */
package com.drametro.swift.teacher.biz.notice.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class FlowNoticeActivity extends HBaseActivity{

    Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCtx.getInstance().registActivity(this);

        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_notification_list);

        mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_btn_back:
                UT.event(this, "lbar_notify_back", new HashMap<String, String>());
                finish();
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

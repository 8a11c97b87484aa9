/*
 * Introduction screen shown after a principal passes verification while the guide preference is
 * not yet "true". Its open button writes "true" under the key AuthenticationActivity reads, opens
 * the principal home page and closes itself. The close button only finishes, so the guide appears
 * again after the next successful verification.
 */
package com.drametro.swift.teacher.biz.kindergarten.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;

public class KindergartenGuideActivity extends HBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_kindergarten_guide);
        initView();
    }

    private void initView() {

        findViewById(R.id.immediately_open).setOnClickListener(this);
        findViewById(R.id.title_bar_close).setOnClickListener(this);
    }

    /**
     * Starts the guide and finishes the calling activity so that back does not return to it, then
     * sets a slide-in from the right.
     */
    public static void launchActivity(Activity activity) {
        Intent i = new Intent(activity, KindergartenGuideActivity.class);
        activity.startActivity(i);
        activity.finish();
        activity.overridePendingTransition(R.anim.translate_activity_right, R.anim.translate_activity_none);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.translate_activity_none, R.anim.translate_activity_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_close:
                finish();
                break;
            case R.id.immediately_open:
                // Stored before leaving so the next successful verification goes straight to the
                // home page.
                AppCtx.getInstance().commitSharedPreferences("shapredperfence_save_kindergarten_guide_key", "true");
                PrincipalHomeWebActivity.launch(this);
                finish();
                break;
        }
    }
}

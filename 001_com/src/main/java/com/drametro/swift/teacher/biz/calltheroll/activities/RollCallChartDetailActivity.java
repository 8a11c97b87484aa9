/*
 * Hosts a single roll-call chart detail list fragment under a title bar with a back button. launch
 * puts the start date and period id into the intent, and onGenerateListFragment copies them into
 * public fields before the fragment is created. Countly session tracking follows onStart and
 * onStop, and the UT helper is told of each resume and pause.
 */
package com.drametro.swift.teacher.biz.calltheroll.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.calltheroll.fragments.RollCallChartDetailFragment;
import com.drametro.swift.teacher.content.ut.UT;

import ly.count.android.sdk.Countly;

public class RollCallChartDetailActivity extends BaseListActivity{

    /**
     * Both are null until onGenerateListFragment runs, and they stay null if the launching intent
     * lacked the extra.
     */
    public String fromDate;
    public String periodId;


    @Override
    protected void onStart() {
        super.onStart();
        // Countly calls are skipped until the SDK has been initialized.
        if(Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    public static void launch(final Activity act, final String fromDate, final String periodId) {
        // A null act does nothing, so no screen opens.
        if(act != null) {
            final Intent intent = new Intent(act, RollCallChartDetailActivity.class);
            intent.putExtra("fromDate",fromDate);
            intent.putExtra("periodId",periodId);
            act.startActivity(intent);
        }
    }

    @Override
    protected Fragment[] onGenerateListFragment() {
        fromDate = getIntent().getStringExtra("fromDate");
        periodId = getIntent().getStringExtra("periodId");
        return new Fragment[]{
                new RollCallChartDetailFragment()
        };
    }

    @Override
    protected boolean buildTitle(final TitleBar titleBar) {
        titleBar.enableBackFinish(this);
        titleBar.setTitleText(R.string.string_roll_call_chart_detail_title);
        return true;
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

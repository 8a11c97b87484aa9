/*
 * Hosts a single ScoreFragment as its list page, sets the title with a back action that finishes
 * the screen, and reports start and stop to Countly only when Countly is already initialized.
 */
package com.drametro.swift.teacher.biz.score.activity;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.biz.score.fragment.ScoreFragment;

import ly.count.android.sdk.Countly;

public class ScoreActivity extends BaseListActivity{

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped when Countly has not been initialized, so the screen still works without
        // analytics set up.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    protected Fragment[] onGenerateListFragment() {
        return new Fragment[]{ new ScoreFragment() };
    }

    @Override
    protected boolean buildTitle(TitleBar mTitleBar) {
        mTitleBar.enableBackFinish(this);
        mTitleBar.setTitleText("赚积分");
        return true;
    }

    /**
     * Static entry point that starts this screen from the given activity with an explicit intent
     * and no extras.
     */
    public static void launchActivity(Activity act){
        Intent intent = new Intent(act,ScoreActivity.class);
        act.startActivity(intent);
    }
}

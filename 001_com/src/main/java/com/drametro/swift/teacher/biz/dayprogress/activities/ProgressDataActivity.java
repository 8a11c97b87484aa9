/*
 * Hosts a single ProgressDataFragment as its list page under the title 我的默认流程, and reports
 * activity start and stop to the Countly analytics SDK. The Countly calls are skipped when the
 * shared instance is not initialized, so the screen runs without analytics set up.
 */
package com.drametro.swift.teacher.biz.dayprogress.activities;

import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.biz.dayprogress.fragments.ProgressDataFragment;

import ly.count.android.sdk.Countly;

public class ProgressDataActivity extends BaseListActivity {

    @Override
    protected void onStart() {
        super.onStart();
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
        ProgressDataFragment fragment = new ProgressDataFragment();
        return new Fragment[]{fragment};
    }


    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("我的默认流程");
        return true;
    }
}

/*
 * Runs the first step of the area picker: a list screen whose only page is
 * SetUserLocalAreaFragment, under a fixed title with a back button that finishes the activity.
 * Countly session tracking follows onStart and onStop, but only while the shared SDK instance
 * reports it is initialized. The UT helper receives each resume and pause.
 */
package com.drametro.swift.teacher.biz.personal.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.biz.personal.fragments.SetUserLocalAreaFragment;
import com.drametro.swift.teacher.content.ut.UT;

import ly.count.android.sdk.Countly;

public class SetUserLocalAreaActivity extends BaseListActivity{

    @Override
    protected void onStart() {
        super.onStart();
        // If the SDK is not initialized yet, the session call is skipped rather than made on an
        // unready instance.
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
        return new Fragment[]{new SetUserLocalAreaFragment()};
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("地区");
        titleBar.enableBackFinish(this);
        return true;
    }

    public static void launchActivity(Activity act){
        Intent intent = new Intent(act,SetUserLocalAreaActivity.class);
        act.startActivity(intent);
    }
    /**
     * Builds the same explicit intent as launchActivity and hands it to startActivity.
     */
    public static void launchActivityForResult(Activity act){
        Intent intent = new Intent(act,SetUserLocalAreaActivity.class);
        act.startActivity(intent);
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

/*
 * Runs the third step of the area picker, listing the districts of the city whose id arrives in
 * the "cityid" extra. The id is copied into a public field just before the single
 * SetUserLOcalThreeLevelFragment is built, and the fragment reads it back by casting its host
 * activity. Title, Countly and UT handling are the same as in the other two steps.
 */
package com.drametro.swift.teacher.biz.personal.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.biz.personal.fragments.SetUserLOcalThreeLevelFragment;
import com.drametro.swift.teacher.content.ut.UT;

import ly.count.android.sdk.Countly;

public class SetUserLocalThreeLevelActivity extends BaseListActivity{
    /**
     * Starts as "" but is overwritten from the intent, so it becomes null if the "cityid" extra is
     * missing.
     */
    public String cityId = "";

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
        // Read here, before the fragment is constructed and returned, so the value is already set
        // when the fragment queries its host.
        cityId = getIntent().getStringExtra("cityid");
        return new Fragment[]{new SetUserLOcalThreeLevelFragment()};
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("地区");
        titleBar.enableBackFinish(this);
        return true;
    }
    /**
     * The key "cityid" must match the one read in onGenerateListFragment.
     */
    public static void launchActivity(Activity act,String cityid){
        Intent intent = new Intent(act,SetUserLocalThreeLevelActivity.class);
        intent.putExtra("cityid",cityid);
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

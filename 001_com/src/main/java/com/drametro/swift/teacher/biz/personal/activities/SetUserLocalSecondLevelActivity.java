/*
 * Runs the second step of the area picker, listing the cities of the province whose id arrives in
 * the "id" extra. doCreate stores that id in a public field, and SetUserLOcalSecondLevelFragment
 * reads it by casting its host activity to this class. The title, the Countly start and stop
 * calls, and the UT resume and pause hooks work the same way as in the first-step activity.
 */
package com.drametro.swift.teacher.biz.personal.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.biz.personal.fragments.SetUserLOcalSecondLevelFragment;
import com.drametro.swift.teacher.content.ut.UT;

import ly.count.android.sdk.Countly;

public class SetUserLocalSecondLevelActivity extends BaseListActivity{
    /**
     * Province id from the launch intent. It is null when the extra was not supplied, and the
     * fragment then skips its network request.
     */
    public String id;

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
        return new Fragment[]{new SetUserLOcalSecondLevelFragment()};
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("地区");
        titleBar.enableBackFinish(this);
        return true;
    }

    @Override
    protected void doCreate() {
        super.doCreate();
        // This assignment must run before the fragment's doCreate reads the field through
        // getActivity().
        id = getIntent().getStringExtra("id");
    }

    /**
     * The id is stored under the key "id", the same key doCreate reads back.
     */
    public static void launchActivity(Activity act,String id){
        Intent intent = new Intent(act,SetUserLocalSecondLevelActivity.class);
        intent.putExtra("id",id);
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

/*
 * Hosts a single AlbumListFragment in a list activity, titled "相册列表", with a back button that
 * finishes it. Countly start and stop are reported only when the SDK is initialized. launch starts
 * it with no extras.
 */
package com.drametro.swift.teacher.biz.personal.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.biz.personal.fragments.AlbumListFragment;

import ly.count.android.sdk.Countly;

public class AlbumListActivity_new extends BaseListActivity {

    @Override
    protected void onStart() {
        super.onStart();
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStop();
    }

    @Override
    protected Fragment[] onGenerateListFragment() {
        // The one fragment here supplies the whole album list.
        return new Fragment[]{new AlbumListFragment()};
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setTitleText("相册列表");
        titleBar.enableBackFinish(this);
        return true;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity,AlbumListActivity_new.class);
        activity.startActivity(intent);
    }
}

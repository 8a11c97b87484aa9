/*
 * Shows the details of one homework as a single HomeworkDetailFragment inside BaseListActivity,
 * under a title bar whose back action finishes the screen. launchActivity puts the homework id
 * into the intent, and onGenerateListFragment copies it into the fragment's arguments. Countly
 * session tracking follows onStart and onStop.
 */
package com.drametro.swift.teacher.biz.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.activities.BaseListActivity;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.homework.fragment.HomeworkDetailFragment;

import ly.count.android.sdk.Countly;

public class HomeworkDetailActivity extends BaseListActivity {
    /**
     * launchActivity writes the extra under this key and onGenerateListFragment reads it back.
     * Changing the key in only one of the two places would leave the fragment with null.
     */
    private static final String INTENT_DETAIL_HOMEWORK_ID = "inent_detail_json";

    @Override
    protected void onStart() {
        super.onStart();
        // Countly is told about start and stop only when its shared instance is initialized, so
        // the screen still works if the SDK was never set up.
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
        HomeworkDetailFragment fragment = new HomeworkDetailFragment();
        // The homework id is passed on to the fragment. If the activity was started without the
        // extra, the fragment gets null.
        String homeworkId = getIntent().getStringExtra(INTENT_DETAIL_HOMEWORK_ID);
        Bundle bundle = new Bundle();
        // The fragment gets the id under the key extra_homework_json, so this key has to match
        // what HomeworkDetailFragment reads.
        bundle.putString("extra_homework_json", homeworkId);
        fragment.setArguments(bundle);
        return new Fragment[] { fragment };
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.enableBackFinish(this);
        titleBar.setTitleText(R.string.string_title_homework_detail);
        return true;
    }

    @Override
    protected void doCreate() {
        super.doCreate();
    }

    /**
     * Opens the detail screen for one homework, given by its id.
     */
    public static void launchActivity(Activity activity, String homeworkId) {
        Intent intent = new Intent(activity, HomeworkDetailActivity.class);
        intent.putExtra(INTENT_DETAIL_HOMEWORK_ID, homeworkId);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

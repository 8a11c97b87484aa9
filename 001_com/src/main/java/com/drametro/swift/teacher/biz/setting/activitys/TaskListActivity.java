/*
 * Hosts the upload task list inside a screen bound to the photo master. The fragment comes from
 * the layout and is looked up once after setContentView. The base class's bind callback reloads
 * it, and each draft event from the master is passed to it to update the rows. Back records an
 * analytics event and closes the screen.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.setting.fragment.TaskListFragment;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.service.external.DraftEventSender;

import java.util.HashMap;

/**
 * The upload tasks: hosts TaskListFragment (declared in ac_task_list), which lists the photo
 * drafts of the bound HPhotoMaster; the list is loaded once the master is bound and follows its
 * draft events.
 */
public class TaskListActivity extends HPhotoMasterBindActivty implements View.OnClickListener {

    private TaskListFragment mFragment;

    /**
     * A static launcher, so callers need not build the Intent themselves.
     */
    public static void launchActivity(Activity from) {
        from.startActivity(new Intent(from, TaskListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCtx.getInstance().registActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_task_list);
        // Must run after setContentView, since the fragment only exists once the layout is
        // inflated; the result is null if the layout holds no such fragment, which the callbacks
        // below check.
        mFragment = (TaskListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        findViewById(R.id.text_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_btn_back) {
            UT.event(this, "upload_photo_task_back", new HashMap<String, String>());
            finish();
        }
    }

    @Override
    protected void onBindPhotoMasterSuccess() {
        // The list is loaded only once the master is bound, because the drafts come from it.
        if (mFragment != null) {
            mFragment.refresh();
        }
    }

    @Override
    protected void handleUploadPhotoReport(DraftEventSender.DraftEvent event) {
        if (mFragment != null) {
            mFragment.update(event);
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

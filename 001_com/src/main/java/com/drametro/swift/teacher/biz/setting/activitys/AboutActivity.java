/*
 * About screen. It hides the window title, sets its own layout, shows the app version name from
 * PackageUtils with a V prefix, and configures the title bar found in that layout through
 * buildTitle.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.common.utils.PackageUtils;

public class AboutActivity extends HBaseActivity{

    private TextView mShowCurrentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_about_);
        findViews();
        setViews();
    }
    private void setViews() {
        // The title bar comes from the inflated layout, so this lookup only works after
        // setContentView.
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        buildTitle(mTitleBar);
    }
    /**
     * 设置头部
     * @param mTitleBar 属于公共模块
     */
    protected void buildTitle(TitleBar mTitleBar){
        mTitleBar.setTitleText("关于");
        mTitleBar.enableBackFinish(this);
    }
    private void findViews() {
        mShowCurrentVersion = (TextView) findViewById(R.id.show_current_version);
        // Example: a version name of 1.2.0 is displayed as V1.2.0.
        mShowCurrentVersion.setText("V" + PackageUtils.getVersionName(this));
    }
    /**
     * Static entry point that starts the about screen with an explicit intent.
     */
    public static void launchActivity(Activity act){
        Intent intent = new Intent(act,AboutActivity.class);
        act.startActivity(intent);
    }
}

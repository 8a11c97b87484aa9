/*
 * Developer settings screen with a debug-log toggle and a readout of the Countly preference file
 * size. The toggle is visible only when AppCtx reports debugging, and it mirrors the debug-log
 * flag in mSettingConfig. Clicking it writes the new state back. A second click target asks for
 * confirmation, then clears the COUNTLY_STORE preferences and resets the readout. onClick
 * dispatches by view id.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;

import java.io.File;

public class DevConfigActivity extends HBaseActivity implements View.OnClickListener{

    private ToggleButton mDebugModeButton;
    private TextView mCountlyShareState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting_dev);

        initViews();
        setViews();
    }

    private void initViews() {
        mDebugModeButton = (ToggleButton) findViewById(R.id.togglebtn_debug);
        mDebugModeButton.setVisibility(AppCtx.getInstance().isDebugging() ? View.VISIBLE : View.GONE);
        // The initial state comes from the stored setting, so the toggle shows it before any
        // click.
        mDebugModeButton.setChecked(AppCtx.getInstance().mSettingConfig.isEnableDebugLogSave());

        mCountlyShareState = (TextView) findViewById(R.id.textCountlySharePre);
    }

    private void setViews(){
        // Reads the preferences XML file directly to measure its size. If the file is absent, the
        // length stays 0.
        File f = new File("/data/data/com.drametro.swift.teacher/shared_prefs/COUNTLY_STORE.xml");
        long len = 0;
        if(f.exists()){
            len = f.length();
        }
        // Integer division rounds down: 2047 bytes shows as 1kib, and anything under 1024 bytes
        // shows as 0kib.
        mCountlyShareState.setText((len / 1024) + "kib");
    }

    private void updateDebugModeEnable() {
        // Reads the state after the toggle has already flipped itself, so the stored flag matches
        // what the user sees.
        boolean isChecked = mDebugModeButton.isChecked();
        AppCtx.getInstance().mSettingConfig.setEnableDebugLogSave(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.togglebtn_debug:
                updateDebugModeEnable();
                break;
            case R.id.countlySharePreLayout:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("是否对Countly share 进行清除操作？")
                        .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                File f = new File("/data/data/com.drametro.swift.teacher/shared_prefs/COUNTLY_STORE.xml");
                                if(f.exists()){
                                    // Clears through the SharedPreferences API instead of deleting
                                    // the file, so the in-memory preferences are emptied as well.
                                    // apply() writes to disk asynchronously.
                                    SharedPreferences sharedPreferences = getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE);
                                    sharedPreferences.edit().clear().apply();
                                }
                                // Set directly instead of measured again, because the file on disk
                                // may keep its old size until apply() finishes writing.
                                mCountlyShareState.setText("0kib");
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog and leaves the preferences and the
                                // readout untouched.
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }
}

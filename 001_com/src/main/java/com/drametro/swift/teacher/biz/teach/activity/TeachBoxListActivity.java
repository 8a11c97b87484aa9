/*
 * Shows a list view backed by TeachBoxListAdapter and lets the user scan a QR code. The scanned
 * text is saved through TeachCtx, and a server-info-changed broadcast is sent. The screen then
 * listens on "action_hope_service" for Wi‑Fi connect start, failure and connected commands,
 * showing a progress dialog, offering a retry, or starting the lesson. startLesson sends a Lesson
 * built from the course and lesson ids in the launch intent. It takes the tiny-lesson path when a
 * non-empty type string was given, and opens TeachActivity2 otherwise.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.TeachBoxListAdapter;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;

import java.io.Serializable;

/**
 * 盒子列表，扫描二维码连接后开始上课
 */
public class TeachBoxListActivity extends HBaseActivity {
    private static final String EXTRA_COURSE = "EXTRA_COURSE";
    private static final String EXTRA_LESSONES = "extra_lessons";
    private static final String EXTRA_TYPE = "extra_TYPE";
    /**
     * Request code given to the scanner and checked in onActivityResult.
     */
    private static int REQUEST_CODE = 0x01;

    private TeachBoxListAdapter mAdapter;
    private Lesson mLesson;
    private ProgressDialog mDialog;
    private BroadcastReceiver mReceiver;
    private String type;

    /**
     * Sets a type but no course, so onCreate reads the course id as 0 and startLesson takes the
     * tiny-lesson path when the type is non-empty.
     */
    public static void launchActivity(Activity from, String type, int lesson) {
        Intent intent = new Intent(from, TeachBoxListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_LESSONES, lesson);
        from.startActivity(intent);
    }

    /**
     * Sets no type, so type stays null and startLesson takes the regular TeachActivity2 path.
     */
    public static void launchActivity(Activity from, int course, int lesson) {
        Intent intent = new Intent(from, TeachBoxListActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_LESSONES, lesson);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Missing course or lesson extras default to 0 in the Lesson built below.
        int course = getIntent().getIntExtra(EXTRA_COURSE, 0);
        int lesson = getIntent().getIntExtra(EXTRA_LESSONES, 0);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        setContentView(R.layout.ac_boxlist);
        ListView lv = (ListView) findViewById(R.id.listView);
        mAdapter = new TeachBoxListAdapter(this);
        mLesson = new Lesson();
        mLesson.setCourseId(course);
        mLesson.setId(lesson);
        lv.setAdapter(mAdapter);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("盒子列表");
        titleBar.enableBackFinish(this);
        titleBar.setRightIconFontText(R.string.symbol_scan);
        titleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scanQrCode();
            }
        });
        // One progress dialog is reused for every connect attempt.
        mDialog = new ProgressDialog(this);
        // 监听wifi连接信息
        mReceiver = new MyBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        // On API 33 and later the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);

    }

    private void saveQrCode(String qrcode) {
        TeachCtx.saveTvInfo(this, qrcode);
    }

    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null,
                null);
    }

    private void scanQrCode() {
        QRScanLauncher.openToScan(this, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String qrCode;
        // A null result or a different request code is ignored. Only RESULT_OK saves the code; the
        // fall-through into default only breaks.
        if (data == null) {
            return;
        }
        if (requestCode != REQUEST_CODE) {
            return;
        }
        switch (resultCode) {
        case Activity.RESULT_OK:
            qrCode = data.getStringExtra("SCAN_RESULT");
            // The scanned text is stored first, and then the change is announced with
            // BROAD_SERVERINFO_CHANGED.
            saveQrCode(qrCode);
            broadServerInfoChange();
        default:
            break;
        }
    }

    private void onWifiConnectStart() {
        // Any dialog already showing is dismissed, then the same dialog is shown again as
        // cancelable with the connecting hint.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setCancelable(true);
        mDialog.setTitle("");
        mDialog.setMessage(getString(R.string.wifi_connect_dialog_hint));
        mDialog.show();

    }

    private void onWifiConnectFail(String ssid) {
        // Reacts only when the failed SSID equals the one TeachCtx returns for this context;
        // failures on other networks are ignored. The SSID must be non-null.
        if (ssid.equals(TeachCtx.getSSID(this))) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // 连接失败时询问是否重试
            AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("连接失败，是否重试").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // 重新广播服务器信息变更
                                    broadServerInfoChange();
                                }
                            }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            }).create();
            alert.show();
        }
    }

    private void onConnect() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        startLesson();
    }

    /**
     * A non-empty type broadcasts a TinyLesson carrying that type and the lesson id, then opens
     * TinyTeachActivity. Otherwise the full Lesson is broadcast and TeachActivity2 opens without a
     * lesson extra, so its list fills from a later BROAD_CURRENT_LESSON command.
     */
    public void startLesson() {
        if (null != type && type.length() > 0) {
            TinyLesson tLesson = new TinyLesson();
            tLesson.type = type;
            tLesson.id = mLesson.getId();
            TeachCtx.broadIntent(this, TeachCtx.BROAD_START_TINYLESSON, null, tLesson,
                    null);
            TinyTeachActivity.launchActivity(this, type, mLesson);
        } else {
            TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON, mLesson, null, null);
            TeachActivity2.launchActivity(this);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            // For BROAD_WIFICONNECT_FAIL the Serializable extra carries the SSID as a String.
            // Unknown commands, including a missing one read as 0, fall to default and do nothing.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            intent.getParcelableExtra("Parcelable_extra_data");
            Serializable serializable = intent
                    .getSerializableExtra("Serializable_extra_data");

            switch (cmd) {
            case TeachCtx.BROAD_WIFICONNECT_START:
                onWifiConnectStart();
                break;
            case TeachCtx.BROAD_WIFICONNECT_FAIL:
                onWifiConnectFail((String) serializable);
                break;
            case TeachCtx.BROAD_CONNECT:
                onConnect();
                break;
            default:
                break;
            }
        }
    }
}

/*
 * Lets the teacher bind a chosen course and its lessons to a TV box by scanning the box's QR code.
 * `launchActivity` passes the course id, the lesson ids and a type as intent extras, which
 * `onCreate` reads back into fields. The title bar's scan button opens the scanner. When a
 * successful result returns, the scanned string is saved as the TV info. It is then sent with the
 * stored course and lesson ids in a select-course request, and a server-info-changed broadcast
 * follows. The activity then opens `TeachMainActivity` with the same type and finishes.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.AppCallback;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.BoxListAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;

public class BoxListActivity extends HBaseActivity {
    private static final String EXTRA_COURSE = "EXTRA_COURSE";
    /**
     * The same code is passed to the scanner and checked in `onActivityResult`, so both must stay
     * equal for the result to be handled.
     */
    private static int REQUEST_CODE = 1;

    private BoxListAdapter mAdapter;

    private static final String EXTRA_LESSONES = "extra_lessons";
    private static final String EXTRA_TYPE = "extra_type";

    private String courseid;
    private String lessonids;
    private int type;

    /**
     * `type` is forwarded unchanged to `TeachMainActivity` after a box is chosen; the receiver
     * falls back to 0 if the extra is absent.
     */
    public static void launchActivity(Activity from, String courseid, String lessonids,int type) {
        Intent intent = new Intent(from, BoxListActivity.class);
        intent.putExtra(EXTRA_COURSE, courseid);
        intent.putExtra(EXTRA_LESSONES, lessonids);
        intent.putExtra(EXTRA_TYPE, type);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        courseid = getIntent().getStringExtra(EXTRA_COURSE);
        lessonids = getIntent().getStringExtra(EXTRA_LESSONES);
        // The default of 0 applies only when the extra is missing.
        type = getIntent().getIntExtra(EXTRA_TYPE,0);

        setContentView(R.layout.ac_boxlist);
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new BoxListAdapter(this);
        listView.setAdapter(mAdapter);


        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.enableBackFinish(this);
        titleBar.setTitleText("盒子列表");
        titleBar.setRightIconFontText(R.string.symbol_scan);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrCode();
            }
        });

    }

    private void saveQrCode(final String qrCode) {
        TeachCtx.saveTvInfo(this, qrCode);
    }

    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
    }

    private void scanQrCode() {
        QRScanLauncher.openToScan(this, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handled only when data is present, the result code is `RESULT_OK` and the
        // request code matches; a cancelled scan does nothing.
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK:
                    if (requestCode == REQUEST_CODE) {
                        String qrInfo = data.getStringExtra("SCAN_RESULT");
                        // The scanned string is stored first, then used as the box id for the
                        // request, and only then is the server-info change broadcast. The
                        // broadcast still runs after `selectCourse` calls `finish`, because
                        // `finish` does not stop the current method.
                        saveQrCode(qrInfo);
                        selectCourse(qrInfo);
                        broadServerInfoChange();
                    }
                    break;
            }
        }
    }

    public void selectCourse(String boxid) {
        // The HTTP request runs asynchronously, and its callback only logs the reply or the
        // exception. The session id and auth token come from `LtNetUtils` at call time.
        AppCtx.getInstance().getTeachHttpService()
                .selectCourse(BoxListActivity.this, LtNetUtils.getSessionId(),
                        LtNetUtils.getAuthToken(),
                        courseid, lessonids, boxid, new AppCallback<String>() {
                            @Override
                            public void callback(String s) {
                                LtLog.i("", "select course :" + s);
                            }

                            @Override
                            public void onError(Exception ex) {
                                LtLog.i("", "select course error :" + ex);
                            }
                        });

        // Navigation happens right away, without waiting for the request to succeed, so a failed
        // selection is visible only in the log.
        TeachMainActivity.launchActivity(BoxListActivity.this, type);
        finish();
    }
}

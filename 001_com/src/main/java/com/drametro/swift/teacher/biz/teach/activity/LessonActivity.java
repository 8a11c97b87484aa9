/*
 * Lists the lessons of one course and starts playing a chosen lesson. `launchActivity` passes a
 * `Course` and a type (0 or 1). `onCreate` announces itself on the app's broadcast channel,
 * registers for "action_hope_service", and reads the intent while building the views. It then
 * broadcasts a lesson request carrying the type and the course's directory. When a command-122
 * broadcast comes back, `updateLessons` clears the adapter. It then refills it one lesson at a
 * time from `HopeXml` (type 0) or `TinyXml` (any other type). `startLesson` broadcasts the chosen
 * lesson to the service and opens `PlayingCourse_OldBoxActivity`. Resume and stop are also
 * broadcast with this class.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.LessonAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.HopeXml;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.TinyXml;
import com.drametro.swift.teacher.biz.teach.module.Course;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;
import com.drametro.swift.teacher.biz.tvbox.activities.PlayingCourse_OldBoxActivity;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;

public class LessonActivity extends HBaseActivity {
    private static final String TAG = LessonActivity.class.getSimpleName();

    /**
     * Extra keys shared by `launchActivity` and `getIntentData`; both sides must use the same
     * strings.
     */
    private static final String EXTRA_COURSE = "extra_couseid";
    private static final String EXTRA_COURSETYPE = "extra_cousetype";
    private static int REQUEST_CODE = 1;
    private ListView mListView;

    private LessonAdapter mAdapter;
    /**
     * Chooses the empty-list hint; nothing in this class sets it to true, so `getEmptyText`
     * returns the not-connected hint.
     */
    private boolean mConnected = false;
    private ProgressDialog mDialog;
    /**
     * Lesson source type from the launching intent: 0 uses `HopeXml`, and other values use
     * `TinyXml` in `updateLessons`. In `startLesson`, however, only 0 and 1 do anything.
     */
    private int mType;
    private int mCourseId;
    private Course mCourse;
    private BroadcastReceiver mReceiver;
    private TextView mEmptyTextview;
    private int mSelectedLessonId;

    private ProgressDialog mUpdateTvBoxDialog;

    /**
     * Reused by `startLesson` for each launch of the player activity.
     */
    private Intent intent=null;
    //得到文件管理工具
    private FileTools fileTools = new FileTools();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_lesson);

        // The create broadcast goes out before anything else, even before the receiver is
        // registered.
        broadCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        mReceiver = new MyBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);

        // `initview` must run before the next lines because it calls `getIntentData`, which sets
        // `mCourse` and `mType`.
        initview();


        String courseDir = mCourse.getDir();
        // Falls back to the course UUID when the course has no directory, so the lesson request
        // always carries some identifier. Example: a course with dir null and uuid "abc" sends
        // "abc".
        if (courseDir == null) {
            courseDir = mCourse.getUuid();
        }
        // The reply to this request is expected as the command-122 broadcast that
        // `MyBroadcastReceiver` turns into `updateLessons`.
        TeachCtx.broadIntent(this, TeachCtx.BROAD_REQUEST_LESSONS, null, new TeachCtx.HopeSerializableModule(mType, courseDir), null);
    }

    private void initview() {
        mListView = (ListView) findViewById(R.id.listView);
        mEmptyTextview = (TextView) findViewById(R.id.empty_text);
        // The hint text is set before `getIntentData`, but it depends only on `mConnected`; the
        // view starts hidden.
        mEmptyTextview.setText(getEmptyText());
        mEmptyTextview.setVisibility(View.GONE);

        getIntentData();

        mAdapter = new LessonAdapter(this);
        // The adapter needs both the course's own type and the lesson source type to render rows.
        mAdapter.setmCourseType(mCourse.getType());
        mAdapter.setmLessonType(mType);
        mListView.setAdapter(mAdapter);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.enableBackFinish(this);
        titleBar.setTitleText(R.string.lesson_activity_title);

        mDialog = new ProgressDialog(this);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or non-`Course` extra fails here or on `getId`, because the course is used
            // without a null check.
            mCourse = (Course) intent.getSerializableExtra(EXTRA_COURSE);
            mCourseId = mCourse.getId();
            mType = intent.getIntExtra(EXTRA_COURSETYPE, 0);
        }
    }

    private void updateLessons() {
        // The adapter is reset before loading, so a repeated 122 broadcast replaces the list
        // instead of appending duplicates.
        mAdapter.reset();
        if (mType == 0) {
            HopeXml.getInstance().getLessons(mCourse.getId(),
                    new HopeXml.HopeXmlCallback() {
                        @Override
                        public void moduleCallback(Lesson modules) {
                            // Each lesson is appended as its callback arrives, so the list grows
                            // incrementally.
                            mAdapter.addDate(modules);
                        }

                        @Override
                        public void lessonFinish() {
                        }
                    });
        } else {
            TinyXml.getInstance().getLessons(mCourse.getId(),
                    new TinyXml.HopeXmlCallback() {
                        @Override
                        public void moduleCallback(Lesson modules) {
                            mAdapter.addDate(modules);
                        }

                        @Override
                        public void lessonFinish() {
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop and resume are announced with this class, so the receiver of `action_hope_service`
        // can track which screen is in front.
        broadStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreate`.
        unregisterReceiver(mReceiver);
        LtLog.i(TAG, "------------------lesson activity ondestroy");
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only command 122 is acted on; a missing command reads as 0 and is ignored.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            intent.getParcelableExtra("Parcelable_extra_data");
            intent.getParcelableArrayListExtra("extra_data_list");
            LtLog.i(TAG, "LessonFragment onrecive:" + cmd);
            switch (cmd) {
                case 122:
                    updateLessons();
                    break;
            }
        }
    }

    private void onWifiConnectStart() {
    }

    private void onWifiConnectFinish() {
    }

    private void showLessonRequestDialog() {
    }

    private void requestLessonFinish() {
    }

    private String getEmptyText() {
        return mConnected ? getString(R.string.lesson_connected_empty_hint)
                : getString(R.string.lesson_empty_hint);
    }

    /**
     * Type 0 sends the `Lesson` itself to the service. Type 1 sends a `TinyLesson` built from the
     * course type and the lesson id. Both then open the player with the lesson under
     * "extra_xml_name", "course_type" set to the type and "whereFrom" set to 1. Other types do
     * nothing.
     */
    public void startLesson(Lesson lesson) {
        Bundle bundle = null;
        TinyLesson tiny;

        switch (mType) {
            case 0:
                bundle = new Bundle();
                bundle.putString("type", "tesekecheng");
                TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON, lesson, null, null);
                intent=new Intent(LessonActivity.this,PlayingCourse_OldBoxActivity.class);
                intent.putExtra("extra_xml_name",lesson);
                intent.putExtra("course_type", 0);
                // `FLAG_ACTIVITY_NEW_TASK` is added to both player launches.
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("whereFrom",1);
                startActivity(intent);
                break;

            case 1:
                bundle = new Bundle();
                bundle.putString("type", "weikecheng");
                tiny = new TinyLesson();
                tiny.type = mCourse.getType();
                tiny.id = lesson.getId();

                TeachCtx.broadIntent(this, TeachCtx.BROAD_START_TINYLESSON, null, tiny, null);
                intent=new Intent(LessonActivity.this,PlayingCourse_OldBoxActivity.class);
                // Only the type-1 path adds the course type, which the player reads under
                // "EXTRA_COURSETYPE".
                intent.putExtra("EXTRA_COURSETYPE", mCourse.getType());
                intent.putExtra("extra_xml_name",lesson);
                //说明是小盒子
                intent.putExtra("course_type", 1);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("whereFrom",1);
                startActivity(intent);
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK:
                    // A successful scan saves the QR text as the TV info and then broadcasts a
                    // server-info change; unlike `BoxListActivity`, no course is selected here.
                    if (requestCode == REQUEST_CODE) {
                        LtLog.i(TAG, "onActivityResult:" + data.getStringExtra("SCAN_RESULT"));
                        String qrInfo = data.getStringExtra("SCAN_RESULT");
                        saveQrCode(qrInfo);
                        broadServerInfoChange();
                    }
                    break;
            }
        }
    }

    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
    }

    private void broadStop() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    private void broadResume() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_RESUME, null, getClass(), null);
    }

    private void broadCreate() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_ACTIVIT_CREATE, null, getClass(), null);
    }

    private void saveQrCode(final String qrCode) {
        TeachCtx.saveTvInfo(this, qrCode);
    }

    private void scanQrCode() {
        QRScanLauncher.openToScan(this, REQUEST_CODE);
    }

    /**
     * The `Course` goes into the intent as a Serializable extra, matching `getSerializableExtra`
     * in `getIntentData`.
     */
    public static void launchActivity(Activity from, Course course,
                                      int type) {
        Intent intent = new Intent(from, LessonActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_COURSETYPE, type);
        from.startActivity(intent);
    }
}

/*
 * Shows the lessons passed in the launching intent as a checkable list. The title bar's confirm
 * button sends the checked lesson ids to the server for a box and downloads the checked lessons'
 * files into a local course folder. How it picks the box depends on the saved box list. With none,
 * a dialog offers a QR scan, and onActivityResult finishes the work. With one, that box is used
 * directly. With two or more, the choice passes to BoxListActivity. The type extra picks the
 * folder scheme and is passed on to the next screens. The ids field carries the selection from the
 * click handler into onActivityResult.
 */
package com.drametro.swift.teacher.biz.teach.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.AppCallback;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.activity.BoxListActivity;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonLesson;
import com.drametro.swift.teacher.biz.teach.library.adapter.LibraryLessonAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.HopeXml;
import com.drametro.swift.teacher.biz.teach.ltutils.HttpDownLoad;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 课程列表界面
 */
public class TinyLibraryLessonActivity extends Activity {

    private static final String TAG = TinyLibraryLessonActivity.class.getSimpleName();
    /**
     * Intent extra keys, written by launchActivity and read back in initview.
     */
    private static final String EXTRA_LESSONS = "extra_lessons";
    private static final String EXTRA_COURSENAME = "extra_course";
    private static final String EXTRA_TYPE ="extra_type";
    private static final String EXTRA_COURSEID = "extra_id";
    private ListView mListView;
    private LibraryLessonAdapter mAdapter;
    /**
     * Selected lesson ids joined by LtNetUtils.getParams. It is set in the confirm click before
     * any scan can start, so onActivityResult can reuse it.
     */
    String ids ;
    /**
     * Request code passed to the QR scanner and matched in onActivityResult.
     */
    private static int REQUEST_CODE  = 1;
    private String mCourseId;
    /**
     * 0 selects mkCoursePath and 1 selects mkTinyCoursePath; any other value leaves mBasePath
     * null.
     */
    private int type;
    /**
     * Local folder that HttpDownLoad writes the selected lesson files into.
     */
    private String mBasePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_lesson);
        // An account that is not ready sends the user to login and finishes this screen, but
        // initview below still runs in either case.
        if(!AppCtx.getInstance().mAccountInfo.isReady()){
            LoginActivity.launch(this);
            finish();
        }

        initview();
    }

    private void initview() {
        mListView = (ListView) findViewById(R.id.listView);
        // May be null when the extra is absent; the adapter's getCount treats a null list as
        // empty.
        List<JsonLesson> lessons = getExtraLessons();
        mCourseId = getIntent().getStringExtra(EXTRA_COURSEID);

        mAdapter = new LibraryLessonAdapter(this, lessons);
        type =getIntent().getIntExtra(EXTRA_TYPE, 0);
        switch (type){
            case 0:
                mBasePath = TeachCtx.mkCoursePath(mCourseId);
                break;
            case 1:
                mBasePath = TeachCtx.mkTinyCoursePath(mCourseId);
                break;
        }
        mListView.setAdapter(mAdapter);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.enableBackFinish(this);
        titleBar.setTitleText(getIntent().getStringExtra(EXTRA_COURSENAME));
        titleBar.setRightText("确定");
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelected() hands back the adapter's own list, which is never null, so an
                // empty selection is caught by the isEmpty check below.
                List<String> selecteId = mAdapter.getSelected();
                // Read on every click, so a box saved by an earlier scan is seen here.
                String[] boxList = TeachCtx.getBoxList(TinyLibraryLessonActivity.this);
                if(selecteId != null && !selecteId.isEmpty()){
                    ids = LtNetUtils.getParams(selecteId);
                    if(boxList == null||boxList.length==0){
                        AlertDialog dialog = new AlertDialog.Builder(TinyLibraryLessonActivity.this).setTitle("提示").setMessage("当前无盒子，是否现在扫描").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                                                                                                                            @Override
                                                                                                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                                                                                                scanQrCode();
                                                                                                                                                                            }
                                                                                                                                                                        }
                        ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                        dialog.show();
                    }else{
                        // Two or more boxes: the course id, joined ids and type go to
                        // BoxListActivity instead of being sent from here.
                        if(boxList.length >=2){
                            BoxListActivity.launchActivity(TinyLibraryLessonActivity.this, mCourseId, ids,type
                            );
                        }else{
                            // Exactly one box: the selection goes to that box, and the server's
                            // reply is only logged.
                            AppCtx.getInstance().getTeachHttpService().selectCourse(TinyLibraryLessonActivity.this, LtNetUtils.getSessionId(), LtNetUtils.getAuthToken(), mCourseId, ids, boxList[0], new AppCallback<String>() {
                                @Override
                                public void callback(String s) {
                                    LtLog.i(TAG, "select course :" + s);
                                }

                                @Override
                                public void onError(Exception e) {
                                    LtLog.e(TAG, "error:" + e);
                                }
                            });

                            // Opened straight away, without waiting for selectCourse to answer.
                            TeachMainActivity.launchActivity(TinyLibraryLessonActivity.this,type);
                        }
                    }
                    // The download starts here only when a box is saved; after a scan it starts
                    // in onActivityResult.
                    if(boxList != null && boxList.length > 0){
                        HttpDownLoad.startDownloadTask(getSelectedFiles(), mBasePath,
                                new HttpDownLoad.TaskCallback() {
                                    @Override
                                    public void finished() {
                                        LtLog.i(TAG, "lesson xml download over");
                                        // The cached XML list is reset before the course-change
                                        // broadcast, so receivers reload the newly downloaded
                                        // files.
                                        HopeXml.getInstance().reset();//重载xml list
                                        TeachCtx.broadIntent(TinyLibraryLessonActivity.this, TeachCtx.BROAD_COURSE_CHANGE,
                                                null, null, null);
                                    }
                                });
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan can return null data, which is ignored here.
        if(data == null) return;
        if(requestCode == REQUEST_CODE){
            // Only RESULT_OK is handled; any other result code does nothing.
            switch (resultCode){
                case RESULT_OK:
                    String qrCode = data.getStringExtra("SCAN_RESULT");
                    LtLog.i(TAG, "onActivityResult:"+qrCode);
                    // The scanned code is saved and announced first, then the course is selected
                    // for the box name taken from the same code.
                    saveQrCode(qrCode);
                    broadServerInfoChange();
                    AppCtx.getInstance().getTeachHttpService().selectCourse(TinyLibraryLessonActivity.this, LtNetUtils.getSessionId(), LtNetUtils.getAuthToken(), mCourseId, ids, TeachCtx.getNamefromQrcode(qrCode), new AppCallback<String>() {
                        @Override
                        public void callback(String s) {
                            LtLog.i(TAG, "select course :" + s);

                        }

                        @Override
                        public void onError(Exception e) {
                            LtLog.e(TAG, "error:" + e);
                        }
                    });
                    TeachMainActivity.launchActivity(TinyLibraryLessonActivity.this, type);
                    // Same download as in the confirm click, run here because that path skipped it
                    // when no box was saved.
                    HttpDownLoad.startDownloadTask(getSelectedFiles(), mBasePath,
                                    new HttpDownLoad.TaskCallback() {
                                    @Override
                                     public void finished() {
                                        LtLog.i(TAG, "lesson xml download over");
                                        HopeXml.getInstance().reset();//重载xml list
                                        TeachCtx.broadIntent(TinyLibraryLessonActivity.this, TeachCtx.BROAD_COURSE_CHANGE,
                                                       null, null, null);
                                        }
                                    });
                    break;
            }
        }
    }

    /**
     * Persists the scanned code through TeachCtx so later clicks find a box in getBoxList.
     */
    private void saveQrCode(String qrCode) {
        TeachCtx.saveTvInfo(this,qrCode);
    }

    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED,
                null, null, null);
    }

    /**
     * The scan result returns through onActivityResult under REQUEST_CODE.
     */
    private void scanQrCode() {
        QRScanLauncher.openToScan(this,REQUEST_CODE);
    }

    /**
     * Builds the list by adding each selected lesson's XML url in selection order, then the first
     * selected lesson's course url once. For example, selecting B then A gives [B.xml, A.xml,
     * B.course]. An empty selection gives an empty list.
     */
    private List<String> getSelectedFiles() {
        List<JsonLesson> selectedLesson = mAdapter.getSelectedLesson();
        List<String> selectedFile = new ArrayList<String>();
        if (selectedLesson != null && selectedLesson.size() > 0) {
            for (int i = 0; i < selectedLesson.size(); i++) {
                selectedFile.add(selectedLesson.get(i).getXmlurl());
            }
            selectedFile.add(selectedLesson.get(0).getCourseurl());
        }
        return selectedFile;
    }

    /**
     * Returns null if there is no intent or no lessons extra.
     */
    private List<JsonLesson> getExtraLessons() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getParcelableArrayListExtra(EXTRA_LESSONS);
        }
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LtLog.i(TAG, "------------------lesson activity ondestroy");
    }

    /**
     * Entry point for this screen; type should be 0 or 1 to get a download folder.
     */
    public static void launchActivity(Activity from, ArrayList<JsonLesson> lessons,String courseName,String courseId,int type) {
        Intent intent = new Intent(from, TinyLibraryLessonActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LESSONS,lessons);
        intent.putExtra(EXTRA_COURSENAME,courseName);
        intent.putExtra(EXTRA_COURSEID,courseId);
        intent.putExtra(EXTRA_TYPE,type);
        from.startActivity(intent);
    }
}

/*
 * Lets the teacher pick lessons from one course and send them to a box. The lessons, course name,
 * id and type arrive as intent extras. The confirm button acts on how many boxes TeachCtx knows:
 * with none it offers a QR scan, with two or more it opens a box chooser, and with one it asks the
 * service to select the course on that box. A scanned code comes back in onActivityResult, which
 * saves it, broadcasts the server change and selects the course on the scanned box.
 */
package com.drametro.swift.teacher.biz.teach.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;
import com.drametro.swift.teacher.content.scan.QRScanLauncher;

import java.util.ArrayList;
import java.util.List;

public class LibraryLessonActivity extends Activity {

    private static final String TAG = LibraryLessonActivity.class.getSimpleName();
    private static final String EXTRA_LESSONS = "extra_lessons";
    private static final String EXTRA_COURSEID = "extra_id";
    private static final String EXTRA_COURSENAME = "extra_course";
    private static final String EXTRA_TYPE = "extra_type";




    private LibraryLessonAdapter mAdapter;
    private ListView mListView;
    private String mBasePath;
    private String mCourseId;
    String ids;




    /**
     * 0 means a full course and 1 a tiny course; the value picks the base path and is passed on to
     * the next screen.
     */
    private int type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_lesson);
        // finish only schedules the close, so initview below still runs before the login screen
        // takes over.
        if (!AppCtx.getInstance().mAccountInfo.isReady()) {
            LoginActivity.launch(this);
            finish();

        }
        initview();
    }
/**
 * Shared by scanQrCode and onActivityResult so that a scan result can be matched to its request.
 */
private static int REQUEST_CODE=1;
   private  void initview() {

        mListView = (ListView)findViewById(R.id.listView);
       List<JsonLesson> lessons =getExtraLessons();
       mCourseId = getIntent().getStringExtra(EXTRA_COURSEID);
       mAdapter = new LibraryLessonAdapter(this,lessons);
       type = getIntent().getIntExtra(EXTRA_TYPE, 0);
       // Any type other than 0 or 1 leaves mBasePath null.
       switch (type) {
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
               // A null or empty selection makes the confirm button do nothing.
               List<String> selecteId = mAdapter.getSelected();
               String[] boxList = TeachCtx.getBoxList(LibraryLessonActivity.this);
               if(selecteId != null && !selecteId.isEmpty()) {
                   // The joined ids are kept in a field because the scan path reads them later in
                   // onActivityResult.
                   ids = LtNetUtils.getParams(selecteId);
                   // With no box saved, the activity stays open, since the scan result must come
                   // back to it.
                   if(boxList == null || boxList.length == 0) {
                       Dialog alertDialog = new AlertDialog.Builder(LibraryLessonActivity.this).
                               setTitle("提示").
                               setMessage("当前无盒子，是否现在扫描").
                               setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       scanQrCode();
                                   }
                               }).
                               setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {

                                   }
                               }).
                               create();
                       // Cancel only closes the dialog; the selection stays and ids remains set.
                       alertDialog.show();
                   } else {
                       // Two or more boxes go to BoxListActivity so one can be chosen; exactly one
                       // box gets the course directly.
                       if(boxList.length >= 2 ) {
                           BoxListActivity.launchActivity(LibraryLessonActivity.this,mCourseId,ids,type);
                       }else {
                           AppCtx.getInstance().getTeachHttpService().selectCourse(LibraryLessonActivity.this,LtNetUtils.getSessionId(), LtNetUtils.getAuthToken(), mCourseId, ids, boxList[0], new AppCallback<String>() {
                                    @Override
                                    public void callback(String s) {
                                        LtLog.i(TAG, "select course :" + s);
                                     }
                                    @Override
                                    public void onError(Exception e) {
                                        LtLog.e(TAG, "error:" + e);
                                     }
                                });
                           // Opened right away; the selectCourse callbacks only log, so the main
                           // screen does not wait for the reply.
                           TeachMainActivity.launchActivity(LibraryLessonActivity.this,type);

                       }
                       // Reached in both box branches but not in the no-box branch.
                       LibraryLessonActivity.this.finish();
                   }


               }

           }
       });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, or from another request, is ignored, and only RESULT_OK is acted
        // on.
        if(null != data && requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    String qrCode = data.getStringExtra("SCAN_RESULT");
                    LtLog.i(TAG,"onActivityResult:" + qrCode);
                    saveQrCode(qrCode);
                    broadServerInfoChange();

                    // The box sent to selectCourse is the name TeachCtx extracts from the scanned
                    // code, not an entry of the saved box list.
                    AppCtx.getInstance().getTeachHttpService().selectCourse(this,LtNetUtils.getSessionId(), LtNetUtils.getAuthToken(), mCourseId, ids, TeachCtx.getNamefromQrcode(qrCode), new AppCallback<String>() {
                        @Override
                        public void callback(String s) {
                            LtLog.i(TAG, "select course :" + s);
                         }
                        @Override
                        public void onError(Exception e) {
                            LtLog.e(TAG, "error:" + e);
                         }
                    });
                    // Unlike the confirm path, this activity is not finished after it launches the
                    // main screen.
                    TeachMainActivity.launchActivity(this, type);
                    break;
                default:
            }

        }
    }
    private void saveQrCode(String qrCode) {
        TeachCtx.saveTvInfo(this,qrCode);
    }
    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED,null,null,null);
    }



    private void scanQrCode() {
        QRScanLauncher.openToScan(this, REQUEST_CODE);
    }

    /**
     * Returns each selected lesson's xmlurl, then the first selected lesson's courseurl once at
     * the end; for lessons A and B it gives [A.xmlurl, B.xmlurl, courseurl]. No selection gives an
     * empty list.
     */
    private List<String> getSelectedFiles() {
        List<JsonLesson> selectedLesson = mAdapter.getSelectedLesson();
        List<String> selectedFile = new ArrayList<>();
        if(selectedLesson != null && selectedLesson.size() > 0){
            for (int i=0;i<selectedLesson.size();i++){
                selectedFile.add(selectedLesson.get(i).getXmlurl());
            }
            selectedFile.add(selectedLesson.get(0).getCourseurl());
        }
        return selectedFile;
    }

    /**
     * Returns null when there is no intent or no lessons extra; the adapter receives that value as
     * it is.
     */
    private List<JsonLesson> getExtraLessons() {
        Intent intent = getIntent();
        if (null != intent) {
            return  intent.getParcelableArrayListExtra(EXTRA_LESSONS);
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
     * Packs every extra this activity reads in initview, with the lessons sent as a Parcelable
     * list.
     */
    public static void launchActivity(Activity from, ArrayList<JsonLesson> lessons , String courseName, String courseId ,int type) {
        Intent intent = new Intent(from, LibraryLessonActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_LESSONS, lessons);
        intent.putExtra(EXTRA_COURSENAME,courseName);
        intent.putExtra(EXTRA_COURSEID,courseId);
        intent.putExtra(EXTRA_TYPE,type);

        from.startActivity(intent);
    }
}

/*
 * Lists the course library. The screen sets up a title bar and a list, then asks the teaching HTTP
 * service for courses using the current session id and auth token. It parses the returned JSON
 * into courses and hands them to the adapter.
 */
package com.drametro.swift.teacher.biz.teach.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.AppCallback;
import android.os.Bundle;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonCourse;
import com.drametro.swift.teacher.biz.teach.jsonmodule.ParseJson;
import com.drametro.swift.teacher.biz.teach.library.adapter.LibraryCourseAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;

import java.util.List;

public class LibraryCourseActivity extends Activity {
    private final static String TAG = LibraryCourseActivity.class.getSimpleName();
    private LibraryCourseAdapter mAdapter;
    private List<JsonCourse> jsonCourses;
    /**
     * Starts this screen with no extras; everything it shows is fetched in onCreate.
     */
    public static void launchActivity(Activity from) {
        Intent intent = new Intent(from, LibraryCourseActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LtLog.i(TAG, "lessonLibraryActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_course_library);
        initView();
        // Runs after initView because the callbacks write into mAdapter.
        getCourseList();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.enableBackFinish(this);
        titleBar.setTitleText("课程库");
        mAdapter = new LibraryCourseAdapter(this);
        ListView listView = (ListView)findViewById(R.id.listview);
        listView.setAdapter(mAdapter);

    }



    private void getCourseList() {
        AppCtx.getInstance().getTeachHttpService().getCourseList(this, AppCtx.getInstance().getSessionId(), AppCtx.getInstance().getAuthToken(), new AppCallback<String>() {
            @Override
            public void callback(String s) {
                LtLog.i(TAG, "getcourseList:" + s);
                // jsonCourses is kept so that a later error can show it again; parseCourse returns
                // an empty list rather than null for bad JSON.
                jsonCourses = ParseJson.parseCourse(s);
                mAdapter.updateList(jsonCourses);
            }

            @Override
            public void onError(Exception e) {
                // On error the adapter gets the list from the last successful load, which is null
                // if none has finished yet.
                mAdapter.updateList(jsonCourses);
                LtLog.i(TAG, "getcourseList:" + e);
            }
        });

    }
}

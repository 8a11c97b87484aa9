/*
 * Shows the tiny-lesson library as a plain ListView. Creating the view requests the tiny course
 * list, parses the reply into JsonCourse objects, fills the adapter and then downloads every
 * course cover. After each download, if the fragment is still attached, it broadcasts
 * BROAD_COVER_FINISH and posts an empty message to its own Handler. handleMessage then refreshes
 * the adapter so the rows are redrawn after the cover arrives.
 */
package com.drametro.swift.teacher.biz.teach.library.fragment;

import android.drametro.core.content.AppCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonCourse;
import com.drametro.swift.teacher.biz.teach.jsonmodule.ParseJson;
import com.drametro.swift.teacher.biz.teach.library.adapter.LibraryCourseAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.HttpDownLoad;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;

import java.util.List;

public class LibraryTinyLessonFragment extends Fragment implements Handler.Callback {

    private LibraryCourseAdapter mAdapter;
    private List<JsonCourse> jsonCourses;

    /**
     * Built with the fragment, so it binds to the looper of the thread constructing the fragment;
     * handleMessage runs there, whatever thread the download callback uses.
     */
    Handler handler = new Handler(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new LibraryCourseAdapter(getActivity());
        // Set before attaching; the course library uses 0 with the same adapter class.
        mAdapter.type = 1;
        listView.setAdapter(mAdapter);

        getCourseList();


        return listView;
    }

    private void getCourseList() {
        AppCtx.getInstance().getTeachHttpService().getTinyCourseList(getActivity(), AppCtx.getInstance().getSessionId(),
                AppCtx.getInstance().getAuthToken(), new AppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        LtLog.i("ts", "getcourseList:" + s);
                        // Must be assigned before downloadCover, which loops over this field.
                        jsonCourses = ParseJson.parseCourse(s);
                        mAdapter.updateList(jsonCourses);
                        downloadCover();
                    }

                    @Override
                    public void onError(Exception e) {
                        LtLog.i("test", "getcourseList:" + e);
                    }
                });
    }

    private void downloadCover() {
        for (int i = 0; i < jsonCourses.size(); i++) {
            JsonCourse course = jsonCourses.get(i);
            String path = TeachCtx.getCoverPath(course.getUuid());
            HttpDownLoad download = new HttpDownLoad(course.getCover(), path, null);
            download.start(new HttpDownLoad.DownLoadEventCallback() {
                @Override
                public void finished(boolean over, String filePath) {
                    // getActivity() returns null once the fragment is detached; then both the
                    // broadcast and the refresh are skipped for that download.
                    if (getActivity() != null) {
                        TeachCtx.broadIntent(getActivity(), TeachCtx.BROAD_COVER_FINISH, null, null, null);
                        // The message code 0 is not inspected; each finished download causes one
                        // full adapter refresh, so five covers mean five refreshes.
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        LtLog.i("tset", "handle message download over");
        mAdapter.notifyDataSetChanged();
        // Returning false lets Handler go on to its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }
}

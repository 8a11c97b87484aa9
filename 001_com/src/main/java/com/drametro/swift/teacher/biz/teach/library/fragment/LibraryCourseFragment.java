/*
 * Shows the course library as a plain ListView. Creating the view requests the course list from
 * the teach HTTP service and parses the JSON reply into JsonCourse objects. It hands those to the
 * list adapter and then downloads each course's cover image. The parsed list sits in jsonCourses
 * between the reply and the cover loop. Each finished download is announced through a
 * BROAD_COVER_FINISH broadcast rather than by touching the adapter here.
 */
package com.drametro.swift.teacher.biz.teach.library.fragment;

import android.drametro.core.content.AppCallback;
import android.os.Bundle;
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

public class LibraryCourseFragment extends Fragment {

    private LibraryCourseAdapter mAdapter;
    private List<JsonCourse> jsonCourses;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        mAdapter = new LibraryCourseAdapter(getActivity());
        // Set before the adapter is attached; the tiny-lesson list uses the same adapter class
        // with 1.
        mAdapter.type = 0;
        listView.setAdapter(mAdapter);

        // Called on every view creation, so each recreated view issues a fresh list request.
        getCourseList();


        return listView;
    }

    private void getCourseList() {
        AppCtx.getInstance().getTeachHttpService().getCourseList(getActivity(), AppCtx.getInstance().getSessionId(),
                AppCtx.getInstance().getAuthToken(), new AppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        LtLog.i("ts", "getcourseList:" + s);
                        // Replaces the whole list; downloadCover iterates this same field, so it
                        // must be assigned before that call.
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
            // One download per course, saved to the cover path derived from the course uuid; three
            // courses start three downloads.
            HttpDownLoad download = new HttpDownLoad(course.getCover(), path, null);
            download.start(new HttpDownLoad.DownLoadEventCallback() {
                @Override
                public void finished(boolean over, String filePath) {
                    // Sent once per finished download whatever the over flag says, so three
                    // courses give three broadcasts; the application context keeps this
                    // independent of the fragment still being attached.
                    TeachCtx.broadIntent(AppCtx.getInstance(), TeachCtx.BROAD_COVER_FINISH, null, null, null);
                }
            });
        }
    }
}

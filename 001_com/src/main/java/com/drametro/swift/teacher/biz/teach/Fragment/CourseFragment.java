/*
 * Shows a list of courses and reloads it whenever the app's service announces a change. The course
 * type comes from the fragment arguments under `key`: 0 reads courses from the `HopeXml` singleton
 * and 1 from `TinyXml`. `onCreateView` builds the list and its `CourseAdapter` and fills it
 * through `setCourse`. A receiver is registered in `onCreate` and removed in `onDestroy`. It
 * listens for "action_hope_service" broadcasts and calls `setCourse` again when the command is
 * `TeachCtx.BROAD_DISCONNECT` or 122.
 */
package com.drametro.swift.teacher.biz.teach.Fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.teach.adapter.CourseAdapter;
import com.drametro.swift.teacher.biz.teach.ltutils.HopeXml;
import com.drametro.swift.teacher.biz.teach.ltutils.TinyXml;
import com.drametro.swift.teacher.biz.teach.module.Course;

import java.util.List;

/**
 * 课程fragment
 *
 */
@SuppressLint("ValidFragment")
public class CourseFragment extends Fragment {
    /**
     * Argument key under which the caller stores the course type (0 or 1) that selects the data
     * source.
     */
    public final static String key = "COURSE_KEY";
    public int mType;
    private CourseAdapter mAdapter;
    private BroadcastReceiver mReceiver;

    public CourseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        Bundle bundle = getArguments();

        if (null != bundle) {
            // `getInt` yields 0 when the key is missing, so a bundle without it behaves like type
            // 0; with no bundle at all `mType` keeps its field default of 0.
            mType = bundle.getInt(CourseFragment.key);
        }

        // The cast requires the hosting activity to be a `TeachMainActivity`; any other host
        // throws `ClassCastException` here.
        mAdapter = new CourseAdapter((TeachMainActivity) getActivity(), mType);
        listView.setAdapter(mAdapter);

        setCourse();
        return listView;
    }

    private void setCourse() {
        List<Course> courses = null;
        // Only types 0 and 1 load data; any other value leaves `courses` null, and that null is
        // passed to the adapter.
        switch (mType) {
            case 0:
                // Resets the shared singleton first, then reads its course list.
                HopeXml.getInstance().reset();
                courses = HopeXml.getInstance().getCourses();
                break;

            case 1:
                TinyXml.getInstance().reset();
                courses = TinyXml.getInstance().getCourses();
                break;
        }
        mAdapter.updateCourseList(courses);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        mReceiver = new MyReceiver();
        // On API 33 and up the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= 33)
            getActivity().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreate`, so the receiver lives exactly as long as the
        // fragment instance.
        getActivity().unregisterReceiver(mReceiver);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "extra_cmd" reads as 0 and matches neither case, so it is
            // ignored.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            switch (cmd) {

                case TeachCtx.BROAD_DISCONNECT:
                    setCourse();
                    break;

                case 122:
                    setCourse();
                    break;
            }
        }
    }
}

/*
 * Shows the main-lesson brand list for one box in a ListView. onAttach copies the class id and box
 * info out of the fragment arguments. On the first onCreateView, the layout is inflated into
 * rootView and LessonFileUpdate.getBrandList is called with the main-lesson type. Repeat calls
 * hand back the same view, detached from its previous parent, with no new fetch. The resulting
 * list goes into a BrandAdapter along with box info, lesson type and class id.
 */
package com.drametro.swift.teacher.biz.teachv1.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachv1.adapters.BrandAdapter;
import com.drametro.swift.teacher.biz.teachv1.models.BrandModel;
import com.drametro.swift.teacher.biz.teachv1.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class SubjectTabFragment extends Fragment {

    /**view for initial*/
    private ListView mSubListView;
    private View rootView;
    /**Field for initial*/
    List<BrandModel> data = null;
    private BrandAdapter mAdapter = null;
    private String mClassId = "";
    private String mBoxInfo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("abcdef","-----------onCreate---------------");
    }

    /**
     * Load data to data field
     * */
    private void loadData() {
        // Set only in the catch block, so a failed fetch shows the failure toast and skips the
        // no-data toast.
        boolean loadFailed = false;
        try {
            data = LessonFileUpdate.getBrandList(mBoxInfo, Constant.LESSON_TYPE_MAIN);
        } catch (Exception e) {
            // The failure is logged and shown as a failure toast. data keeps its prior value, null
            // on the first load, which then shows as an empty list.
            loadFailed = true;
            LogUtils.e("abcdef","-----------------"+e);
            ToastUtils.show(getActivity(), "加载主课失败");
        }
        if (!loadFailed && CheckUtils.isEmptyList(data)) {
            /**If data is empty, it will toast user there is no data*/
            ToastUtils.show(getActivity(), "没有主课");
        }
        // The adapter is created on the first load and reused afterwards, being notified instead
        // of rebuilt.
        if (mAdapter == null) {
            setListAdapter();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("abcdef","-----------onCreateView---------------");
        // A null rootView marks the first inflation, the only point where the list view is found
        // and data is loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_subject_tab_fragment, container, false);
            mSubListView = (ListView) rootView.findViewById(R.id.tab_subject_fragment_listview);
            /**
             * Load data after list view initial
             * */
            loadData();
        } else {
            /**Remove rootView from its parent*/
            if(rootView.getParent() != null && rootView.getParent() instanceof ViewGroup){
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // The same view instance is returned on every call after the first.
        return rootView;
    }

    /**
     * Set data to adapter
     * */
    private void setListAdapter() {
        /**Initial list view about adapter*/
        if (CheckUtils.isEmptyList(data)) {
            // A null or empty result is swapped for a new empty list, so BrandAdapter never
            // receives null.
            mAdapter = new BrandAdapter(new ArrayList<BrandModel>(), getActivity(), mBoxInfo, Constant.LESSON_TYPE_MAIN, mClassId);
        } else {
            mAdapter = new BrandAdapter(data, getActivity(), mBoxInfo, Constant.LESSON_TYPE_MAIN, mClassId);
        }
        // setListAdapter relies on mSubListView, so it may only run after onCreateView has found
        // the list view.
        mSubListView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.e("abcdef","-----------onAttach---------------");
        // Without arguments, both fields keep their empty defaults. With arguments but a missing
        // key, that field becomes null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mClassId = arguments.getString("argument_key_class_id");
            mBoxInfo = arguments.getString("argument_key_box_info");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}

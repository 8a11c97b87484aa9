/*
 * Shows the recommended courses and one monthly resource for a single class as a list with section
 * labels. The class ID and box info come first from the fragment arguments at attach, and later
 * from class-change notifications. A change marks the list stale, and refreshForNewClassId starts
 * an auto refresh only when the tab is visible and the first load has already happened. Each
 * refresh runs loadData, which sends a GET request and turns the JSON into label, course and
 * resource items for setAdapterData; loading more is turned off. View types map to holders by the
 * ordinal of the ItemTypes constants.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.teachnew.holders.RecCourseHolder;
import com.drametro.swift.teacher.biz.teachnew.holders.RecLabelHolder;
import com.drametro.swift.teacher.biz.teachnew.holders.RecResourceHolder;
import com.drametro.swift.teacher.biz.teachnew.models.RecCourseItem;
import com.drametro.swift.teacher.biz.teachnew.models.RecLabelItem;
import com.drametro.swift.teacher.biz.teachnew.models.RecResourceItem;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommTabFragment extends BaseRefreshListFragment
        implements ClassPicker.ClassPickObserver {
    private static final String TAG = "RecommFragment#";
    private String mBoxInfo;
    private String mClassId;
    /**
     * Set when the class or box info changes, and cleared just before the auto refresh that
     * handles the change starts.
     */
    private boolean mIsNeedRefresh;

    @Override
    protected void doCreate() {
        super.doCreate();
    }

    /**
     * 首选从这里获得初始的班级ID
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // With no arguments, both fields stay null until notifyForClassChange supplies them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mClassId = bundle.getString("argument_key_class_id");
            mBoxInfo = bundle.getString("argument_key_box_info");
        }
    }

    @Override
    protected void onRefresh(IListTypesItem firstItem, int pageSize) {
        // The anchor item and page size are ignored, because every refresh reloads the whole list
        // in one request.
        loadData();
    }

    /**
     * Left empty because isEnableLoadingMore returns false.
     */
    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int pageSize) {
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        return ItemTypes.getHolderByType(multiType);
    }

    @Override
    public int getTypeCount() {
        // One view type for each ItemTypes constant, so three.
        return ItemTypes.values().length;
    }

    // 显示状态变化时尝试刷新
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change but does nothing unless a class change is still pending,
        // so a change that arrives while hidden is applied when the tab is shown.
        refreshForNewClassId();
    }

    /**
     * @param classId the ClassId now set
     * @param boxInfo the BoxInfo now set
     * @return isChanged
     */
    @Override
    public boolean notifyForClassChange(String classId, String boxInfo) {
        boolean isChanged;
        // A change in either value counts. For example, stored "A"/"x" and incoming "A"/"y" gives
        // true; the incoming values are the receivers of equals, so a null argument against a
        // stored value also counts as a change.
        if (!StringUtils.makeSafe(mClassId).equals(classId)
                || !StringUtils.makeSafe(mBoxInfo).equals(boxInfo)) {
            isChanged = true;
            mClassId = classId;
            mBoxInfo = boxInfo;
            mIsNeedRefresh = true;
            // This may do nothing yet; mIsNeedRefresh stays set so that a later visibility change
            // can retry.
            refreshForNewClassId();
        } else {
            isChanged = false;
        }
        return isChanged;
    }

    // 确保可以顺利的刷新 classId 数据
    private void refreshForNewClassId() {
        // All three conditions must hold; otherwise the pending flag is kept for the next call.
        if (mIsNeedRefresh && isVisibleToUser() && mIsFirstLoadAlready) {
            // Cleared before the refresh starts, so repeated visibility calls do not start a
            // second refresh for the same change.
            mIsNeedRefresh = false;
            beginAutoRefresh();
        }
    }

    private void loadData() {
        // When there is no class ID, no request is sent and the list is left as it is.
        if (!StringUtils.isEmpty(mClassId)) {
            // Request parameters are passed as key/value pairs: auth token, class ID and client
            // type.
            new HttpClientProxy(URLS.getCourseRecUrl()).doGetJson(getActivity(), String.class,
                    new String[][]{{"auth_token", AppCtx.getInstance().getAuthToken()},
                            {"class_id", mClassId},
                            {"client_type", AppCtx.getInstance().getClientType()}},
                    new ApiJsonCallback() {
                        @Override
                        public void result(@NonNull JSONObject data) {
                            // The built list always runs in this order: course label, course rows,
                            // resource label, resource row.
                            List<IListTypesItem> dataList = new ArrayList<>();
                            // 请求到的课程数据
                            JSONObject jsonCourse = data.optJSONObject("recommend_course");
                            // When the response has no course object, only a course label marked
                            // empty is added.
                            if (jsonCourse != null) {
                                RecLabelItem labelHeader = new RecLabelItem(RecLabelItem.LabelType.COURSE);
                                labelHeader.setStartTime(jsonCourse.optString("start_time"));
                                labelHeader.setEndTime(jsonCourse.optString("end_time"));
                                JSONArray courseListJson = jsonCourse.optJSONArray("course_list");
                                // The label carries the start and end times and goes before the
                                // course rows; an empty or missing array marks the label empty
                                // instead.
                                if (courseListJson != null && courseListJson.length() > 0) {
                                    dataList.add(labelHeader);
                                    RecCourseItem courseItem = null;
                                    for (int i = 0; i < courseListJson.length(); i++) {
                                        JSONObject json_course = courseListJson.optJSONObject(i);
                                        if (json_course != null) {
                                            // Each non-null array element is mapped to a course
                                            // item with Gson; null elements are skipped.
                                            courseItem = new Gson().fromJson(json_course.toString(), RecCourseItem.class);
                                            dataList.add(courseItem);
                                        }
                                    }
                                } else {
                                    labelHeader.setIsEmpty(true);
                                    dataList.add(labelHeader); // 空的
                                }
                            } else {
                                RecLabelItem labelHeader = new RecLabelItem(RecLabelItem.LabelType.COURSE, true);
                                dataList.add(labelHeader);
                            }

                            // 请求到的资源数据
                            JSONArray jsonResouce = data.optJSONArray("month_source");
                            if (jsonResouce != null && jsonResouce.length() > 0) {
                                // Only the first month_source entry is used and the rest are
                                // ignored.
                                JSONObject resource = jsonResouce.optJSONObject(0);
                                // The label is added before the parse, so it appears even if the
                                // resource parses to null.
                                RecLabelItem labelHeader = new RecLabelItem(RecLabelItem.LabelType.RESOUCE, false);
                                dataList.add(labelHeader);
                                RecResourceItem resItem = new Gson().fromJson(resource.toString(), RecResourceItem.class);
                                if (resItem != null) {
                                    // The label takes its month from the parsed resource.
                                    labelHeader.setMonth(resItem.getMonth());
                                    dataList.add(resItem);
                                }
                            } else {
                                RecLabelItem labelHeader = new RecLabelItem(RecLabelItem.LabelType.RESOUCE, true);
                                dataList.add(labelHeader);
                            }
                            // Reported as SUCCESS even when both sections hold only empty labels.
                            setAdapterData(CompleteState.SUCCESS, dataList, true);
                        }

                        @Override
                        public void error(Exception e) {
                            // An EmptyResultError is reported as EMPTY with no toast; any other
                            // exception is reported as ERROR and shows the network toast.
                            CompleteState st = EmptyResultError.class.isInstance(e) ? CompleteState.EMPTY : CompleteState.ERROR;

                            if (st == CompleteState.ERROR) {
                                ToastUtils.show(getActivity(), "加载失败，请检查您的手机是否连接了互联网");
                            }
                            setAdapterData(st, true);
                        }
                    });
        }
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    protected void onItemClick(View act, IListTypesItem source, int pos) {

        // A click only logs an analytics event, with different names for resource and course rows;
        // label rows log nothing.
        if (RecResourceItem.class.isInstance(source)) {
            UT.event(getActivity(), "home_course_recommendation_resource_use");
        } else if (RecCourseItem.class.isInstance(source)) {
            UT.event(getActivity(), "home_course_recommendation_lesson_detail");
        }
    }

    public enum ItemTypes {
        LABEL, COURSE, RESOURCE;

        static IListTypesViewHolder getHolderByType(int multiType) {
            // Returns null for any type outside the three ordinals 0 to 2.
            return (multiType == LABEL.ordinal()) ? new RecLabelHolder() :
                    (multiType == COURSE.ordinal()) ? new RecCourseHolder() :
                            (multiType == RESOURCE.ordinal()) ? new RecResourceHolder() : null;
        }
    }
}

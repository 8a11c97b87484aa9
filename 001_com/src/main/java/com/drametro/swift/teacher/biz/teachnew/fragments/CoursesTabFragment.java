/*
 * Shows a paged list of courses for one class on top of BaseRefreshListFragment. A refresh asks
 * the server for cursor 0, and load-more asks for a cursor equal to the number of items already
 * shown. Both go through loadData, which fetches 10 items and passes either the list or an
 * empty/error state to setAdapterData. The class id and box info come from the arguments in
 * onAttach and can later be replaced through the ClassPicker observer callback. A class change
 * sets a pending flag, and an auto refresh starts only when the tab is visible and its first load
 * is done, either at once or on a later visibility change.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.teachnew.holders.CourseHolder;
import com.drametro.swift.teacher.biz.teachnew.models.CourseItem;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiStdListTypeItemCallback;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.HashMap;
import java.util.List;

public class CoursesTabFragment extends BaseRefreshListFragment implements
        ClassPicker.ClassPickObserver {

    private static final String TAG = "RecommFragment#";

    /**
     * Pending-refresh flag: set when the class changes and cleared just before the auto refresh
     * starts.
     */
    private boolean mIsNeedRefresh;

    private String mClassId;
    private String mBoxInfo;


    @Override
    protected void doCreate(){
        super.doCreate();
        setListViewDividerHeigh(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The keys are the ones defined by CoursesLibFragment. Without arguments both fields stay
        // null, and loadData then sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mClassId = bundle.getString(CoursesLibFragment.INTENT_KEY_CLASS_ID);
            mBoxInfo = bundle.getString(CoursesLibFragment.INTENT_KEY_BOX_INFO);
        }
    }

    @Override
    protected void onRefresh(IListTypesItem firstItem, int pageSize){
        // Refresh ignores firstItem and always restarts from cursor 0, which loadData treats as
        // replacing the list.
        loadData(0);
    }

    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int pageSize){
        UT.event(getActivity(), "home_course_lesson_darg", new HashMap<String, String>());
        // Load-more needs the last item to be a CourseItem with a non-null id, but the cursor sent
        // is the item count, not that id. For example, with 20 items loaded the request asks for
        // cursor "20" and size 10.
        if(lastItem != null && CourseItem.class.isInstance(lastItem)){
            CourseItem itemModel = (CourseItem) lastItem;
            String courseId = itemModel.getId();
            if(courseId != null){
                loadData(getDataSize());
            }
        }
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int type) {
        return new CourseHolder();
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    /**
     * If the class id is empty the method returns at once, so the list keeps its current state and
     * no completion is reported.
     */
    private void loadData(final int offset) {

        if (StringUtils.isEmpty(mClassId)) {
            return;
        }

        // Offset 0 marks a refresh: the result replaces the list instead of being appended to it.
        final boolean isRefresh = (offset == 0);

        // 课程列表
        new HttpClientProxy(URLS.getCourseListUrl()).doGetJson(getActivity(), String.class,
            new String[][]{
                {"auth_token", AppCtx.getInstance()
                    .getAuthToken()},
                {"class_id", mClassId},
                {"cursor", String.valueOf(offset)},
                {"direction", "backward"},
                {"size",
                    String.valueOf(10)},
                {"client_type", AppCtx.getInstance().getClientType()}
            }, new ApiStdListTypeItemCallback<CourseItem>("course_list") {
                // Only on a refresh is the first returned item cast to CourseItem and flagged to
                // draw its top margin.
                @Override
                public void result(@NonNull List<IListTypesItem> data) {
                    // 第一项显示上边
                    if(isRefresh) {
                        ((CourseItem) data.get(0)).setShowMarginTop(true);
                    }
                    setAdapterData(CompleteState.SUCCESS, data, isRefresh);
                }

                @Override
                public void error(Exception e) {
                    CompleteState state;
                    // An EmptyResultError becomes the EMPTY state; any other exception becomes
                    // ERROR.
                    if (EmptyResultError.class.isInstance(e)) {
                        state = CompleteState.EMPTY;
                    }else{
                        state = CompleteState.ERROR;
                    }
                    setAdapterData(state, isRefresh);
                }
            });
    }

    // 可见时刷新换班级后的数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        // The hint also arrives with false, but refreshForNewClassId then does nothing, because it
        // checks isVisibleToUser.
        super.setUserVisibleHint(isVisibleToUser);
        refreshForNewClassId();
    }

    @Override
    public boolean notifyForClassChange(String classId, String boxInfo){
        boolean needRererh = true;
        if(StringUtils.makeSafe(mClassId).equals(classId) &&
                StringUtils.makeSafe(mBoxInfo).equals(boxInfo)){
            // 没有换班级
            needRererh = false;
        }else{
            mClassId = classId;
            mBoxInfo = boxInfo;
            mIsNeedRefresh = true;
            refreshForNewClassId();
        }
        return needRererh;
    }

    private void refreshForNewClassId(){
        // All three conditions must hold. If any fails, the flag stays set and the next visibility
        // change tries again.
        if(mIsNeedRefresh && isVisibleToUser() && mIsFirstLoadAlready){
            mIsNeedRefresh = false;
            beginAutoRefresh();
        }
    }

    @Override
    protected void onItemClick(View v, IListTypesItem itemModel, int pos){
        // A click on a course only records an analytics event; this class has no navigation for
        // it.
        if(CourseItem.class.isInstance(itemModel)){
            UT.event(getActivity(), "home_course_lesson_detail", new HashMap<String, String>());
        }
    }

}

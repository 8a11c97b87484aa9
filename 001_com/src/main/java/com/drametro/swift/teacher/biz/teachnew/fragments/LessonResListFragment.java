/*
 * Shows a paged list of lesson resources for one class, fetched over HTTP ten items at a time and
 * filtered by a type and a sub-type. A refresh calls loadData with cursor 0, which replaces the
 * list. Loading more passes the current data size as the cursor, so the new results are appended.
 * Class and box info come from the fragment arguments in onAttach or from notifyForClassChange,
 * and are pushed to the adapter as arguments. A class change made while the fragment is hidden
 * only sets mIsNeedRefresh; the reload runs in refreshForNewClassId once the fragment is visible
 * and its first load is done.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.teachnew.holders.LessonResHolder;
import com.drametro.swift.teacher.biz.teachnew.models.LessonResItem;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiStdListTypeItemCallback;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LessonResListFragment extends BaseRefreshListFragment implements ClassPicker.ClassPickObserver {
    private static final String TAG = "RecommFragment#";
    private String mClassId;
    private String mBoxInfo;
    /**
     * Set when the class or box info changes, and cleared by refreshForNewClassId when it starts
     * the reload.
     */
    private boolean mIsNeedRefresh;

    /**
     * One reused bundle: each updateBoxInfo call overwrites its two keys and hands the bundle to
     * the adapter again.
     */
    private Bundle mArguments = new Bundle();

    private String mTypeId; // 一级类型ID
    private String mSubTypeId; // 二级类型ID


    @Override
    protected void doCreate() {
        super.doCreate();
        setListViewDividerHeigh(1);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        final Bundle bundle = getArguments();
        if (null != bundle) {
            // Box info is passed first and class id second, matching the parameter order of
            // updateBoxInfo.
            updateBoxInfo(bundle.getString("argument_key_box_info"),
                    bundle.getString("argument_key_class_id"));
        }
    }

    @Override
    protected void onRefresh(IListTypesItem itemItem, int size) {
        // The item and size are ignored; cursor 0 marks a refresh, so the loaded results replace
        // the adapter data.
        loadData(0);
    }

    @Override
    protected void onLoadingMore(IListTypesItem item, int pageSize) {

        UT.event(getActivity(), "home_course_resource_drag", new HashMap<String, String>());
        // More is loaded only when the last item is a LessonResItem with a non-null id. The cursor
        // is the number of items already held, so after two pages of 10 the next request asks from
        // cursor 20.
        if (item != null && LessonResItem.class.isInstance(item)) {
            LessonResItem resItem = (LessonResItem) item;
            String resId = resItem.getId();

            if (resId != null) {
                loadData(getDataSize());
            }
        }
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity activity, int type) {
        // There is a single view type, so every row uses LessonResHolder; this must agree with
        // getTypeCount.
        return new LessonResHolder();
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    private void loadData(final int cursor) {
        // Without a class id no request is sent and the list keeps its current data.
        if (StringUtils.isEmpty(mClassId)) return;
        final boolean isRefresh = cursor == 0;
        String typeId = getCurTypeId();
        String subTypeId = getCurSubTypeId();
        // When type and sub-type are equal and non-empty, the sub-type is sent empty; for example,
        // type "5" with sub-type "5" sends type_sub_id as "".
        if (!StringUtils.isEmpty(typeId) && !StringUtils.isEmpty(subTypeId) && typeId.equals(subTypeId)) {
            subTypeId = "";
        }
        // The page size is fixed at 10 and the direction is always backward.
        new HttpClientProxy(URLS.getLessonResourceListUrl())
                .doGetJson(getActivity(), String.class,
                        new String[][]{
                                {"auth_token", AppCtx.getInstance().getAuthToken()},
                                {"class_id", mClassId},
                                {"cursor", String.valueOf(cursor)},
                                {"direction", "backward"},
                                {"type_id", typeId},
                                {"type_sub_id", subTypeId},
                                {"size", String.valueOf(10)},
                                {"client_type", AppCtx.getInstance().getClientType()},
                        }, new ApiStdListTypeItemCallback<LessonResItem>("resource_lesson_list") {
                    @Override
                    public void result(@NonNull List<IListTypesItem> result) {
                        // isRefresh is captured from the cursor and decides whether the results
                        // replace the list or extend it.
                        setAdapterData(CompleteState.SUCCESS, result, isRefresh);
                    }

                    @Override
                    public void error(Exception e) {
                        CompleteState state = CompleteState.ERROR;
                        // An EmptyResultError maps to the EMPTY state, so the view from
                        // onCreateEmptyView can be shown; any other failure gives ERROR. Both
                        // cases pass an empty list.
                        if (EmptyResultError.class.isInstance(e)) {
                            state = CompleteState.EMPTY;
                        }
                        setAdapterData(state, new ArrayList<IListTypesItem>(), isRefresh);
                    }
                });
    }

    /**
     * Sets only the class id, leaving box info and adapter arguments unchanged, and loads page one
     * directly instead of going through beginAutoRefresh.
     */
    public void doRefresh(String classId) {
        mClassId = classId;
        loadData(0); // 强制刷新
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return true;
    }

    public String getCurSubTypeId() {
        return mSubTypeId;
    }

    public String getCurTypeId() {
        return mTypeId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change retries a pending class-change reload.
        refreshForNewClassId();
    }

    @Override
    public boolean notifyForClassChange(String classId, String boxInfo) {
        boolean needNotifyChild = true;
        if (StringUtils.makeSafe(mClassId).equals(classId) && StringUtils.makeSafe(mBoxInfo).equals(boxInfo)) {
            updateBoxInfo(boxInfo, classId);
            needNotifyChild = false;
        } else {
            updateBoxInfo(boxInfo, classId);
            mIsNeedRefresh = true;
            refreshForNewClassId();
        }
        return needNotifyChild;
    }

    private void updateBoxInfo(String boxInfo, String classId) {
        mClassId = classId;
        mBoxInfo = boxInfo;

        mArguments.putString(BoxDescriptor.TAG, boxInfo);
        mArguments.putString("classId", classId);
        setAdapterArguments(mArguments);
    }

    public void notifyForTypeChange(String typeId, String subTypeId) {
        // Passing two nulls clears a filter that was set before. A non-null value counts as a
        // change when it differs from the stored one. For example, stored ("1","2") with a call of
        // ("1","3") is a change, and both fields are replaced.
        boolean changed = (typeId == null && subTypeId == null && (mTypeId != null || mSubTypeId != null))
                || (typeId != null && !typeId.equals(mTypeId))
                || (subTypeId != null && !subTypeId.equals(mSubTypeId));

        if (changed) {
            mTypeId = typeId;
            mSubTypeId = subTypeId;
            beginAutoRefresh();
        }
    }


    private void refreshForNewClassId() {
        // Needs a pending change, visibility and a completed first load. The flag is cleared
        // before beginAutoRefresh so that a later call does not start a second refresh.
        if (mIsNeedRefresh && isVisibleToUser() && mIsFirstLoadAlready) {
            mIsNeedRefresh = false;
            beginAutoRefresh();
        }
    }

    @Override
    protected View onCreateEmptyView() {
        // The empty state is a full-size view with centered grey text at 15sp.
        TextView txtEmpty = new TextView(getActivity());
        txtEmpty.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        txtEmpty.setGravity(Gravity.CENTER);
        txtEmpty.setTextSize(15f);
        txtEmpty.setTextColor(Color.parseColor("#999999"));
        txtEmpty.setText("资源内容正在建设中，请耐心等待");
        return txtEmpty;
    }
}

/*
 * Shows one homework together with the parents' photo submissions for it. The homework id comes
 * from the fragment arguments, and the cached FMHomework with that id becomes the header item.
 * Each resume fetches the first page of submissions behind a loading dialog.
 * parseHomeworkDetailJson turns the JSON into detail items and remembers the last item's
 * timestamp. It resets the adapter to the header on the first page, then appends the items.
 * Loading more sends the remembered timestamp as the cursor, and pull-to-refresh is disabled.
 */
package com.drametro.swift.teacher.biz.homework.fragment;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;

import com.drametro.swift.teacher.biz.homework.holder.HomeworkDetail_DetailHolder;
import com.drametro.swift.teacher.biz.homework.holder.HomeworkDetail_HomeworkHolder;
import com.drametro.swift.teacher.biz.homework.item.HomeworkDetail_DetailItem;
import com.drametro.swift.teacher.biz.homework.item.HomeworkDetail_HomeworkItem;
import com.drametro.swift.teacher.biz.homework.jsondata.HomeworkDetailJsonData;
import com.drametro.swift.teacher.common.mess.LtNetUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailFragment  extends BaseListFragment {
    private static final String TAG = HomeworkDetailFragment.class.getSimpleName();
    /**作业的id*/
    public static final String BUNDLE_EXTRA = "extra_homework_json";
    /**
     * Page size sent with every submission request, on first load and on load-more.
     */
    public static final int MAX_SIZE = 20;//每次需要获取的家长回复的最大个数
    /**作业的标识*/
    private String mHomeworkId;
    /**列表中的作业item*/
    private List<I_MultiTypesItem> mHomeworkItem;
    /**列表中最后一个家长作业的时间，翻页时使用*/
    private long mCurrentTimestamp = 0;
    /**
     * Value of result.status that marks a successful response. Any other value is logged and the
     * data is ignored.
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * The ordinals are the multiType values, Type_Homework 0 and Type_Detail 1. Reordering the
     * constants changes which holder each type gets.
     */
    public enum ViewType {
        Type_Homework,
        Type_Detail,
    }


    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    public void doCreate() {
        super.doCreate();
        // Refresh is switched off here as well as by isEnableRefresh, so onRefresh below is never
        // relied on.
        setEnableRefresh(false);
        // Must run before refreshNewDetail, because it sets mHomeworkId and the header list that a
        // first-page parse resets the adapter to.
        initHomeworkData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen replaces the list with the header plus
        // a fresh first page.
        refreshNewDetail();
    }



    /**
     * 初始化作业数据
     */
    private void initHomeworkData(){
        // Needs arguments to be set. getArguments returns null for a fragment created without
        // them, and this line then fails.
        mHomeworkId = getArguments().getString(BUNDLE_EXTRA);
        mHomeworkItem = new ArrayList<I_MultiTypesItem>();
        // If no cached homework has this id, the header list stays empty and only submissions are
        // shown.
        FMHomework homework = CachedFlowUtils.queryCachedFlowModel(FMHomework.class, mHomeworkId);
        if (homework != null) {
            mHomeworkItem.add(new HomeworkDetail_HomeworkItem(homework));
        }

    }

    /**
     * 获取作业详情的第一页数据，并以此刷新列表
     */
    public void refreshNewDetail() {
        // A new dialog is created for each call and dismissed in both the success and the error
        // callback.
        final PageLoadingDialog dialog = new PageLoadingDialog(getActivity(),
                BaseLoadingView.STYLE_PINK);
        dialog.show();
        // Offset 0 asks for the newest page.
        LtNetUtils.getHomeworkDetail(getActivity(), mHomeworkId, MAX_SIZE, 0,
                new HAppCallback<String>() {
                    @Override
                    public void callback(String callbackData) {
                        dialog.dismiss();
                        LogUtils.i(TAG,  callbackData);
                        // true makes the parse reset the list to the header before adding this
                        // page.
                        parseHomeworkDetailJson(callbackData , true);
                    }

                    @Override
                    public void error(Exception e) {
                        dialog.dismiss();
                        // Errors are only logged, and the current list stays as it was.
                        LogUtils.i(TAG, "", e);
                    }
                });
    }

    /**
     * 解析作业详情列表的JSON数据
     */
    private void parseHomeworkDetailJson(String result , boolean clearCache){
        try {
            JSONObject root = new JSONObject(result);
            // status arrives as a string and is parsed to an int before it is compared with
            // STATUS_SUCCESS.
            if (Integer.parseInt(root.optJSONObject("result").getString("status")) == STATUS_SUCCESS){
                // If data.submit_homework_list is missing, nothing changes, not even the
                // clearCache reset.
                JSONArray dataArray = root.optJSONObject("data").optJSONArray("submit_homework_list");
                if (dataArray != null){
                    List<I_MultiTypesItem> items = new ArrayList<I_MultiTypesItem>();
                    for (int i = 0 ; i < dataArray.length() ; i++){
                        JSONObject dataDetailObj = dataArray.getJSONObject(i);
                        HomeworkDetailJsonData data = new HomeworkDetailJsonData();
                        data.setPath(dataDetailObj.optString("photo_url"));
                        // optLong gives 0 when timestamp is absent, and that 0 could then become
                        // the paging cursor.
                        data.setDate(dataDetailObj.optLong("timestamp"));
                        data.setHeadUrl(dataDetailObj.optString("kid_avatar_url"));
                        data.setName(dataDetailObj.optString("kid_name"));
                        data.setParentId(dataDetailObj.optString("kid_id"));
                        HomeworkDetail_DetailItem homeworkDetailItem = new HomeworkDetail_DetailItem(data);
                        items.add(homeworkDetailItem);
                        // Only the last element sets the cursor. An empty array leaves
                        // mCurrentTimestamp as it was.
                        if (i == dataArray.length() - 1){
                            //列表中最后一个作业，需要把最后一个条目的时间保存下来，下次翻页时使用
                            mCurrentTimestamp = data.getDate();
                        }
                    }
                    //数据已经获取到了，需要更新Adapter中的数据，根据clearCache处理是否需要清除
                    if (clearCache){
                        // Resets the adapter to the header first, so the appended submissions come
                        // after it.
                        refreshAdapter(mHomeworkItem, true);
                    }
                    addMoreToAdapter(items);
                }
            } else {
                //status非0意味着接口返回失败
                LogUtils.e(TAG , "json status failed :" + result);
            }
        } catch (JSONException e) {
            // Parse failures are only printed. Items built before the failure are not added.
            e.printStackTrace();    //此处捕获JSON解析失败的相关异常
        }
    }

    @Override
    protected void onRefresh(I_MultiTypesItem firstItem, int pageSize) {
        // Never triggered while refresh is disabled; it only logs.
        LogUtils.i(TAG, "onRefresh ");
    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem lastItem, int pageSize) {
        LogUtils.i(TAG, "onLoadingMore ");
        // Uses the cursor from the last parsed page. Before any page has arrived it is 0, the same
        // as a first-page request.
        LtNetUtils.getHomeworkDetail(getActivity(), mHomeworkId, MAX_SIZE, mCurrentTimestamp,
                new HAppCallback<String>() {
                    @Override
                    public void callback(String callbackData) {
                        LogUtils.i(TAG,  callbackData);
                        parseHomeworkDetailJson(callbackData , false);
                        // Reports success even when the response had a failed status or no list
                        // and nothing was appended.
                        setLoadingMoreSuccess();
                    }

                    @Override
                    public void error(Exception e) {
                        LogUtils.i(TAG, "", e);
                        // On failure the cursor is unchanged, so the next load-more retries the
                        // same page.
                        setLoadingMoreFailed();
                    }
                });
    }


    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int multiType) {
        // Compares against ordinals. An unknown type falls through and returns null.
        if (multiType == ViewType.Type_Detail.ordinal()){
            return new HomeworkDetail_DetailHolder(activity);
        } else if (multiType == ViewType.Type_Homework.ordinal()){
            return new HomeworkDetail_HomeworkHolder();
        }
        return null;
    }

    @Override
    public int getTypeCount() {
        // Two row types, one per ViewType constant.
        return ViewType.values().length;
    }
}

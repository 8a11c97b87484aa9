/*
 * Builds a read-only detail list for one check-in record. It takes fromDate and periodId from the
 * hosting RollCallChartDetailActivity, turns them into a cache id, and looks up the cached
 * FMCheckIn. Only when that record exists is it added as the first row and a request made to the
 * roll-call service for each kid's check-in days. The JSON response is parsed into a category bar
 * and student rows, which are appended to allItems before the whole list goes to refreshAdapter.
 * Refresh and paging are turned off, so the list is built once per doCreate.
 */
package com.drametro.swift.teacher.biz.calltheroll.fragments;

import android.app.Activity;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallChartDetailActivity;
import com.drametro.swift.teacher.biz.calltheroll.models.E_RollCallItemType;
import com.drametro.swift.teacher.biz.calltheroll.models.RollCallChartDetailCategoryItem;
import com.drametro.swift.teacher.biz.calltheroll.models.RollCallChartDetailStudentItem;
import com.drametro.swift.teacher.biz.calltheroll.models.RollCallChartListItem;
import com.drametro.swift.teacher.biz.calltheroll.views.RollCallChartDetailCategoryHolder;
import com.drametro.swift.teacher.biz.calltheroll.views.RollCallChartDetailStudentHolder;
import com.drametro.swift.teacher.biz.calltheroll.views.RollCallChartListViewHolder;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.checkIn.FMCheckIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail list for one check-in record. The cached record row comes first, then a category bar,
 * then one row per kid, all collected in allItems.
 */
public class RollCallChartDetailFragment extends BaseListFragment {

    //界面上只显示一个点名信息item
    FMCheckIn dataDB = null;
    //列表中的全部条目：点名信息、分割标签、学生出勤
    List<I_MultiTypesItem> allItems = new ArrayList<I_MultiTypesItem>();


    /**
     * These base-class data hooks supply nothing; loadData builds every row itself.
     */
    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected List<I_MultiTypesItem> parseJson(List<String> jsonStr) {
        return null;
    }

    /**
     * Left empty because the detail list is loaded only once and never paged.
     */
    @Override
    protected void onRefresh(I_MultiTypesItem refItem, int size) {
    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem refItem, int size) {
    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        // Maps view types to holders by enum ordinal. Any type other than CHART_NORMAL or
        // CATEGORY_BAR gets the student holder.
        if (multiType == E_RollCallItemType.CHART_NORMAL.ordinal()) {
            return new RollCallChartListViewHolder();
        } else if (multiType == E_RollCallItemType.CATEGORY_BAR.ordinal()) {
            return new RollCallChartDetailCategoryHolder();
        } else {
            return new RollCallChartDetailStudentHolder();
        }
    }

    @Override
    public int getTypeCount() {
        // There is one view type per E_RollCallItemType constant, matching the ordinals compared
        // above.
        return E_RollCallItemType.values().length;
    }

    @Override
    protected void doCreate() {
        super.doCreate();

        setListViewDividerHeigh(0);

        Class clazz = FMCheckIn.class;
        // The cast requires this fragment to be hosted by RollCallChartDetailActivity, whose
        // fromDate and periodId fields select the record.
        String fromDate = ((RollCallChartDetailActivity) getActivity()).fromDate;
        String periodId = ((RollCallChartDetailActivity) getActivity()).periodId;

        // The same two values that launch this screen also form the cache id of the record to look
        // up.
        String id = FMCheckIn.genID(fromDate, periodId);

        dataDB = (FMCheckIn) CachedFlowUtils.queryCachedFlowModel(clazz, id);
        // If the record is not cached, no request is made and allItems stays empty.
        if (dataDB != null) {

            //第一个放一个checkin数据item
            RollCallChartListItem firstData = new RollCallChartListItem(dataDB, 1);
            allItems.add(firstData);

            // The period id comes from the cached record, not from the activity field.
            loadData(fromDate, dataDB.getPeriod_id());
        }

    }

    private void loadData(String fromDate, String periodId) {
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();

        final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(getActivity(), BaseLoadingView.STYLE_PINK);
        // The loading dialog stays up for the whole request; both callbacks dismiss it before
        // doing anything else.
        pageLoadingDialog.show();

        AppCtx.getInstance().getRollCallService().getKidRollCallTime(
                getActivity(),
                auth_token,
                session_id,
                periodId,
                fromDate,
                new HAppCallback<String>() {
                    @Override
                    public void error(Exception e) {
                        pageLoadingDialog.dismiss();
                        ToastUtils.show(getActivity(), "加载失败");
                    }

                    @Override
                    public void callback(String result) {
                        pageLoadingDialog.dismiss();
                        // An empty body only shows the failure toast, and the adapter is not
                        // refreshed.
                        if (TextUtils.isEmpty(result)) {
                            ToastUtils.show(getActivity(), "加载失败");
                        } else {
                            LogUtils.e("abc", "-----------------ROllCallChartDetailFragment---loadData------------" + result);
                            try {
                                JSONObject obj = new JSONObject(result);
                                // Status 0 means success. Any other status skips the kid rows, but
                                // the adapter is still refreshed with the record row.
                                if (obj.optJSONObject("result").optInt("status") == 0) {
                                    JSONArray kidRollCalls = obj.optJSONObject("data").optJSONArray("kid_checkin_form");
                                    // The category bar is added only when at least one kid is
                                    // returned, so it never sits above an empty section.
                                    if (kidRollCalls != null && kidRollCalls.length() != 0) {
                                        //添加 出勤天数标题分割
                                        RollCallChartDetailCategoryItem item = new RollCallChartDetailCategoryItem();
                                        allItems.add(item);
                                        for (int i = 0; i < kidRollCalls.length(); i++) {
                                            JSONObject itemObj = kidRollCalls.optJSONObject(i);
                                            RollCallChartDetailStudentItem stuItem = new RollCallChartDetailStudentItem();
                                            stuItem.setName(itemObj.optString("kid_name"));
                                            // A missing days value defaults to 0, and the double
                                            // is narrowed to float, so 2.5 stays 2.5.
                                            stuItem.setDays((float) itemObj.optDouble("kid_checkin_days", 0));
                                            stuItem.setAvatar_url(itemObj.optString("kid_avatar_url"));
                                            stuItem.setId(itemObj.optString("kid_id"));
                                            allItems.add(stuItem);
                                        }

                                    }
                                }

                                // The whole accumulated list is passed with the refresh flag, so
                                // the record row, bar and students are shown together.
                                refreshAdapter(allItems, true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.show(getActivity(), "加载失败");
                                // Rows added before the parse failure stay in allItems and are
                                // still displayed.
                                refreshAdapter(allItems, true);
                            }

                        }

                    }
                }
        );
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }
}

/*
 * Shows weekly roll-call records, reading the local database first and the server second.
 * refreshData reads the first ten database rows. Only when none exist does it request the server
 * with offset "0", save the returned checkin_list into the database, and read the database again.
 * Load-more reads the next ten rows from the database, offset by the current list size, and falls
 * back to the server with the last item's from date as the offset. Every row read is marked as
 * read in the database, and mIsRequesting keeps server requests from overlapping.
 */
package com.drametro.swift.teacher.biz.calltheroll.fragments;

import android.app.Activity;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.WeekCheckin;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.calltheroll.constants.I_RCConstants;
import com.drametro.swift.teacher.biz.calltheroll.models.RollCallChartListItem;
import com.drametro.swift.teacher.biz.calltheroll.views.RollCallChartListViewHolder;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollCallChartListFragment extends BaseListFragment {
    private static final String TAG = "RollCallChartListFragment#";
    /**
     * Set when a server request starts and cleared in handleCallback, so a second request is
     * dropped while one is in flight.
     */
    private boolean mIsRequesting = false;

    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected List<I_MultiTypesItem> parseJson(List<String> jsonStr) {
        return null;
    }

    @Override
    protected void onRefresh(I_MultiTypesItem refItem, int size) {
    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem refItem, int size) {
        UT.event(getActivity(), "lbar_checklist_drag");
        if (refItem != null && refItem instanceof RollCallChartListItem) {
            RollCallChartListItem rollCallChartListItem = (RollCallChartListItem) refItem;
            // The last loaded item's from date becomes the server offset for the next page.
            String offset = StringUtils.makeSafe(rollCallChartListItem.getFromDateString());
            loadMoreData(offset);
        }
    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        return new RollCallChartListViewHolder();
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    @Override
    protected void doCreate() {
        super.doCreate();

        setListViewDividerHeigh((int) getResources().getDimension(R.dimen.dimen_common_list_divider_large));

        refreshData();
    }

    private void refreshData() {
        //首先读取本地数据库
        if (!loadDataFromDB(true)) {
            //本地数据库没有数据，就读服务器的数据
            loadDataFromServer("0", 10);
        }
    }

    private void loadMoreData(String offset) {
        //分为两部分，一部分是从本地读取，另一部分是从Server读取
        if (!loadDataFromDB(false)) {
            loadDataFromServer(offset, 10);
        }
    }

    //从本地数据库读取数据
    private boolean loadDataFromDB(boolean refresh) {
        List<I_MultiTypesItem> models = new ArrayList<>();
        // Reads at most 10 rows, starting at 0 on refresh or at the number of items already shown.
        // For example, with 20 items displayed the next read starts at row 20.
        List<WeekCheckin> dataDB = AppCtx.getInstance().getRollCallDBService().getAllRollCallDBService(
                AppCtx.getInstance().getBaseDaoSession(), 10, refresh ? 0 : getDataSize()
        );

        boolean isSuccess = CheckUtils.isEmptyList(dataDB) ? false : true;
        if (isSuccess) {
            for (WeekCheckin weekCheckin : dataDB) {
                models.add(new RollCallChartListItem(weekCheckin, 0));
                //如果读取了数据，就需要改变该数据的read_state
                if (!BDTUtils.makeSafe(weekCheckin.getMsg_has_read())) {
                    weekCheckin.setMsg_has_read(true);
                    DBManager.update(
                            BaseAppCtx.getBaseInstance().getBaseDaoSession(), weekCheckin
                    );
                }
            }
        }

        // The adapter is updated even when models is empty, so a refresh with no rows clears the
        // list.
        if (refresh) {
            refreshAdapter(models, true);
        } else {
            addMoreToAdapter(models);
        }
        // The result tells the caller whether to fall back to the server.
        return isSuccess;
    }

    //从服务器上读取数据
    private void loadDataFromServer(final String offset, int size) {
        // Calls made while a request is pending do nothing.
        if (!mIsRequesting) {
            mIsRequesting = true;
            // Offset "0" marks a refresh, and only a refresh shows the loading dialog.
            final boolean isResfresh = "0".equals(offset);
            final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(getActivity(), BaseLoadingView.STYLE_WHITE);
            if (isResfresh) {
                pageLoadingDialog.show();
            }
            AppCtx.getInstance().getRollCallService().requestRollCallListPull(
                    getActivity(),
                    AppCtx.getInstance().getAuthToken(),
                    offset,
                    I_RCConstants.QUERY_FORWARD_BACK,
                    size,
                    new HAppCallback<String>() {
                        @Override
                        public void error(Exception e) {
                            handleCallback();
                            LogUtils.e(TAG, "http error", e);
                        }

                        @Override
                        public void callback(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONObject resultObj = obj.optJSONObject("result");
                                if (resultObj != null) {
                                    if (resultObj.optInt("status") == 0) {
                                        JSONObject dataObj = obj.optJSONObject("data");
                                        if (dataObj != null) {
                                            JSONArray checkinList = dataObj.optJSONArray("checkin_list");
                                            // Server data is shown by saving it and then reading
                                            // it back from the database with the same refresh
                                            // flag. The reread's return value is ignored, so an
                                            // empty reread does not start another server request.
                                            AppCtx.getInstance().getRollCallDBService().saveDataFromJsonArray(checkinList);
                                            loadDataFromDB(isResfresh);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                handleCallback();
                                LogUtils.e(TAG, "JSON* ERROR", e);
                            }
                            // The dialog is dismissed and the flag cleared after every response,
                            // whether or not parsing succeeded.
                            handleCallback();
                        }

                        // The error and success paths both end here, which frees the guard for the
                        // next load.
                        private void handleCallback() {
                            pageLoadingDialog.dismiss();
                            mIsRequesting = false;
                        }
                    }
            );
        }
    }

    @Override
    protected CharSequence onCreateEmptyText() {
        String firstLine = getString(R.string.string_rollcall_list_empty_text_first_line_teacher);
        String secondLine = getString(R.string.string_rollcall_list_empty_text_second_line_teacher);

        final int firstLen = firstLine.length();
        final int secondLen = secondLine.length();

        int color = getResources().getColor(R.color.color_passport_login_verify_divider);

        SpannableString span = new SpannableString(
                firstLine + "\n\n" + secondLine);
        // The span skips the first line and the two newlines. For example, with lengths 4 and 10
        // it covers characters 6 to 16, the second line only, at 0.781 size.
        span.setSpan(new RelativeSizeSpan(0.781f), firstLen + 2, firstLen + 2 + secondLen,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    public void onResumeRefreshData() {
        // The database-first reload runs only while the fragment is visible to the user.
        if (isVisibleToUser()) {
            refreshData();
        }

    }

}

/*
 * Shows check-in records as a paged list, loaded through FlowDataFetcher ten at a time. A refresh
 * asks for timestamp 0. A load-more passes the timestamp of the reference item, which the base
 * class supplies, as the cursor. Each fetcher callback turns its result into a CompleteState and
 * the item list for setAdapterData. Tapping a record opens RollCallChartDetailActivity with that
 * record's from date and period id. When the list is empty, a centered two-line message is shown,
 * with its second line drawn smaller.
 */
package com.drametro.swift.teacher.biz.calltheroll.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.drametro.core.common.utils.CheckUtils;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallChartDetailActivity;
import com.drametro.swift.teacher.biz.calltheroll.views.FlowCheckinListHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.fetcher.FlowDataCallback;
import com.drametro.swift.teacher.content.fetcher.FlowDataFetcher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.checkIn.FMCheckIn;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点名列表
 */
public class FlowCheckInFragment extends BaseRefreshListFragment {
    private static final String TAG = "PhotoAlbumListFragment";

    private boolean mIsFirst = true;

    @Override
    protected void doCreate() {
        super.doCreate();

        setListViewDividerHeigh(12);
    }

    @Override
    protected void onRefresh(IListTypesItem refItem, int size) {
        refreshData();
    }

    /**
     * The analytics event is sent on every load-more attempt. Paging only continues when refItem
     * is an FMCheckIn, because its timestamp is the cursor for the next page.
     */
    @Override
    protected void onLoadingMore(IListTypesItem refItem, int size) {
        HashMap map = new HashMap();
        UT.event(getActivity(), "lbar_checklist_drag", map);
        if(refItem != null && refItem instanceof FMCheckIn) {
            FMCheckIn fmCheckIn = (FMCheckIn) refItem;
            long timeStamp = fmCheckIn.getTimestamp();
            loadMoreData(timeStamp);
        }
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        return new FlowCheckinListHolder();
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    private void refreshData() {
        // A timestamp of 0 is how loadData recognizes a refresh.
        long itemTime = 0l;

        loadData(itemTime, 10);
    }

    private void loadMoreData(long positionTime) {
        loadData(positionTime, 10);
    }

    private void loadData(long timestamp, int size) {
        // isRefresh is computed once and captured, so every callback reports the same mode to
        // setAdapterData. For example, timestamp 0 gives true, and any real record timestamp gives
        // false.
        final boolean isRefresh = (0 == timestamp);
        FlowDataFetcher.loadFlow(FMCheckIn.class, timestamp, size, new FlowDataCallback<List<FMCheckIn>>() {
            @Override
            public void onLoadFinish(List<FMCheckIn> datas) {
                // A non-empty result maps to SUCCESS; a null or empty list maps to EMPTY.
                setAdapterData(!CheckUtils.isEmptyList(datas) ? CompleteState.SUCCESS : CompleteState.EMPTY
                        , getiListTypesItems(datas), isRefresh);
            }

            @Override
            public void onLoadSnip(List<FMCheckIn> data) {
                // Partial data arrives with the SNIP state and the same refresh flag.
                setAdapterData(CompleteState.SNIP, getiListTypesItems(data), isRefresh);
            }

            @Override
            public void onLoadError(Exception e) {
                // An EmptyResultError means there is no data, so it is shown as EMPTY, not ERROR;
                // every other exception becomes ERROR.
                setAdapterData(EmptyResultError.class.isInstance(e) ? CompleteState.EMPTY : CompleteState.ERROR, isRefresh);
            }
        });
    }

    @NonNull
    private List<IListTypesItem> getiListTypesItems(List<FMCheckIn> checkIns) {
        List<IListTypesItem> data = new ArrayList<>();
        if (checkIns != null) {
            for (FMCheckIn checkIn : checkIns) {
                data.add(checkIn);
            }
        }
        return data;
    }

    @Override
    protected View onCreateEmptyView() {
        // The empty view is a single centered TextView that fills its parent and shows the styled
        // text from onCreateEmptyText.
        CharSequence emtpyText = onCreateEmptyText();

        TextView text = new TextView(getActivity());
        text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        text.setText(emtpyText);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    protected CharSequence onCreateEmptyText() {
        String firstLine = getString(R.string.string_rollcall_list_empty_text_first_line_teacher);
        String secondLine = getString(R.string.string_rollcall_list_empty_text_second_line_teacher);

        final int firstLen = firstLine.length();
        final int secondLen = secondLine.length();

        int color = getResources().getColor(R.color.color_passport_login_verify_divider);

        SpannableString span = new SpannableString(
                firstLine + "\n\n" + secondLine);
        // The span starts after the first line and the two newlines, so it covers only the second
        // line. For example, with lengths 5 and 8 the span runs from 7 to 15 and shrinks those 8
        // characters to 0.781 of normal size.
        span.setSpan(new RelativeSizeSpan(0.781f), firstLen + 2, firstLen + 2 + secondLen,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    @Override
    protected void onItemClick(View view, IListTypesItem item, int position) {
        super.onItemClick(view, item, position);

        // isInstance is false for null and for other item types, so such taps only reach the
        // superclass handler.
        if (FMCheckIn.class.isInstance(item)) {
            FMCheckIn chartItem = (FMCheckIn) item;
            HashMap map = new HashMap();
            UT.event(getActivity(), "lbar_checklist_details_touch", map);
            RollCallChartDetailActivity.launch(
                    getActivity(),
                    chartItem.getFrom_date(),
                    chartItem.getPeriod_id()
            );
        }
    }
}

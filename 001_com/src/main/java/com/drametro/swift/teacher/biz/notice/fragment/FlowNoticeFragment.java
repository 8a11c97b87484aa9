/*
 * Shows the teacher's notices as a paged, pull-to-refresh list on top of BaseRefreshListFragment.
 * Refresh and load-more both go through loadData. It asks FlowDataFetcher for up to 10 FMNotice
 * items from an offset: 0 for a refresh, or the bottom notice's timestamp for more. It then hands
 * the items and a completion state to setAdapterData. Tapping a notice opens NoticeDetailActivity
 * for a result. The tapped notice is kept so its deleted flag can be updated from the returned
 * copy before the list is redrawn.
 */
package com.drametro.swift.teacher.biz.notice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.notice.activities.NoticeDetailActivity;
import com.drametro.swift.teacher.biz.notice.holder.FlowNoticeHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.fetcher.FlowDataCallback;
import com.drametro.swift.teacher.content.fetcher.FlowDataFetcher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowNoticeFragment extends BaseRefreshListFragment {
    private boolean mIsFirst = true;
    /**
     * The notice passed to onItemClick, which onActivityResult updates in place before asking the
     * adapter to redraw.
     */
    private FMNotice mClickedNotice;

    private static final int REQUEST_CODE_DETAIL = 221;
    private static final String TAG = "FlowNoticeFragment";

    @Override
    protected void doCreate() {
        super.doCreate();
        setListViewDividerHeigh(12);
    }

    @Override
    protected void onRefresh(IListTypesItem headItem, int pageSize) {
        refreshData();
    }

    @Override
    protected void onLoadingMore(IListTypesItem bottomItem, int pageSize) {
        UT.event(getActivity(), "lbar_notify_list_drag", new HashMap());
        // The event above is logged even when this check stops the load. Without a notice at the
        // bottom there is no timestamp to page from, so nothing is requested.
        if (bottomItem == null || !(bottomItem instanceof FMNotice)) {
            return;
        }
        FMNotice item = (FMNotice) bottomItem;
        // Pages by time, not by position: the bottom notice's timestamp becomes the offset for the
        // next request.
        long offset = BDTUtils.makeSafe(item.getTimestamp());
        loadMoreData(offset);
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        return new FlowNoticeHolder();
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    private void refreshData() {
        // A refresh always restarts from offset 0 with a page of 10, ignoring the item and page
        // size the base class passes in.
        loadData(0, 10);
    }

    private void loadMoreData(long offset) {
        loadData(offset, 10);
    }

    private void loadData(long offset, int pageSize) {
        // Tells setAdapterData whether this load is a refresh; a load-more whose offset comes out
        // as 0 is treated as a refresh too.
        final boolean isRefresh = offset == 0;
        // 加载数据
        FlowDataFetcher.loadFlow(FMNotice.class, offset, pageSize, new FlowDataCallback<List<FMNotice>>() {
            @Override
            public void onLoadFinish(List<FMNotice> notices) {
                // A null or empty list is reported as EMPTY, anything else as SUCCESS.
                // getiListTypesItems turns null into an empty list, so setAdapterData always
                // receives a list.
                setAdapterData(CheckUtils.isEmptyList(notices) ? BaseRefreshListFragment.CompleteState.EMPTY : BaseRefreshListFragment.CompleteState.SUCCESS, getiListTypesItems(notices), isRefresh);
            }

            @Override
            public void onLoadSnip(List<FMNotice> notices) {
                setAdapterData(BaseRefreshListFragment.CompleteState.SNIP, getiListTypesItems(notices), isRefresh);
            }

            @Override
            public void onLoadError(Exception e) {
                // An EmptyResultError counts as no data rather than a failure; neither case passes
                // any items.
                setAdapterData(EmptyResultError.class.isInstance(e) ?
                                BaseRefreshListFragment.CompleteState.EMPTY : BaseRefreshListFragment.CompleteState.ERROR,
                        isRefresh
                );
            }
        });
    }

    @NonNull
    private List<IListTypesItem> getiListTypesItems(List<FMNotice> notices) {
        List<IListTypesItem> data = new ArrayList<IListTypesItem>();
        if (notices != null) {
            for (FMNotice notice : notices) {
                data.add(notice);
            }
        }
        return data;
    }

    @Override
    protected View onCreateEmptyView() {
        CharSequence emtpyText = onCreateEmptyText();
        TextView text = new TextView(getActivity());
        text.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        text.setText(emtpyText);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    protected CharSequence onCreateEmptyText() {
        String firstLine = getString(R.string.string_notice_first_line_teacher);
        return new SpannableString(firstLine);
    }

    @Override
    protected void onItemClick(View view, IListTypesItem item, int position) {
        // 跳转至通知详情列表

        if (FMNotice.class.isInstance(item)) {
            FMNotice notice = (FMNotice) item;

            // 如果已经删除，则点击是不跳转
            if (notice.isDeleted()) {
                return;
            }

            // UT
            UT.event(getActivity(), "lbar_notify_details_touch", new HashMap());

            mClickedNotice = notice;

            // 跳转至通知详情
            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
            intent.putExtra("intent_key_data", notice);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_DETAIL) {
            if (data == null) {
                return;
            }

            FMNotice targetNotice = (FMNotice) data.getSerializableExtra("intent_key_data");

            if (targetNotice == null || mClickedNotice == null) {
                return;
            }

            // Only the deleted flag is copied back; any other change in the returned notice is
            // dropped. Example: a notice withdrawn on the detail screen comes back with isDeleted
            // true, so after the redraw below its row shows the withdrawn text.
            mClickedNotice.setIsDeleted(targetNotice.isDeleted());

            getAdapter().notifyDataSetChanged();
        }
    }
}

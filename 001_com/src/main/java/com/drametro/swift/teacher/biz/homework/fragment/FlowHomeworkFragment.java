/*
 * Shows the teacher's homework list as a pull-to-refresh, load-more list. A refresh asks for the
 * first page with timestamp 0, and loading more passes the timestamp of the last FMHomework row as
 * the offset. loadData sends both kinds of request to FlowDataFetcher with a page size of 10. Its
 * callback turns the result into a CompleteState plus a list of items for setAdapterData, along
 * with a refresh flag taken from the timestamp. Every row is drawn by FlowHomeworkHolder, and an
 * empty list shows a centred two-line message.
 */
package com.drametro.swift.teacher.biz.homework.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.homework.holder.FlowHomeworkHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.fetcher.FlowDataCallback;
import com.drametro.swift.teacher.content.fetcher.FlowDataFetcher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 在线作业的界面
 *
 */
public class FlowHomeworkFragment extends BaseRefreshListFragment{
    private static final String TAG = FlowHomeworkFragment.class.getSimpleName();
    private boolean mIsFirst = true;

    @Override
    protected void doCreate() {
        super.doCreate();
        setListViewDividerHeigh(12);
    }

    @Override
    protected void onRefresh(IListTypesItem firstItem, int pageSize) {
            // Ignores firstItem and pageSize and always restarts from the first page.
            refreshData();
    }

    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int pageSize) {
        // The drag event is logged before the last item is checked, so it is recorded even when no
        // request follows.
        UT.event(getActivity(),"lbar_homework_list_drag",new HashMap<String, String>());
        // When the last item is null or is not an FMHomework, no request is sent and the list
        // stays as it is.
        if (lastItem != null && lastItem instanceof FMHomework) {
            FMHomework item = (FMHomework) lastItem;
            // The last row's timestamp is the paging cursor; the next page is fetched relative to
            // it.
            final long offset = BDTUtils.makeSafe(item.getTimestamp());
            loadMoreData(offset);
        }
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        // There is a single row type (getTypeCount returns 1), so multiType is ignored.
        return new FlowHomeworkHolder(act);
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    /**
     * @description 从头获取作业
     */
    private void refreshData() {
        // Timestamp 0 is the value loadData reads as a refresh, so this call replaces the list
        // instead of appending to it.
        loadData(0, 10);
    }

    /**
     * @description 加载下一页作业
     */
    private void loadMoreData(long offset) {
        loadData(offset, 10);
    }


    private void loadData(final long timestamp, int size) {
        // The refresh flag depends only on the timestamp. For example, loadMoreData(0) would also
        // be treated as a refresh.
        final boolean isRefresh = (timestamp == 0);
        FlowDataFetcher.loadFlow(FMHomework.class, timestamp, size, new FlowDataCallback<List<FMHomework>>() {
            @Override
            public void onLoadFinish(List<FMHomework> homeworks) {
                // A non-empty list gives SUCCESS. A null or empty list gives EMPTY and an empty
                // item list.
                setAdapterData((!CheckUtils.isEmptyList(homeworks)) ? CompleteState.SUCCESS : CompleteState.EMPTY, getiListTypesItems(homeworks), isRefresh);
            }

            @Override
            public void onLoadSnip(List<FMHomework> homeworks) {
                // A snip result is reported as CompleteState.SNIP, but the received items are
                // still handed to the adapter.
                setAdapterData(CompleteState.SNIP, getiListTypesItems(homeworks), isRefresh);
            }

            @Override
            public void onLoadError(Exception e) {
                // An EmptyResultError counts as an empty list and any other exception as an error.
                // No items are passed in either case.
                setAdapterData(((EmptyResultError.class.isInstance(e)) ? CompleteState.EMPTY : CompleteState.ERROR), isRefresh);
            }
        });
    }

    @NonNull
    private List<IListTypesItem> getiListTypesItems(List<FMHomework> homeworks) {
        List<IListTypesItem> data = new ArrayList<IListTypesItem>();
        if (homeworks != null) {
            for (FMHomework homework : homeworks) {
                data.add(homework);
            }
        }
        return data;
    }

    @Override
    protected View onCreateEmptyView() {
        CharSequence emtpyText = onCreateEmptyText();
        TextView textView = new TextView(getActivity());
        // Fills the parent so that the centred gravity places the text in the middle of the list
        // area.
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setText(emtpyText);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(16f);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    protected CharSequence onCreateEmptyText() {
        String firstLine = getString(R.string.string_homework_list_empty_text_first_line1);
        String secondLine = getString(R.string.string_homework_list_empty_text_second_line1);
        int firstLineLength = firstLine.length();
        int secondLineLength = secondLine.length();
        getResources().getColor(R.color.color_passport_login_verify_divider);
        // The two newlines put the second line at index firstLineLength + 2. For example, with a
        // 5-character first line the span starts at 7.
        SpannableString styled = new SpannableString(firstLine + '\n' + '\n' + secondLine);
        // Shrinks only the second line, to 0.781 of the base 16sp size set in onCreateEmptyView.
        styled.setSpan(new RelativeSizeSpan(0.781f), firstLineLength + 2, (firstLineLength + 2 + secondLineLength), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return styled;
    }
}

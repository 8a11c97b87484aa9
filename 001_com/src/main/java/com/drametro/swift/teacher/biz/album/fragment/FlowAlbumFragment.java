/*
 * Shows the album flow as a refreshable, paged list of FMAlbum items, each drawn by a
 * FlowAlbumHolder. Pull-to-refresh and load-more both go through loadData, which asks
 * FlowDataFetcher for ten items from a timestamp. loadData turns each fetcher callback into a
 * completion state for setAdapterData in the base fragment. A timestamp of 0 marks a refresh,
 * while any other value is the timestamp of the last album shown and starts the next page. When
 * the list is empty, a centred two-line text view is shown instead.
 */
package com.drametro.swift.teacher.biz.album.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.album.holder.FlowAlbumHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.fetcher.FlowDataCallback;
import com.drametro.swift.teacher.content.fetcher.FlowDataFetcher;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowAlbumFragment extends BaseRefreshListFragment {
    private static final String TAG = "PhotoAlbumListFragment";

    private boolean mIsFirst = true;

    @Override
    protected void doCreate() {
        super.doCreate();
        // Passes 12 to the base fragment as the divider height between list items.
        setListViewDividerHeigh(12);
    }

    @Override
    protected void onRefresh(IListTypesItem firstItem, int pageSize) {
        refreshData();
    }

    /**
     * Logs a drag event, then pages on from the last item's timestamp. If the last item is null or
     * not an FMAlbum, nothing is loaded, and an offset of 0 would be handled by loadData as a
     * refresh.
     */
    @Override
    protected void onLoadingMore(IListTypesItem lastItem, int pageSize) {
        UT.event(getActivity(), "lbar_photo_stream_list_drag", new HashMap<>());
        FMAlbum item = null;
        if (lastItem != null && lastItem instanceof FMAlbum) {
            item = (FMAlbum) lastItem;
            long offset = BDTUtils.makeSafe(item.getTimestamp());
            loadMoreData(offset);
        }
    }

    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity act, int type) {
        return new FlowAlbumHolder(getActivity());
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    private void refreshData() {
        loadData(0, 10);
    }

    private void loadMoreData(long offset) {
        loadData(offset, 10);
    }

    // timestamp 为 0 表示刷新，否则从该时间点继续加载
    private void loadData(long timestamp, int amount) {
        // Captured as final so that each callback can tell setAdapterData whether this load was a
        // refresh.
        final boolean isRefresh = timestamp == 0;
        FlowDataFetcher.loadFlow(FMAlbum.class, timestamp, amount, new FlowDataCallback<List<FMAlbum>>() {
            @Override
            public void onLoadFinish(List<FMAlbum> albums) {
                // An empty or null result is reported as EMPTY, anything else as SUCCESS.
                setAdapterData(
                        CheckUtils.isEmptyList(albums) ? CompleteState.EMPTY : CompleteState.SUCCESS,
                        getiListTypesItems(albums),
                        isRefresh
                );
            }

            @Override
            public void onLoadSnip(List<FMAlbum> remoteData) {
                // SNIP hands over the partial remote data with the same refresh flag.
                setAdapterData(
                        CompleteState.SNIP,
                        getiListTypesItems(remoteData),
                        isRefresh
                );
            }

            @Override
            public void onLoadError(Exception e) {
                // An EmptyResultError counts as an empty result rather than a failure; any other
                // exception becomes ERROR, and no items are passed.
                setAdapterData(
                        EmptyResultError.class.isInstance(e) ? CompleteState.EMPTY : CompleteState.ERROR,
                        isRefresh
                );
            }
        });
    }

    @NonNull
    private List<IListTypesItem> getiListTypesItems(List<FMAlbum> albums) {
        List<IListTypesItem> data = new ArrayList<>();
        if (albums != null) {
            for (FMAlbum album : albums) {
                data.add(album);
            }
        }
        return data;
    }

    @Override
    protected View onCreateEmptyView() {
        CharSequence emtpyText = onCreateEmptyText();
        TextView blankView = new TextView(getActivity());
        blankView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blankView.setText(emtpyText);
        blankView.setTextColor(Color.parseColor("#333333"));
        blankView.setTextSize(16.0f);
        blankView.setGravity(Gravity.CENTER);
        return blankView;
    }

    /**
     * Builds line1, a blank line, then line2, with the second line scaled to 0.781 of the normal
     * text size.
     */
    protected CharSequence onCreateEmptyText() {
        String line1 = null, line2 = null;
        boolean isTeacher = BaseAppCtx.getBaseInstance().isTeacherClient();
        line1 = getString(R.string.string_album_list_empty_text_first_line_teacher1);
        line2 = getString(R.string.string_album_list_empty_text_second_line_teacher1);
        int divideSize = 2;
        final int line1Len = line1.length();
        final int line2Len = line2.length();
        int line2Color = getResources().getColor(R.color.color_passport_login_verify_divider);
        SpannableString spanSt = new SpannableString(line1 + "\n\n" + line2);
        float targetSize = 0.781f;
        // The span starts after line1 and the two newline characters. For example, with a
        // 5-character line1 and a 4-character line2 the text is 11 characters long, and the span
        // covers indices 7 to 11.
        spanSt.setSpan(new RelativeSizeSpan(targetSize), line1Len + divideSize, line1Len + divideSize + line2Len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanSt;
    }
}

/*
 * Abstract list fragment combining a RecyclerView, a PtrClassicFrameLayout pull-to-refresh header
 * and a RecyclerLoadingFooterAdapter load-more footer. Subclasses fetch data in onRefresh and
 * onLoadingMore, then report back through refreshAdapter or addMoreToAdapter and the setRefresh*
 * and setLoadingMore* methods, which close the header or set the footer state. Scrolling to the
 * last item shows the footer; if a pull refresh is running at that moment it is ended, flagged in
 * the mInterruptTag bitmask and reported through onRefreshInterrupted. The root view is inflated
 * once and reused across onCreateView calls, and a nested item decoration draws a divider under
 * every row.
 */
package com.drametro.swift.teacher.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.db.Cache;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.recyclerView.adapter.RecyclerLoadingFooterAdapter;
import com.drametro.swift.teacher.common.widgets.recyclerView.adapter.RecyclerTypesAdapter;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.RecyclerLoadingFooterItem;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFragment extends Fragment implements RecyclerTypesAdapter.MultipleBuilder, RecyclerLoadingFooterAdapter.LoadingFooterClickListener {

    private static final String TAG = "BaseListFragment#";

    private PtrClassicFrameLayout mSlidingDownLayout;

    private RecyclerView mListView;

    private RecyclerLoadingFooterAdapter mAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * The list given to the adapter in setListAdapter, which replaces it; onRefreshBegin reads its
     * first element as the refresh anchor.
     */
    private List<IRecyclerTypesItem> mData = new ArrayList<>();

    private List<Cache> mCaches = new ArrayList<>();

    private View mLoadingMoreFooter;

    /**
     * Set when the scroll listener reaches the last item and cleared by each setLoadingMore*
     * completion.
     */
    private boolean mOnLoadingMore;

    private View mTopIndicatorView;

    private int mAutoCacheState = AUTO_CACHE_STATE_STANDBY;

    private RelativeLayout mRootLayout;

    /**
     * Held in dp and converted with dip2px at every offset and draw, so a new value takes effect
     * on the next layout.
     */
    private int mDividerHeight = 10;

    /**
     * Evaluated during field initialization, before any subclass constructor body runs, so an
     * override of isEnableLoadingMore must not depend on subclass state set in its constructor;
     * the value is then fixed for this instance.
     */
    private boolean mIsEnableLoadingMore = isEnableLoadingMore();

    /**
     * Item count passed to both onRefresh and onLoadingMore.
     */
    protected static final int REQUEST_SIZE = 10;

    protected boolean mIsVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated once per fragment instance; when the view is requested again the kept root is
        // first detached from its old parent, since a view can belong to only one parent.
        if (mRootLayout == null) {
            mRootLayout = (RelativeLayout) inflater.inflate(R.layout.fr_bs_teacher_recycler, container, false);
            basicFindViews();
            basiceSetViews();
        } else {
            if (mRootLayout.getParent() != null && mRootLayout.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) mRootLayout.getParent();
                parent.removeView(mRootLayout);
            }
        }

        return mRootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doCreate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void basiceSetViews() {
        setSlidingDownLayout();
        setListView();
    }

    private void setListView() {

        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);

        //固定布局高度，适配器能观察到数据变换，就可以保证高度
        mListView.setHasFixedSize(true);

        mListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        setListScrollListener();
        setListAdapter();

        // The footer is shown from the start, before any data arrives, when loading more is
        // enabled.
        if (isEnableLoadingMore()) {
            showLoadingMoreFooter();
        }
    }

    private void setListScrollListener() {
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The construction-time switch turns loading more off entirely; the DISALLOWED
                // interrupt bit blocks it only while set.
                if (!isLoadingMoreEnable()) {
                    return;
                }

                if (!isLoadingMoreLocked()) {

                    int position = mLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is the final data index, e.g. position
                    // 9 with getDataSize() 10, and again on each scroll event while the end stays
                    // visible.
                    if (position == getDataSize() - 1) {
                        mOnLoadingMore = true;
                        // Refresh and load-more do not run together: an active pull refresh is
                        // ended, its bit is set so isRefreshCancel() turns true, and the subclass
                        // is told to drop its request.
                        if (mSlidingDownLayout.isRefreshing()) {
                            setRefreshFail();
                            setInterruptTag(INTERRUPTE_REFRESH);
                            onRefreshInterrupted();
                        }

                        showLoadingMoreFooter();
                    }
                }
            }
        });
    }

    private static final int AUTO_CACHE_STATE_STANDBY = 0;

    private static final int AUTO_CACHE_STATE_LOADED = 1;

    private static final int AUTO_CACHE_STATE_SAVED = 2;

    private boolean isLoadingMoreEnable() {
        return mIsEnableLoadingMore;
    }

    private void setListAdapter() {
        mData = new ArrayList<>();

        mAdapter = new RecyclerLoadingFooterAdapter(getActivity(), mData, this, this);

        mListView.setAdapter(mAdapter);
    }

    private void setSlidingDownLayout() {

        mSlidingDownLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the subclass allows it and the library's default check
                // on the content view also passes.
                return isEnableRefresh() && super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The first item is the anchor for fetching newer data; on an empty list the
                // subclass receives null.
                IRecyclerTypesItem indicator = null;
                if (mData.size() > 0) {
                    indicator = mData.get(0);
                }

                onRefresh(indicator, REQUEST_SIZE);
            }
        });
    }

    /**
     * Flags 1, 2 and 4 are separate bits of mInterruptTag, so each can be set and cleared on its
     * own.
     */
    private static final int INTERRUPTE_REFRESH = 1;

    private static final int INTERRUPTE_LOADING_MORE = 2;

    private static final int INTERRUPTE_LOADING_MORE_DISALLOWED = 4;

    private int mInterruptTag;

    private void basicFindViews() {
        mSlidingDownLayout = (PtrClassicFrameLayout) mRootLayout
                .findViewById(R.id.slidingDownLayout);
        mListView = (RecyclerView) mSlidingDownLayout
                .findViewById(R.id.dragViewId);

        mLoadingMoreFooter = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_teacher_recycler_loading_more_indicator, null);
    }

    protected void showEmptyText() {

    }

    public void setScrollbarVisible(boolean visible) {
        mListView.setVerticalScrollBarEnabled(visible);
    }


    /**
     * Called after refresh and add-more so the empty-state hooks follow the current mData size.
     */
    protected void autoEmptyText() {
        if (mData.size() == 0) {
            showEmptyText();
        } else {
            hideEmptyText();
        }
    }

    protected void hideEmptyText() {
    }

    protected void setRefreshFail() {
        mSlidingDownLayout.refreshComplete();
    }

    /**
     * Success and failure both just close the header; they differ only where a subclass overrides
     * one of them.
     */
    protected void setRefreshSuccess() {
        mSlidingDownLayout.refreshComplete();
    }

    /**
     * The three completions differ only in footer state: Complete removes it, Empty marks the end
     * of data, Failed shows an error; each clears mOnLoadingMore.
     */
    protected void setLoadingMoreComplete() {
        mOnLoadingMore = false;
        if (mAdapter != null) {
            mAdapter.removeLoadingFooterIfExist();
        }
    }

    protected void setLoadingMoreEmpty() {
        mOnLoadingMore = false;
        if (mAdapter != null) {
            mAdapter.setLoadingFooterDone();
        }
    }

    protected void setLoadingMoreFailed() {
        mOnLoadingMore = false;
        if (mAdapter != null) {
            mAdapter.setLoadingFooterError();
        }
    }

    protected void showLoadingMoreFooter() {
        if (mAdapter != null) {
            mAdapter.addLoadingFooterIfNeedy();
        }
    }

    protected RecyclerTypesAdapter getAdapter() {
        return mAdapter;
    }

    protected void refreshAdapter(List<IRecyclerTypesItem> data) {
        // A null list means a failed refresh and only closes the header; a non-null list replaces
        // the adapter contents without closing it, which setRefreshSuccess does.
        if (data == null) {
            setRefreshFail();
        } else {
            mAdapter.refresh(data);
            autoEmptyText();
        }
    }

    protected void addMoreToAdapter(List<IRecyclerTypesItem> data) {
        mAdapter.addMore(data);
        autoEmptyText();
    }

    protected void addMoreToAdapter(IRecyclerTypesItem item) {
        // Null items are ignored; unlike the list form this does not update the empty-text hooks.
        if (CheckUtils.isNull(item)) {
            return;
        }

        mAdapter.addOne(item);
    }

    private void allowLoadingMore() {
        removeInterruptTag(INTERRUPTE_LOADING_MORE_DISALLOWED);
    }

    private void disallowLoadingMore() {
        setInterruptTag(INTERRUPTE_LOADING_MORE_DISALLOWED);
    }

    public int getDataSize() {
        return mAdapter.getDataSize();
    }

    private void setInterruptTag(int tag) {
        if (verifyInterruptTag(tag)) {
            // OR sets the bit: with mInterruptTag 1 and tag 4 the result is 5.
            this.mInterruptTag |= tag;
        }
    }

    private void removeInterruptTag(int tag) {
        if (verifyInterruptTag(tag)) {
            // AND with the complement clears the bit: 5 & ~4 gives 1, leaving other flags intact.
            this.mInterruptTag &= ~tag;
        }
    }

    private boolean verifyInterruptTag(int tag) {
        // Only one flag at a time is accepted; a combined value such as 3 is rejected, so set and
        // remove do nothing for it.
        return tag == INTERRUPTE_LOADING_MORE ||
                tag == INTERRUPTE_LOADING_MORE_DISALLOWED ||
                tag == INTERRUPTE_REFRESH;
    }

    protected boolean isLoadingMoreCanceled() {
        return (mInterruptTag & INTERRUPTE_LOADING_MORE) == INTERRUPTE_LOADING_MORE;
    }

    protected boolean isRefreshCancel() {
        return (mInterruptTag & INTERRUPTE_REFRESH) == INTERRUPTE_REFRESH;
    }

    protected boolean isLoadingMoreLocked() {
        return (mInterruptTag & INTERRUPTE_LOADING_MORE_DISALLOWED) == INTERRUPTE_LOADING_MORE_DISALLOWED;
    }

    protected void doCreate() {
    }

    /**
     * lastActualItem is the anchor for the next page and requestSize the number of items to fetch.
     */
    protected abstract void onLoadingMore(final IRecyclerTypesItem lastActualItem, int requestSize);

    protected abstract void onRefresh(final IRecyclerTypesItem firtItem, int requestSize);

    protected void onRefreshInterrupted() {

    }

    protected void onLoadingMoreInterrupted() {
    }

    protected void resumeRefreshInterrupted() {
        // Clears the refresh bit so isRefreshCancel() reports false before a new refresh request.
        removeInterruptTag(INTERRUPTE_REFRESH);
    }

    protected void resumeLoadMoreInterrupted() {
        removeInterruptTag(INTERRUPTE_LOADING_MORE);
    }

    protected boolean isEnableRefresh() {
        return true;
    }

    protected boolean isEnableLoadingMore() {
        return true;
    }

    public void setListViewDividerHeigh(int px) {
        mDividerHeight = px;
    }

    protected CharSequence onCreateEmptyText() {
        return null;
    }

    protected void setListViewBackgroundColor(int color) {
        mListView.setBackgroundColor(color);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisibleToUser = isVisibleToUser;
    }

    protected boolean isVisibleToUser() {
        return mIsVisibleToUser;
    }

    protected void beginAutoRefresh() {
        // Opens the header from code; the PtrHandler then calls onRefreshBegin, which leads into
        // onRefresh.
        mSlidingDownLayout.autoRefresh();
    }

    @Override
    public void onLoadingFooterClick(View v, IRecyclerTypesItem lastItem, RecyclerLoadingFooterItem footerItem) {
        // A footer click requests the next REQUEST_SIZE items after the last item the adapter
        // reports.
        onLoadingMore(lastItem, REQUEST_SIZE);
    }

    /**
     * getItemOffsets reserves mDividerHeight dp below every row, and onDrawOver paints the divider
     * drawable into that gap across the padded width; with the default 10, each row gets a 10 dp
     * band.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.drawable_common_line_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin, matching the space added in
                // getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + DensityUtils.dip2px(getActivity(), mDividerHeight);

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom += DensityUtils.dip2px(getActivity(), mDividerHeight);
        }
    }

    public void scrollToStart() {
        // The list exists only after onCreateView, so calls made before that do nothing.
        if (null != mListView) {
            mListView.scrollToPosition(0);
        }
    }
}

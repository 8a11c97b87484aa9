package android.drametro.core.app.fragments;

import android.app.Activity;
import android.drametro.core.R;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.Cached_Objects;
import android.drametro.core.db.Cached_ObjectsDao;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows of several kinds (I_MultiTypesItem), each kind shown by its own view holder
 * (getViewHolderByMultiType). Pull-to-refresh calls onRefresh with the first row; scrolling to the
 * end calls onLoadingMore with the last row. The subclass answers with refreshAdapter (replace the
 * rows) or addMoreToAdapter (append). A load that is not finished yet (more data follows, for
 * example from the server after the database) passes finished = false. An empty append ends
 * loading more; onCreateEmptyText() is shown when a finished load leaves the list empty.
 * Rows cached under getCacheKey() (Cached_Objects of that type, parsed by parseJson) are shown as
 * soon as the list is created.
 */
public abstract class BaseListFragment extends Fragment {

    /** Whether the fragment is the page the user sees (kept up to date by the hosting pager). */
    protected boolean mIsVisibleToUser = true;

    private final List<I_MultiTypesItem> mData = new ArrayList<I_MultiTypesItem>();
    private final MultiTypesAdapter mAdapter = new MultiTypesAdapter();
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mEmptyView;
    private FrameLayout mTopIndicatorZone;
    private View mFooterText;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadingMore = true;
    private boolean mHasMore = true;
    private boolean mLoadingMore;
    private boolean mRefreshing;
    private boolean mUserScrolled;
    private boolean mResumedSinceCreate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.core_list_fragment, container, false);
        mTopIndicatorZone = (FrameLayout) root.findViewById(R.id.core_list_top_indicator);
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.core_list_refresh);
        mListView = (ListView) root.findViewById(R.id.core_list_view);
        mEmptyView = (TextView) root.findViewById(R.id.core_list_empty);
        View footer = inflater.inflate(R.layout.core_list_footer, mListView, false);
        mFooterText = footer.findViewById(R.id.core_list_footer_text);
        mListView.addFooterView(footer, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    mUserScrolled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                if (mUserScrolled && firstVisible + visibleCount >= totalCount) {
                    startLoadingMore();
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshing = true;
                BaseListFragment.this.onRefresh(mData.isEmpty() ? null : mData.get(0), 0);
            }
        });
        mData.clear();
        mHasMore = true;
        mLoadingMore = false;
        mRefreshing = false;
        mUserScrolled = false;
        mResumedSinceCreate = false;
        applyRefreshEnabled();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doCreate();
    }

    /**
     * The subclass's set-up, run once the list exists; here the cached rows are shown.
     */
    protected void doCreate() {
        String key = getCacheKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<Cached_Objects> rows = BaseAppCtx.getBaseInstance().getBaseDaoSession()
                .queryBuilder(Cached_Objects.class)
                .where(Cached_ObjectsDao.Properties.Type.eq(key))
                .list();
        List<String> jsons = new ArrayList<String>();
        for (Cached_Objects row : rows) {
            jsons.add(row.getData());
        }
        List<I_MultiTypesItem> items = parseJson(jsons);
        if (!CheckUtils.isEmptyList(items)) {
            refreshAdapter(items, true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // the first resume follows doCreate, which loaded the data already
        if (mResumedSinceCreate) {
            onResumeRefreshData();
        }
        mResumedSinceCreate = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
    }

    /** How many row kinds the list has; I_MultiTypesItem.getMultiType() stays below it. */
    public abstract int getTypeCount();

    /** A new holder for rows of the kind multiType (null shows such rows unbound). */
    public abstract I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int multiType);

    /** Pull-to-refresh: refreshItem is the first row (null on an empty list), position 0. */
    protected abstract void onRefresh(I_MultiTypesItem refreshItem, int position);

    /** The user scrolled to the end: loadingMoreItem is the last row, at position. */
    protected abstract void onLoadingMore(I_MultiTypesItem loadingMoreItem, int position);

    protected boolean isEnableRefresh() {
        return true;
    }

    protected boolean isEnableLoadingMore() {
        return true;
    }

    /** Text shown when a finished load leaves the list empty; null shows nothing. */
    protected CharSequence onCreateEmptyText() {
        return null;
    }

    /** Called when the fragment is resumed again after it had been left. */
    public void onResumeRefreshData() {
    }

    /** Type of the Cached_Objects rows shown at start; null for no cache. */
    protected String getCacheKey() {
        return null;
    }

    /** Turns the cached JSON strings into rows. */
    protected List<I_MultiTypesItem> parseJson(List<String> jsonStr) {
        return new ArrayList<I_MultiTypesItem>();
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        applyRefreshEnabled();
    }

    public void setEnableLoadingMore(boolean enable) {
        mEnableLoadingMore = enable;
    }

    protected boolean isVisibleToUser() {
        return mIsVisibleToUser;
    }

    /** Replaces all rows; the load is finished. */
    protected void refreshAdapter(List<I_MultiTypesItem> items, boolean hasMore) {
        refreshAdapter(items, hasMore, true);
    }

    /**
     * Replaces all rows with a copy of items. hasMore allows loading more rows at the end. While
     * finished is false the refresh stays in progress and no empty text is shown.
     */
    protected void refreshAdapter(List<I_MultiTypesItem> items, boolean hasMore, boolean finished) {
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        mHasMore = hasMore;
        mLoadingMore = false;
        setFooterVisible(false);
        if (finished) {
            endRefreshing();
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyView(finished);
    }

    /** Appends rows; the load is finished, and no rows means there are no more. */
    protected void addMoreToAdapter(List<I_MultiTypesItem> items) {
        addMoreToAdapter(items, true);
    }

    /**
     * Appends rows. While finished is false loading more stays in progress (more rows follow);
     * a finished empty append ends loading more.
     */
    protected void addMoreToAdapter(List<I_MultiTypesItem> items, boolean finished) {
        boolean empty = CheckUtils.isEmptyList(items);
        if (!empty) {
            mData.addAll(items);
        }
        if (finished) {
            if (empty) {
                mHasMore = false;
            }
            mLoadingMore = false;
            setFooterVisible(false);
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyView(finished);
    }

    /** Appends one row; the loading state is left as it is. */
    protected void addMoreToAdapter(I_MultiTypesItem item) {
        if (item == null) {
            return;
        }
        mData.add(item);
        mAdapter.notifyDataSetChanged();
        updateEmptyView(false);
    }

    /** Loading more ended with rows added. */
    protected void setLoadingMoreSuccess() {
        mLoadingMore = false;
        setFooterVisible(false);
    }

    /** Loading more failed; scrolling to the end tries again. */
    protected void setLoadingMoreFailed() {
        mLoadingMore = false;
        setFooterVisible(false);
    }

    /** The refresh failed; the rows stay as they were. */
    protected void setRefreshFail() {
        endRefreshing();
        updateEmptyView(true);
    }

    protected int getDataSize() {
        return mData.size();
    }

    protected void setListViewDividerHeigh(int height) {
        if (mListView != null) {
            mListView.setDividerHeight(height);
        }
    }

    /** Shows view above the list. */
    protected void addTopIndicatorView(View view) {
        if (view == null || mTopIndicatorZone == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mTopIndicatorZone.addView(view);
        mTopIndicatorZone.setVisibility(View.VISIBLE);
    }

    /** Removes what addTopIndicatorView put above the list. */
    protected void removeTopIndicator() {
        if (mTopIndicatorZone != null) {
            mTopIndicatorZone.removeAllViews();
            mTopIndicatorZone.setVisibility(View.GONE);
        }
    }

    private void startLoadingMore() {
        if (!isEnableLoadingMore() || !mEnableLoadingMore || !mHasMore || mLoadingMore || mRefreshing
                || mData.isEmpty()) {
            return;
        }
        mLoadingMore = true;
        setFooterVisible(true);
        int last = mData.size() - 1;
        onLoadingMore(mData.get(last), last);
    }

    private void endRefreshing() {
        mRefreshing = false;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void applyRefreshEnabled() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(mEnableRefresh && isEnableRefresh());
        }
    }

    private void setFooterVisible(boolean visible) {
        if (mFooterText != null) {
            mFooterText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateEmptyView(boolean finished) {
        if (mEmptyView == null) {
            return;
        }
        CharSequence text = finished && mData.isEmpty() ? onCreateEmptyText() : null;
        mEmptyView.setText(text);
        mEmptyView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private class MultiTypesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public I_MultiTypesItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return Math.max(1, getTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            int type = getItem(position).getMultiType();
            return type >= 0 && type < getViewTypeCount() ? type : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            I_MultiTypesItem item = getItem(position);
            View view = convertView;
            I_MultiTypesViewHolder holder = view == null ? null
                    : (I_MultiTypesViewHolder) view.getTag(R.id.core_multi_types_holder);
            if (view == null || holder == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(item.getLayouts(), parent, false);
                holder = getViewHolderByMultiType(getActivity(), item.getMultiType());
                if (holder != null) {
                    holder.init(view);
                    view.setTag(R.id.core_multi_types_holder, holder);
                }
            }
            if (holder != null) {
                holder.set(getActivity(), view, item, position, mData.size());
            }
            return view;
        }
    }
}

/*
 * Extends ListTypesAdapter with one shared footer item that sits at the end of the list and starts
 * loading of the next page. The footer gets its own view type, one past the builder's types, and
 * its own holder. Binding the footer either waits for a tap or, in auto mode, starts loading at
 * once. performLoading moves the footer to LOADING and hands the last real item to the listener,
 * and the caller later sets CLOSE, ERROR or IDEL through the setters. In auto mode the footer
 * comes back only after the last real item has changed, so a page that adds nothing does not
 * trigger another load.
 */
package com.drametro.swift.teacher.common.widgets.typesListView.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.ListLoadingFooterHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.common.widgets.typesListView.models.ListLoadingFooterItem;
import com.drametro.swift.teacher.content.LogHelper;

import java.util.List;

public class ListLoadingFooterAdapter extends ListTypesAdapter {

    private static final String TAG = "ListLoadingFooterAdapter#";
    /**
     * The last real item at the moment loading started, which preparedForNextFooter compares
     * against.
     */
    private IListTypesItem mLastActualItemExceptFooter = null;
    /**
     * Created with no Looper argument, so posted work runs on the thread that built the adapter.
     */
    private Handler mHandler = null;
    private boolean mAutoLoadingMore;
    public final int mTypeFooter;

    private LoadingFooterClickListener mLoadingFooterClickListener;
    private final ListLoadingFooterItem mListLoadingFooterItem;

    public ListLoadingFooterAdapter(Activity startAct, List<IListTypesItem> data, MultipleBuilder builder, LoadingFooterClickListener l) {
        super(startAct, data, builder);
        setLoadingFooterClickListener(l);
        // getViewTypeCount is overridden below to add one, so the footer type equals the builder's
        // count: with three builder types (0 to 2) the footer is type 3 and the total is 4.
        mTypeFooter = getViewTypeCount() - 1;
        mListLoadingFooterItem = new ListLoadingFooterItem(mTypeFooter);
        mHandler = new Handler();
    }

    @Override
    protected View generateViewWithType(Context c, IListTypesItem item) {
        View convertView;

        // Matched by identity, so only this adapter's footer instance gets the footer holder, and
        // the builder is never asked for the footer type.
        if (mListLoadingFooterItem == item) {
            convertView = inflate(c, item.getLayouts());
            IListTypesViewHolder viewHolder = new ListLoadingFooterHolder();
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
            System.out.println("~~~~~~~~~~ footer loading " + convertView.hashCode());
        } else {
            convertView = super.generateViewWithType(c, item);
        }

        return convertView;
    }

    @Override
    protected void set(Context ctx, final View convertView, IListTypesItem item, int pos) {
        // Runs the holder's binding first, so the footer's view reflects its current state before
        // any load starts.
        super.set(ctx, convertView, item, pos);

        if (item == mListLoadingFooterItem) {
            // A footer in ERROR needs a tap even in auto mode, so a failed page is retried by the
            // user rather than on every rebind.
            if (!mAutoLoadingMore || mListLoadingFooterItem.getState() == ListLoadingFooterItem.State.ERROR) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadingFooterClickListener != null) {
                            performLoading(convertView);
                        }
                    }
                });
            } else {
                // Clears a listener that a recycled view may still carry from manual mode.
                convertView.setOnClickListener(null);
                performLoading(convertView);
            }
        }
    }

    private void performLoading(View convertView) {
        // performLoading calls notifyDataSetChanged, which rebinds the footer and calls back here.
        // The LOADING check stops that rebind from starting a second load, and CLOSE stops loading
        // once no more pages remain.
        if (mListLoadingFooterItem.getState() != ListLoadingFooterItem.State.LOADING && mListLoadingFooterItem.getState() != ListLoadingFooterItem.State.CLOSE) {
            mListLoadingFooterItem.setState(ListLoadingFooterItem.State.LOADING);
            notifyDataSetChanged();
            mLastActualItemExceptFooter = getLastActualItemExceptFooter();
            mLoadingFooterClickListener.onLoadingFooterClick(convertView, mLastActualItemExceptFooter, mListLoadingFooterItem);
        }
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    /**
     * Scans from the end and returns the last entry that is neither null nor a footer, so [a, b,
     * footer] gives b. If every entry is null or a footer, the first entry is what is left, and an
     * empty or null list gives null.
     */
    public IListTypesItem getLastActualItemExceptFooter() {
        IListTypesItem item = null;
        if (mData != null && mData.size() > 0) {
            for (int i = mData.size() - 1; i >= 0; i--) {
                item = mData.get(i);
                if (item != null && !(item instanceof ListLoadingFooterItem)) {
                    break;
                }
            }
        }
        return item;
    }

    @Override
    public void addMore(List<IListTypesItem> data) {
        // Null or empty pages leave the footer in place. Otherwise the footer is removed right
        // away, so a following addLoadingFooterIfNeedy can put it back at the end.
        if (data != null && data.size() > 0) {
            if (hasLoadingFooter()) {
                removeDataByPostion(getPositionByItem(mListLoadingFooterItem));
            }
            super.addMore(data);
        }
    }

    private boolean hasLoadingFooter() {
        return getPositionByItem(mListLoadingFooterItem) != -1;
    }

    public void addLoadingFooterIfNeedy() {
        addLoadingFooterIfNeedy(false);
    }

    public void addLoadingFooterIfNeedy(boolean autoLoadingMore) {
        LogHelper.d(TAG, "add-pre");
        synchronized (mListLoadingFooterItem) {

            // Texts are swapped only when the mode changes, so repeated calls with the same mode
            // keep the current texts.
            if (mAutoLoadingMore != autoLoadingMore) {
                mAutoLoadingMore = autoLoadingMore;
                if (mAutoLoadingMore) {
                    mListLoadingFooterItem.setTextsAuto();
                } else {
                    mListLoadingFooterItem.setTextsAntiAuto();
                }
            }

            // Each re-added footer starts in IDEL. addOne appends it and refreshes, and one more
            // refresh is queued on the handler.
            if (!hasLoadingFooter() && preparedForNextFooter()) {
                LogHelper.d(TAG, "added");
                mListLoadingFooterItem.setState(ListLoadingFooterItem.State.IDEL);
                addOne(mListLoadingFooterItem);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void setLoaddingFooterMarginTop(int topMargin) {
        mListLoadingFooterItem.mTopMargin = topMargin;
    }

    public void setLoaddingFooterMarginBottom(int bottomMargin) {
        mListLoadingFooterItem.mBottomMargin = bottomMargin;
    }

    private boolean preparedForNextFooter() {
        // In manual mode the footer may always return. In auto mode it returns only if the last
        // real item differs from the one seen when loading started.
        return !mAutoLoadingMore || getLastActualItemExceptFooter() != mLastActualItemExceptFooter;
    }

    public void removeLoadingFooterIfExist() {
        LogHelper.d(TAG, "remove-pre");
        synchronized (mListLoadingFooterItem) {
            // Only the check runs now. The removal runs later and looks the position up again, and
            // removeDataByPostion ignores -1, so a footer already gone by then is left alone.
            if (hasLoadingFooter()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d(TAG, "removed");
                        removeDataByPostion(getPositionByItem(mListLoadingFooterItem));
                    }
                });
            }
        }
    }

    public void setLoadingFooterDone() {
        // CLOSE keeps the footer in the list but stops performLoading from starting any further
        // load.
        mListLoadingFooterItem.setState(ListLoadingFooterItem.State.CLOSE);
        notifyDataSetChanged();
    }

    public void setLoadingFooterError() {
        // ERROR makes the next bind install a tap listener, even in auto mode.
        mListLoadingFooterItem.setState(ListLoadingFooterItem.State.ERROR);
        notifyDataSetChanged();
    }

    public void resetLoaddingFooter() {
        mListLoadingFooterItem.setState(ListLoadingFooterItem.State.IDEL);
        notifyDataSetChanged();
    }

    public void setLoadingFooterClickListener(LoadingFooterClickListener l) {
        mLoadingFooterClickListener = l;
    }

    @Override
    public int getDataSize() {
        // Counts only real items, while getCount still includes the footer row.
        return hasLoadingFooter() ? super.getDataSize() - 1 : super.getDataSize();
    }

    public interface LoadingFooterClickListener {
        void onLoadingFooterClick(View view, IListTypesItem lastActualDataExcepFooter, ListLoadingFooterItem loadingFooterItem);
    }
}

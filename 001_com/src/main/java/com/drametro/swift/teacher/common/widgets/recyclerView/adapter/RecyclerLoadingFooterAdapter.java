/*
 * Extends the multi-type adapter with one reusable footer item kept at the end of the list, used
 * to offer, show and end paged loading. Callers add the footer with addLoadingFooterIfNeedy and
 * mark it finished with setLoadingFooterDone. Clicking the footer sets the shared item to LOADING,
 * redraws the list, and hands the listener the last real item so it can fetch the next page. When
 * addMore receives a non-empty page, the footer is removed first so the new rows are not placed
 * after it. Whether the footer is present is found by a linear search for the one shared instance.
 */
package com.drametro.swift.teacher.common.widgets.recyclerView.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.recyclerView.holders.RecyclerLoadingFooterHolder;
import com.drametro.swift.teacher.common.widgets.recyclerView.holders.RecyclerTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.RecyclerLoadingFooterItem;

import java.util.List;

public class RecyclerLoadingFooterAdapter extends RecyclerTypesAdapter {

    /**
     * One instance serves as the footer for the whole life of the adapter; its state is changed in
     * place, and it is found again in the list through getPositionByItem.
     */
    private RecyclerLoadingFooterItem mRecyclerLoadingFooterItem = new RecyclerLoadingFooterItem();
    private LoadingFooterClickListener mLoadingFooterClickListener;

    /**
     * onCreateViewHolder builds the footer holder only when getItemViewType returns this value;
     * every other type goes to the builder.
     */
    public static final int TYPE_FOOTER = -1;

    public RecyclerLoadingFooterAdapter(Activity startAct, List<IRecyclerTypesItem> data, MultipleBuilder builder, LoadingFooterClickListener l) {
        super(startAct, data, builder);
        setLoadingFooterClickListener(l);
    }

    @Override
    public RecyclerTypesViewHolder onCreateViewHolder(ViewGroup viewGroup, int multiType) {
        RecyclerTypesViewHolder mViewHolder;
        if (multiType == TYPE_FOOTER) {
            // The footer layout is inflated here instead of through the builder, and init must run
            // before any bind so the holder's view fields are set.
            mViewHolder = new RecyclerLoadingFooterHolder(mStartActivity,R.layout.item_teacher_recycler_loading_more_indicator);
            mViewHolder.init(mViewHolder.itemView);
            mViewHolder.setAdapter(this);
        } else {
            mViewHolder = super.onCreateViewHolder(viewGroup, multiType);
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerTypesViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The click handler is attached only when the footer holder is bound at the last list
        // position, and it is attached again on each such bind, replacing the previous one.
        if (holder instanceof RecyclerLoadingFooterHolder && position == (mData.size() - 1)) {
            final RecyclerLoadingFooterHolder footerHolder = (RecyclerLoadingFooterHolder)holder;
            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click does nothing and the footer keeps its current
                    // state.
                    if (mLoadingFooterClickListener != null) {
                        // The state is set and the list redrawn before the callback, so the
                        // spinner is showing while the listener loads; the listener receives the
                        // same shared item and can change its state later.
                        mRecyclerLoadingFooterItem.setState(RecyclerLoadingFooterItem.State.LOADING);
                        notifyDataSetChanged();
                        mLoadingFooterClickListener.onLoadingFooterClick(footerHolder.itemView, getLastActualItemExceptFooter(), mRecyclerLoadingFooterItem);
                    }
                }
            });
        }
    }

    /**
     * Walks backwards from the end and stops at the first non-null item that is not a footer, so
     * [A, B, footer] gives B. If no item qualifies, the loop ends on index 0 and returns that
     * element, which may be null or the footer; a null or empty list gives null.
     */
    public IRecyclerTypesItem getLastActualItemExceptFooter() {
        IRecyclerTypesItem mItem = null;
        if (mData != null && mData.size() > 0) {
            for (int i = mData.size() - 1 ; i >= 0;i--) {
                mItem = mData.get(i);
                if (mItem != null && !(mItem instanceof RecyclerLoadingFooterItem)) {
                    break;
                }
            }
        }
        return mItem;
    }

    @Override
    public void addMore(List<IRecyclerTypesItem> data) {
        // A null or empty page leaves the footer in place, since the base addMore then changes
        // nothing.
        if (data != null && data.size() > 0) {
            removeLoadingFooterIfExist();
        }
        super.addMore(data);
    }

    private boolean hasLoadingFooter() {
        return getPositionByItem(mRecyclerLoadingFooterItem) != -1;
    }

    public void addLoadingFooterIfNeedy() {
        if (!hasLoadingFooter()) {
            // Every newly added footer starts in IDEL, so a footer left in LOADING or CLOSE from
            // earlier use is reset.
            mRecyclerLoadingFooterItem.setState(RecyclerLoadingFooterItem.State.IDEL);
            addOne(mRecyclerLoadingFooterItem);
        }
    }

    public void removeLoadingFooterIfExist() {
        if (hasLoadingFooter()) {
            removeDataByPostion(getPositionByItem(mRecyclerLoadingFooterItem));
        }
    }

    /**
     * Adds the footer if it is absent and otherwise only redraws, so the shared item ends up shown
     * in CLOSE either way.
     */
    public void setLoadingFooterDone() {
        mRecyclerLoadingFooterItem.setState(RecyclerLoadingFooterItem.State.CLOSE);
        if (!hasLoadingFooter()) {
            addOne(mRecyclerLoadingFooterItem);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setLoadingFooterError() {
    }

    public void setLoadingFooterClickListener(LoadingFooterClickListener l) {
        mLoadingFooterClickListener = l;
    }

    public int getDataSize(){
        // The footer is left out of the count, so 10 items plus a footer gives 10.
        return hasLoadingFooter() ? super.getDataSize() - 1 :super.getDataSize();
    }



    public interface LoadingFooterClickListener {

        /**
         * @param  curClickedView the view that clicked
         * @param  lastItemExceptFooter the last Item except footer(RecyclerLoadingFooterItem)
         * @param  lastLoadingFooterItem the last LoadingFooterItem
         */
        public void onLoadingFooterClick(View curClickedView,IRecyclerTypesItem lastItemExceptFooter,RecyclerLoadingFooterItem lastLoadingFooterItem);

    }


}

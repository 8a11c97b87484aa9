/*
 * Backs a ListView with a list of items that each name their own layout and view type. getView
 * inflates a view the first time a row needs one and asks the MultipleBuilder for a holder
 * matching the item's type. It keeps that holder in the view's tag and binds every row through the
 * holder's set. The add, update, remove and clear methods change the shared list and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.drametro.swift.teacher.common.widgets.typesListView.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

import java.util.ArrayList;
import java.util.List;

public class ListTypesAdapter extends BaseAdapter {

    private static final String TAG = "MultipleTypesAdapter#";
    protected Activity mStartActivity;
    protected Context mContext;
    protected Bundle mArguments;
    protected List<IListTypesItem> mData = new ArrayList<>();
    protected MultipleBuilder mMultipleBuilder;

    /**
     * getTypeCount must cover every getMultiType value the items return, since ListView expects
     * view types from 0 up to one less than getViewTypeCount.
     */
    public interface MultipleBuilder {
        IListTypesViewHolder getViewHolderByMultiType(Activity startAct, int type);

        int getTypeCount();
    }

    public ListTypesAdapter(Activity startAct, List<IListTypesItem> data, MultipleBuilder builder) {
        if (data == null || startAct == null || builder == null) {
            throw new IllegalArgumentException(TAG + "illegal builder or data or null activity passed! ");
        }

        // The caller's list object itself is kept, so changes made here show in the caller's list
        // and the other way round.
        mData = data;
        mStartActivity = startAct;
        mContext = startAct;
        mMultipleBuilder = builder;
    }

    public void setArguments(Bundle bundle) {
        mArguments = bundle;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void refresh(List<IListTypesItem> data) {
        if (data != null) {
            mData.clear();
            addMore(data);
            // A subclass's addMore may skip an empty page, so the clearing is announced here.
            if (data.isEmpty()) {
                notifyDataSetChanged();
            }
        }
    }

    public void addMore(List<IListTypesItem> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addOne(IListTypesItem data) {
        addOne(data, -1);
    }

    public void addOne(IListTypesItem data, int index) {
        safelyAddDataWithIndex(data, index);
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes append: with three items, -1 or 5 adds at position 3, while 1 inserts
     * before the old item at 1.
     */
    protected void safelyAddDataWithIndex(IListTypesItem data, int index) {
        if (index < 0 || index >= mData.size()) {
            mData.add(data);
        } else {
            mData.add(index, data);
        }
    }

    public void updateExistingWithNewOne(IListTypesItem data, int index) {
        if (data != null && index >= 0 && index < mData.size()) {
            // Inserting after the old item and then removing it leaves the new item at the same
            // index: [a, b, c] with x at 1 becomes [a, b, x, c], then [a, x, c]. For the last
            // index the insert appends, with the same result.
            safelyAddDataWithIndex(data, index + 1);
            mData.remove(index);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<IListTypesItem> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public IListTypesItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getMultiType();
    }

    @Override
    public int getViewTypeCount() {
        return getMultipleBuilder().getTypeCount();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        System.out.println("~~~~~~~~~~ footer loading set " + getItem(pos).getClass().getName());

        // ListView hands back only a recycled view of the same view type, so a non-null view
        // already carries a holder for this item's type.
        if (convertView == null) {
            convertView = generateViewWithType(mContext, getItem(pos));
        }
        set(mContext, convertView, getItem(pos), pos);
        return convertView;
    }

    public int getPositionByItem(IListTypesItem listTypesItem) {
        // Uses equals through contains and indexOf, and returns -1 for a null item or one not in
        // the list.
        if (listTypesItem != null && mData != null && mData.contains(listTypesItem)) return mData.indexOf(listTypesItem);
        else return -1;
    }

    protected View generateViewWithType(Context c, IListTypesItem item) {
        Log.d(TAG, mStartActivity.getClass().getSimpleName() + "," +  item.getClass().getName());
        View convertView = null;

        if (item == null) {
            return convertView;
        }

        convertView = inflate(c, item.getLayouts());

        int type = item.getMultiType();
        IListTypesViewHolder viewHolder = getMultipleBuilder().getViewHolderByMultiType(mStartActivity, type);
        if (viewHolder == null) {
            // Every item type must map to a holder, or creating the row fails here.
            throw new NullPointerException("Invalid view type");
        } else {
            viewHolder.init(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    public void removeDataByPostion(int position) {
        // Out-of-range positions, including the -1 from getPositionByItem, are ignored without a
        // refresh.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The tag set in generateViewWithType must hold an IListTypesViewHolder, and the holder also
     * receives this adapter and the current row count.
     */
    protected void set(Context ctx, View convertView, IListTypesItem item, int pos) {
        ((IListTypesViewHolder) convertView.getTag()).set(ListTypesAdapter.this, ctx, convertView, item, pos, getCount());
    }

    protected View inflate(Context c, int res) {
        // Inflated without a parent, so the ListView attaches the row after getView returns.
        return LayoutInflater.from(c).inflate(res, null);
    }

    private MultipleBuilder getMultipleBuilder() {
        return mMultipleBuilder;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}

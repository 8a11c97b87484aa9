/*
 * Fills the right list with the sub types of the chosen resource type, one row per item, using
 * MyAdapter's row factory and colours. The selection is read from each item's isSelected flag, so
 * the caller updates the flags and refreshes to move it.
 */
package com.drametro.swift.teacher.biz.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.biz.teachnew.models.ResSubType;

import java.util.List;

/**
 * Right column of DropSelectPopupWindow: the sub types of the chosen type, the selected one
 * highlighted.
 */
public class SubAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ResSubType> mData;

    public SubAdapter(Context context, List<ResSubType> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows an empty column.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ResSubType getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses MyAdapter's row factory so padding, size and text look the same in both columns.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : MyAdapter.newRow(mContext);
        ResSubType item = getItem(position);
        tv.setText(item.getName());
        tv.setTextColor(item.isSelected() ? MyAdapter.COLOR_SELECTED : MyAdapter.COLOR_NORMAL);
        // The background is always white here, so only the text colour marks the selected sub
        // type.
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }
}

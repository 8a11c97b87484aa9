/*
 * Fills the left list with one TextView row per resource type, built in code rather than inflated.
 * Each row's colours come from the item's own isSelected flag, so the adapter keeps no selection
 * of its own. A caller changes the flags and refreshes the list to move the highlight. SubAdapter
 * reuses newRow and the two colours so both columns look alike.
 */
package com.drametro.swift.teacher.biz.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.biz.teachnew.models.ResTypes;

import java.util.List;

/**
 * Left column of DropSelectPopupWindow: the resource types, the selected one highlighted.
 */
public class MyAdapter extends BaseAdapter {
    /**
     * Package-visible so that SubAdapter uses the same selected and normal text colours.
     */
    static final int COLOR_SELECTED = Color.parseColor("#FC4F0B");
    static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Context mContext;
    private final List<ResTypes> mData;

    public MyAdapter(Context context, List<ResTypes> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows an empty column, so getItem is never called with it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ResTypes getItem(int position) {
        // There is no bounds check; the list asks only for positions below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; any other view gets a fresh row.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(mContext);
        ResTypes item = getItem(position);
        tv.setText(item.getName());
        tv.setTextColor(item.isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
        // The selected row turns white and the others light grey, matching the always-white rows
        // of the right column.
        tv.setBackgroundColor(item.isSelected() ? Color.WHITE : Color.parseColor("#F2F2F2"));
        return tv;
    }

    static TextView newRow(Context context) {
        TextView tv = new TextView(context);
        // Turns 12 dp into pixels; for example, at density 2.0 the padding is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(15);
        // Rows placed in a list need AbsListView.LayoutParams: full width, and as tall as their
        // text.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }
}

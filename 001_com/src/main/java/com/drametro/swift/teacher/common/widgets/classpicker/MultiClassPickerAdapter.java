/*
 * Multi-choice row behaviour: each tap toggles one row's check mark on its own, and the result is
 * every checked class in list order.
 */
package com.drametro.swift.teacher.common.widgets.classpicker;

import android.app.Activity;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccClass;

import java.util.ArrayList;
import java.util.List;

/** 多选时的mAdapter */
public class MultiClassPickerAdapter extends ClassPickerAdapter {

    /**
     * Tracks toggled positions; drawing and getResult read the entries' checked flags.
     */
    private List<Integer> mSelectedPositions = new ArrayList<Integer>();

    public MultiClassPickerAdapter(Activity context, List<CSI2> classList, OnItemClick onItemClick) {
        super(context, classList, onItemClick);
    }

    /**
     * Reads checked before the base adapter flips it, so an unchecked row is drawn checked and a
     * checked row unchecked.
     */
    protected void itemClick(ViewHolder holder) {
        if (!mClassList.get(holder.position).checked) {
            mSelectedPositions.add((holder.position));
            setChecked(holder);
        } else {
            // Boxing selects remove(Object), so the position value is removed rather than the
            // element at that index.
            mSelectedPositions.remove(new Integer(holder.position));
            setUnchecked(holder);
        }
    }

    protected void setChecked(ClassPickerAdapter.ViewHolder holder, boolean checked) {
        if (!checked) {
            setUnchecked(holder);
        } else {
            setChecked(holder);
        }
    }

    /**
     * Collects classes from rows whose flag is set, skipping null rows; order follows the list,
     * not the order of taps.
     */
    @Override
    public List<AccClass> getResult() {
        List<AccClass> mList = new ArrayList<AccClass>();

        for (int i = 0; i < mClassList.size(); i++) {
            CSI2 entry = mClassList.get(i);
            if (entry != null && entry.checked) {
                mList.add(entry.period);
            }

        }
        return mList;
    }

    private void setChecked(ClassPickerAdapter.ViewHolder holder) {
        holder.checkBoxView.setTextColor(mActivity.getResources().getColor(R.color.color_class_selector_checkbox_checked));
        holder.checkBoxView.setText(R.string.multi_checkbox_checked);
    }

    private void setUnchecked(ClassPickerAdapter.ViewHolder holder) {

        holder.checkBoxView.setTextColor(mActivity.getResources().getColor(R.color.color_class_selector_checkbox_unchecked));
        holder.checkBoxView.setText(R.string.checkbox_unchecked);
    }



}

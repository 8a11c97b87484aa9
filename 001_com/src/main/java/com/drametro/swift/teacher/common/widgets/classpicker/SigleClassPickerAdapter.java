/*
 * Single-choice row behaviour: the last tapped row is the only result, and the previous row's flag
 * is cleared.
 */
package com.drametro.swift.teacher.common.widgets.classpicker;

import android.app.Activity;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选时的mAdapter
 */
public class SigleClassPickerAdapter extends ClassPickerAdapter {

    private int mSelectedPosition = -1;
    private CSI2 mSelectCSI = null;

    public SigleClassPickerAdapter(Activity context, List<CSI2> data, OnItemClick onItemClick) {
        super(context, data, onItemClick);
    }

    @Override
    protected void itemClick(ViewHolder holder) {
        // Clears the previous row, remembers this one and redraws; the base adapter then flips
        // this row's flag, which turns an unchecked row on. E.g. tapping row 2 after row 0 leaves
        // only row 2 flagged, and tapping the same row again clears it and then flags it again.
        CSI2 entry = mClassList.get(holder.position);

        if (entry != null) {
            if (mSelectCSI != null) {
                mSelectCSI.checked = false;
            }
            mSelectCSI = entry;
            this.notifyDataSetChanged();
        }
    }

    protected void setChecked(ClassPickerAdapter.ViewHolder holder, boolean checked) {
        if (checked) {
            holder.checkBoxView.setText(R.string.single_checkbox_checked);
            holder.checkBoxView.setTextColor(mActivity.getResources().getColor(R.color.color_class_selector_checkbox_checked));
        } else {
            holder.checkBoxView.setText(R.string.checkbox_unchecked);
            holder.checkBoxView.setTextColor(mActivity.getResources().getColor(R.color.color_class_selector_checkbox_unchecked));
        }
    }

    @Override
    public List<AccClass> getResult() {
        List<AccClass> mList = new ArrayList<>();
        if (mSelectCSI != null) {
            mList.add(mSelectCSI.period);
        }

        return mList;
    }

}

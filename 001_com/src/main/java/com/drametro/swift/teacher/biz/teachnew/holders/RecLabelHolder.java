/*
 * Binds the header row of a course or resource section from a RecLabelItem, showing a title tag, a
 * date and an empty-state view; init must run before set.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.models.RecLabelItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class RecLabelHolder implements IListTypesViewHolder {

    private View     mEmtpyView;
    private TextView mTextLabelTitle;
    private TextView mTextLabelTime;

    @Override
    public void init(View convertView) {
        mEmtpyView = convertView.findViewById(R.id.emptyView);
        mTextLabelTitle = (TextView) convertView.findViewById(R.id.title);
        mTextLabelTime = (TextView) convertView.findViewById(R.id.time);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int position, int listitemsNum) {
        // Null or non-RecLabelItem items leave the row untouched.
        if (item == null || !RecLabelItem.class.isInstance(item)) return;
        RecLabelItem recLabelItem = (RecLabelItem) item;
        // The empty-state view appears only when isEmpty is true and is reset on every bind.
        mEmtpyView.setVisibility(recLabelItem.isEmpty() ? View.VISIBLE : View.GONE);
        // Any label type other than COURSE falls into the resource title here and the blue
        // background on the next line, so the text and the background always switch together.
        mTextLabelTitle.setText(recLabelItem.getLabelType() == RecLabelItem.LabelType.COURSE ? "本周课程" : "本月资源");
        mTextLabelTitle.setBackgroundResource(recLabelItem.getLabelType() == RecLabelItem.LabelType.COURSE ? R.drawable.tag_bg_yellow : R.drawable.tag_bg_blue);
        mTextLabelTime.setText(recLabelItem.getDate());
    }
}

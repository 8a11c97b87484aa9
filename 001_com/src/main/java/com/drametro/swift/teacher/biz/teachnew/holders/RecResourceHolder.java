/*
 * Binds a monthly-usage row from a RecResourceItem: a progress bar and a used/total text pair,
 * both driven by use_count and all_count, plus a prefixed title and detail text. init must run
 * before set.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.models.RecResourceItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class RecResourceHolder implements IListTypesViewHolder {

    private TextView     mUsedCount;
    private TextView     mTotalCount;
    private TextView     mTitle;
    private TextView     mDesc;
    private ProgressBar mProgressBar;

    @Override
    public void init(View convertView) {
        mUsedCount = (TextView) convertView.findViewById(R.id.used_count);
        mTotalCount = (TextView) convertView.findViewById(R.id.total_count);
        mTitle = (TextView) convertView.findViewById(R.id.title);
        mDesc = (TextView) convertView.findViewById(R.id.desc);
        mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int position, int listitemsNum) {
        // Null or non-RecResourceItem items return before the bar is changed.
        if (item == null || !RecResourceItem.class.isInstance(item)) return;
        RecResourceItem recItem = (RecResourceItem) item;
        // The max is set before the progress so that the progress is clamped against this item's
        // maximum rather than the previous row's; for example, all 10 and use 4 fills the bar 40%
        // and shows "4" and "/10".
        mProgressBar.setMax(recItem.getAll_count());
        mProgressBar.setProgress(recItem.getUse_count());
        mUsedCount.setText(String.valueOf(recItem.getUse_count()));
        // The leading slash makes the two text views read as one "used/total" figure.
        mTotalCount.setText("/" + String.valueOf(recItem.getAll_count()));
        mTitle.setText("每月一加强: " + recItem.getTitle());
        mDesc.setText(recItem.getDetail());
    }
}

/*
 * Reuses CourseHolder's binding for a recommended-course row, then hides the spacer and the tag
 * image.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.view.View;

import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class RecCourseHolder extends CourseHolder {

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int position, int listitemsNum) {
        super.set(adapter, ctx, convertView, item, position, listitemsNum);
        // These run after super.set, so they override the visibility the parent chose, even when
        // the parent returned early.
        mTopMarginView.setVisibility(View.GONE);
        mImageTag.setVisibility(View.GONE);
    }
}

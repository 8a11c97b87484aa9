/*
 * Contract for list row holders: init caches a row's child views once, set binds an item to them,
 * and the nested listener reports a tap on a row together with its item.
 */
package com.drametro.swift.teacher.common.widgets.typesListView.holders;

import android.content.Context;
import android.view.View;

import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public interface IListTypesViewHolder {

    void init(View convertView);

    void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item,
             int position, int count);

    interface OnHolderViewClickListener<T extends IListTypesItem> {
        void onHolderViewClick(View holderMainView, T item, int position);
    }

}

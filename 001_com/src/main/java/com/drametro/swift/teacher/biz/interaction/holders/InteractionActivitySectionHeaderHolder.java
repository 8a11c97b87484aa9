/*
 * A view holder for one row type of a multi-type list whose init and set methods are both empty,
 * so the row shows only its inflated layout and binds no item data.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.view.View;

import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 模块说明：互动/活动
 */
public class InteractionActivitySectionHeaderHolder implements IListTypesViewHolder {
    public InteractionActivitySectionHeaderHolder() {

    }

    @Override
    public void init(View convertView) {

    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {

    }
}

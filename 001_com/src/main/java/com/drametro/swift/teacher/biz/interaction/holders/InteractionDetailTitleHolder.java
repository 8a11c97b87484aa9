/*
 * Binds a title row in a multi-type list. init caches the name TextView from the inflated row, and
 * set later writes the item's title into it. init has to run first on a row, because set relies on
 * the cached view.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailTitleItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 互动详情标题header
 */
public class InteractionDetailTitleHolder implements IListTypesViewHolder {
    private TextView mTvName;

    @Override
    public void init(View convertView) {
        mTvName = (TextView) convertView.findViewById(R.id.tv_interaction_detail_title_name);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        // Any other item type is ignored, so a reused row keeps its previous text.
        if (InteractionDetailTitleItem.class.isInstance(item)) {
            InteractionDetailTitleItem titleItem = (InteractionDetailTitleItem) item;
            mTvName.setText(titleItem.getTitle());
        }

    }
}

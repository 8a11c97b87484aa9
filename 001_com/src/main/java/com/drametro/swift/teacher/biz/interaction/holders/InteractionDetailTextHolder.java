/*
 * Binds a text row by putting the item's content into the single text view found in init.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailTextItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 模块说明：互动/活动——文字
 */
public class InteractionDetailTextHolder implements IListTypesViewHolder {
    private TextView mTvText;

    public InteractionDetailTextHolder() {

    }

    @Override
    public void init(View convertView) {
        mTvText = (TextView) convertView.findViewById(R.id.tv_interaction_detail_text);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        // Other item types are skipped, so a reused row keeps its previous text.
        if (InteractionDetailTextItem.class.isInstance(item)) {
            mTvText.setText(((InteractionDetailTextItem)item).getContent());
        }
    }
}

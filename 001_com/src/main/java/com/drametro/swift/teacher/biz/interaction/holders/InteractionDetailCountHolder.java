/*
 * Binds a participation-count row: when the item asks for text, it shows a sentence with the count
 * coloured red; otherwise it hides the text view. Items of other types leave the row unchanged.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailCountItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 模块说明：互动/活动——参与人数
 */
public class InteractionDetailCountHolder implements IListTypesViewHolder {
    private TextView mTvCount;

    public InteractionDetailCountHolder() {

    }

    @Override
    public void init(View convertView) {
        mTvCount = (TextView) convertView.findViewById(R.id.tv_interaction_detail_count);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        if (InteractionDetailCountItem.class.isInstance(item)) {

            InteractionDetailCountItem interactionDetailCountItem = (InteractionDetailCountItem)item;

            // The view is hidden whenever the flag is off, so a reused row does not keep an
            // earlier count.
            if(interactionDetailCountItem.isShowText()){
                mTvCount.setVisibility(View.VISIBLE);

                SpannableString ss = new SpannableString("目前参与"+interactionDetailCountItem.getParticipation_count()+"次");
                // Offset 4 is the length of the four-character prefix, so the red span covers the
                // number and the final character; for example, a count of 12 gives 目前参与12次 with
                // 12次 in red.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvCount.setText(ss);

            }else {
                mTvCount.setVisibility(View.GONE);
            }

        }
    }
}

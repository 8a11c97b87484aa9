/*
 * Binds a picture row by loading the item's picture into the single image view found in init, at
 * the large image size.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailPicItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

/**
 * 模块说明：互动/活动——图片
 */
public class InteractionDetailPicHolder implements IListTypesViewHolder {
    private SimpleDraweeView mSDPic;

    public InteractionDetailPicHolder() {

    }

    @Override
    public void init(View convertView) {
        mSDPic = (SimpleDraweeView)convertView.findViewById(R.id.sd_interaction_detail_pic);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        // Other item types are skipped, so the view keeps whatever image it last had.
        if (InteractionDetailPicItem.class.isInstance(item)) {
            InteractionDetailPicItem interactionDetailPicItem = (InteractionDetailPicItem)item;
            ImageOprator.setSimpleDraweeViewURI(mSDPic, interactionDetailPicItem.getPic(), NetworkImgOprator.ImageSize.LARGE);
        }
    }
}

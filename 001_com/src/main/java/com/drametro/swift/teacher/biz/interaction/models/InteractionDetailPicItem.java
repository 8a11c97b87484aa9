/*
 * Holds one picture of an activity's detail page in pic. It reports the PIC type and the
 * item_interaction_detail_pic row layout.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 活动详情图片
 */
public class InteractionDetailPicItem implements IListTypesItem {
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int getMultiType() {
        return InteractionDetailType.PIC.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_pic;
    }
}

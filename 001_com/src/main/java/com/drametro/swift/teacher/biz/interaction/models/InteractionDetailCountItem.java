/*
 * Carries a participant count and a show-text flag for the detail list. It reports the COUNT view
 * type and the count layout.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 互动详情参与人数
 */
public class InteractionDetailCountItem implements IListTypesItem {
    private boolean isShowText;

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    /**
     * A plain int with no range check. A negative value is stored as given.
     */
    private int participation_count;

    public int getParticipation_count() {
        return participation_count;
    }

    public void setParticipation_count(int participation_count) {
        this.participation_count = participation_count;
    }

    @Override
    public int getMultiType() {
        // The ordinal is the view type, so it depends on the order of the InteractionDetailType
        // constants.
        return InteractionDetailType.COUNT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_count;
    }
}

/*
 * Holds one text paragraph of an activity's detail page. It reports the TEXT type and the
 * item_interaction_detail_text layout.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 活动详情文字段落
 */
public class InteractionDetailTextItem implements IListTypesItem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getMultiType() {
        // Ordinal of InteractionDetailType.TEXT, so it depends on the order of that enum's
        // constants.
        return InteractionDetailType.TEXT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_text;
    }
}

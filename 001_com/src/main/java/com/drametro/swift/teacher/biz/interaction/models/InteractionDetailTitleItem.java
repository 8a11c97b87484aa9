/*
 * Holds the activity detail answer's title together with its content parts. It reports the TITLE
 * type and the item_interaction_detail_title layout to the list.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 活动详情标题: the activity as the detail answer gives it (title, then its parts in order).
 */
public class InteractionDetailTitleItem implements IListTypesItem {
    private String title;
    /**
     * Stored as given, not copied; it stays null until setContent is called.
     */
    private InteractionDetailContent[] content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public InteractionDetailContent[] getContent() {
        return content;
    }

    public void setContent(InteractionDetailContent[] content) {
        this.content = content;
    }

    @Override
    public int getMultiType() {
        return InteractionDetailType.TITLE.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_title;
    }
}

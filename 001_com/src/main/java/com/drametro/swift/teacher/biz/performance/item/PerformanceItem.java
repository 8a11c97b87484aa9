/*
 * Wraps one TeahcerBehaviorCard as a multi-type list item with type 0 and the
 * fr_teacherperformance row layout. PerformanceHolder reads the card back through getCard.
 */
package com.drametro.swift.teacher.biz.performance.item;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.TeahcerBehaviorCard;

import com.drametro.swift.teacher.R;

public class PerformanceItem implements I_MultiTypesItem {
    private TeahcerBehaviorCard card;
    public PerformanceItem(TeahcerBehaviorCard card) {
        this.card = card;
    }
    public TeahcerBehaviorCard getCard() {
        return card;
    }

    @Override
    public int getMultiType() {
        return 0;
    }

    @Override
    public int getLayouts() {
        return R.layout.fr_teacherperformance;
    }
}

/*
 * Marker row for the roll-call chart list: it carries no data and only reports the category-bar
 * type ordinal and its layout resource.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;

public class RollCallChartDetailCategoryItem implements I_MultiTypesItem {
    @Override
    public int getMultiType() {
        return E_RollCallItemType.CATEGORY_BAR.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_roll_call_chart_category;
    }
}

package com.drametro.swift.teacher.biz.calltheroll.views;

import android.content.Context;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;

/**
 * Holder with no bound views. Both init and set do nothing, so rows using it show their layout as
 * inflated.
 */
public class RollCallChartDetailCategoryHolder implements I_MultiTypesViewHolder {
    /**
     * 初始化 view
     *
     * @param view
     */
    @Override
    public void init(View view) {

    }

    /**
     * 设置 view
     *
     * @param ctx
     * @param convertView
     * @param item
     * @param pos
     * @param size
     */
    @Override
    public void set(Context ctx, View convertView, I_MultiTypesItem item, int pos, int size) {

    }
}

/*
 * Holds one daily workflow step: its name, prompt, start and end times as longs, and its list of
 * actions. It tells the multi-type list which view type and row layout to use. ProgressDataHolder
 * reads the fields to fill the row and to build the database record on click.
 */
package com.drametro.swift.teacher.biz.dayprogress.items;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

import java.util.List;

public class DailyWorkFlowItem implements I_MultiTypesItem {

    private String name;
    private String prompt;
    /**
     * Set from FormatTime's conversion of the "H:mm" strings, and copied unchanged into the
     * database row.
     */
    private long start_time;
    private long end_time;
    private List<DailyWorkFlowAction> actions;

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public List<DailyWorkFlowAction> getActions() {
        return actions;
    }

    public void setActions(List<DailyWorkFlowAction> actions) {
        this.actions = actions;
    }

    @Override
    public int getMultiType() {
        // Must match the type the fragment checks in getViewHolderByMultiType, or the row gets no
        // holder.
        return MessageTypeEnum.ENUM_PROGRESSDATA_FRAGMENT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_dayprogress;
    }
}

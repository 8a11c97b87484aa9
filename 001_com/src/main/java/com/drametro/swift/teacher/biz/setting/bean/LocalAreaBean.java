/*
 * Describes a province row for the multi-type info flow list. getMultiType picks the view type and
 * getLayouts the layout to inflate. The two flags drive how the row looks and whether picking it
 * leads on to its cities.
 */
package com.drametro.swift.teacher.biz.setting.bean;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

/**
 * A province row of the area picker: has_selected marks the teacher's own province, have_sub that it has cities to pick from.
 */
public class LocalAreaBean implements I_MultiTypesItem {
    private String id;
    private String name;
    /**
     * Stays false unless it is set, so by default no row counts as the teacher's own.
     */
    private boolean has_selected;
    private boolean have_sub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHas_selected() {
        return has_selected;
    }

    public void setHas_selected(boolean has_selected) {
        this.has_selected = has_selected;
    }

    public boolean isHave_sub() {
        return have_sub;
    }

    public void setHave_sub(boolean have_sub) {
        this.have_sub = have_sub;
    }

    @Override
    public int getMultiType() {
        // The view type is the enum constant's ordinal, so reordering MessageTypeEnum changes this
        // number and has to stay consistent with the other item types in the same list.
        return MessageTypeEnum.LOCALAREATYPE.ordinal();
    }

    @Override
    public int getLayouts() {
        // The row layout inflated for this view type.
        return R.layout.item_set_localarea;
    }
}

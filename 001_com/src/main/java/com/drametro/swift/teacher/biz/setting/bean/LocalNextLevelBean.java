/*
 * Holds one entry of a local area level: an id, a name, the id of its upper level, and whether it
 * has sub entries. It reports itself to the multi-type item contract as a LOCALAREASECONDLEVEL
 * item drawn with the item_set_localarea layout.
 */
package com.drametro.swift.teacher.biz.setting.bean;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

public class LocalNextLevelBean implements I_MultiTypesItem {
    private String id;
    private String name;
    private String upperLevel;
    private boolean has_sub;

    /**
     * has_sub stays false until setHas_sub is called.
     */
    public boolean isHas_sub() {
        return has_sub;
    }

    public void setHas_sub(boolean has_sub) {
        this.has_sub = has_sub;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUpperLevel() {
        return upperLevel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpperLevel(String upperLevel) {
        this.upperLevel = upperLevel;
    }

    @Override
    public int getMultiType() {
        // The type is the enum constant's ordinal. It changes if constants in MessageTypeEnum are
        // reordered or inserted before LOCALAREASECONDLEVEL, and every instance reports the same
        // value.
        return MessageTypeEnum.LOCALAREASECONDLEVEL.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_set_localarea;
    }

    @Override
    public String toString() {
        return "LocalNextLevelBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", upperLevel='" + upperLevel + '\'' +
                ", has_sub=" + has_sub +
                '}';
    }
}

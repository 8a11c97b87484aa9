/*
 * Holds one relation entry, used both in the profile's list of allowed relations and in each kid's
 * relation list. Gson fills it by field name, and it is Serializable so it can be serialized with
 * the classes that hold it.
 */
package com.drametro.swift.teacher.biz.account.models;

import java.io.Serializable;

public class AccRelation implements Serializable {
    private String parent_id;
    private String relation_id;
    private String relation_name;
    /**
     * The short and full names are stored separately; neither is derived from the other.
     */
    private String relation_name_for_short;
    /**
     * 0 when absent; nothing in this class sorts by it.
     */
    private int relation_order;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public int getRelation_order() {
        return relation_order;
    }

    public void setRelation_order(int relation_order) {
        this.relation_order = relation_order;
    }

    public String getRelation_name() {
        return relation_name;
    }

    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }

    public String getRelation_name_for_short() {
        return relation_name_for_short;
    }

    public void setRelation_name_for_short(String relation_name_for_short) {
        this.relation_name_for_short = relation_name_for_short;
    }


}

/*
 * Holds the profile's social part. AccountDelegate.refresh copies class_num_restrict into its
 * class limit and takes each list only when it is non-null. Absent keys leave the limit at 0 and
 * the lists null.
 */
package com.drametro.swift.teacher.biz.account.models;

import java.util.List;

public class AccSocial {
    private int class_num_restrict;
    private List<AccRelation> kid_need_relation_list;
    private List<AccClass> simplistic_class_list;

    public int getClass_num_restrict() {
        return class_num_restrict;
    }

    public void setClass_num_restrict(int class_num_restrict) {
        this.class_num_restrict = class_num_restrict;
    }

    public List<AccRelation> getKid_need_relation_list() {
        return kid_need_relation_list;
    }

    public void setKid_need_relation_list(List<AccRelation> kid_need_relation_list) {
        this.kid_need_relation_list = kid_need_relation_list;
    }

    public List<AccClass> getSimplistic_class_list() {
        return simplistic_class_list;
    }

    public void setSimplistic_class_list(List<AccClass> simplistic_class_list) {
        this.simplistic_class_list = simplistic_class_list;
    }
}

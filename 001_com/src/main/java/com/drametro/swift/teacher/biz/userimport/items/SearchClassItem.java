/*
 * Holds one class entry from a search result list: id, name, teacher and parent counts, distance
 * and match type. All six fields are Strings, including the counts, and each stays null until its
 * setter is called. There is no validation or parsing.
 */
package com.drametro.swift.teacher.biz.userimport.items;

public class SearchClassItem {
    private String id;
    private String name;
    private String teacher_num;
    private String parent_num;
    private String distance_to_me;
    private String match_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeacher_num() {
        return teacher_num;
    }

    public String getParent_num() {
        return parent_num;
    }

    public String getDistance_to_me() {
        return distance_to_me;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeacher_num(String teacher_num) {
        this.teacher_num = teacher_num;
    }

    public void setParent_num(String parent_num) {
        this.parent_num = parent_num;
    }

    public void setDistance_to_me(String distance_to_me) {
        this.distance_to_me = distance_to_me;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }
}

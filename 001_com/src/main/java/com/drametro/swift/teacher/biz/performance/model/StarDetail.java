/*
 * Holds one student's figures: id, name, avatar URL, leaf and flower counts, and a week-star flag.
 * Each is set and read through plain accessors that do no checking.
 */
package com.drametro.swift.teacher.biz.performance.model;

public class StarDetail {
    private String student_id;
    private String student_name;
    /**
     * The leaf and flower counts are kept as strings, so any numeric parsing or validation happens
     * in whatever reads them.
     */
    private String leaf_nums;
    private String student_avatar_url;
    //星期之星
    private boolean is_week_star;
    private String flower_nums;


    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getLeaf_nums() {
        return leaf_nums;
    }

    public void setLeaf_nums(String leaf_nums) {
        this.leaf_nums = leaf_nums;
    }

    public String getStudent_avatar_url() {
        return student_avatar_url;
    }

    public void setStudent_avatar_url(String student_avatar_url) {
        this.student_avatar_url = student_avatar_url;
    }

    public boolean isIs_week_star() {
        return is_week_star;
    }

    public void setIs_week_star(boolean is_week_star) {
        this.is_week_star = is_week_star;
    }

    public String getFlower_nums() {
        return flower_nums;
    }

    public void setFlower_nums(String flower_nums) {
        this.flower_nums = flower_nums;
    }
}

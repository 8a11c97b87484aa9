/*
 * Holds the full details of one class found by a search, including its creator's phone number,
 * creation time, location fields, a match status and its list of teachers. It is a plain mutable
 * holder: setters store values as given and getters return them, with no checks or conversions.
 */
package com.drametro.swift.teacher.biz.userimport.items;

import java.util.List;

public class SearchClassDetailItem {
    private String id;
    private String name;
    private String created_user_phone_no;
    private long created_at;
    /**
     * Both coordinates are stored as whole numbers, exactly as passed to their setters.
     */
    private long longtiude;
    private long latitude;
    private String gis_tag;
    /**
     * An int that reads 0 until setClass_match_status is called; no meaning is assigned to its
     * values here.
     */
    private int class_match_status;
    /**
     * Null until set. The list reference is stored and returned as is, so changes made through
     * either side are seen by every holder of the list.
     */
    private List<TeacherListItem> teacherList;
    private String distance_to_me;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreated_user_phone_no(String created_user_phone_no) {
        this.created_user_phone_no = created_user_phone_no;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setLongtiude(long longtiude) {
        this.longtiude = longtiude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public void setGis_tag(String gis_tag) {
        this.gis_tag = gis_tag;
    }

    public int getClass_match_status() {
        return class_match_status;
    }

    public void setClass_match_status(int class_match_status) {
        this.class_match_status = class_match_status;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setTeacherList(List<TeacherListItem> teacherList) {
        this.teacherList = teacherList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreated_user_phone_no() {
        return created_user_phone_no;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getLongtiude() {
        return longtiude;
    }

    public long getLatitude() {
        return latitude;
    }

    public String getGis_tag() {
        return gis_tag;
    }

    public List<TeacherListItem> getTeacherList() {
        return teacherList;
    }

    /**
     * Distance is kept as text, not a number, so any formatting is left to whoever produced the
     * value.
     */
    public String getDistance_to_me() {
        return distance_to_me;
    }

    public void setDistance_to_me(String distance_to_me) {
        this.distance_to_me = distance_to_me;
    }
}

/*
 * Holds one class record from the profile's simplistic_class_list: identifiers, kindergarten,
 * creator details, member lists and card info. Gson fills it by field name, so the fields keep the
 * server's key spelling, and any key missing from the JSON leaves null, zero or 0.0. Members can
 * arrive both as full objects and as id lists, and the count methods prefer the id lists. As a
 * Serializable type, its serialized form also depends on these fields.
 */
package com.drametro.swift.teacher.biz.account.models;

import android.drametro.core.common.utils.CheckUtils;

import java.io.Serializable;
import java.util.List;

public class AccClass implements Serializable {

    private String class_id;
    private String class_num_id;
    private String class_name;
    private String class_desc;

    private String kindergarten_id;
    private String kindergarten_name;
    private String kindergarten_url;

    private String create_teacher_id;
    private String create_teacher_phone_no;
    private long create_timestamp;
    /**
     * Coordinates read 0.0 when the server sends none, and that cannot be told apart from a real
     * zero.
     */
    private double create_longitude;
    private double create_latitude;
    private String create_gis_tag;

    private String class_type;
    /**
     * Full teacher objects; teacher_id_list may carry only their ids, and either list may be null.
     */
    private List<AccUser> teacher_list;
    private List<AccKid> kid_list;
    private List<String> teacher_id_list;
    private List<String> kid_id_list;
    private String create_teacher_name;
    /**
     * Count as sent by the server, 0 when absent; only the setter changes it.
     */
    private int message_count;

    private List<AccCardInfo> card_info;

 

    /**
     * Empty no-argument constructor; every field keeps its Java default until set.
     */
    public AccClass() {

    }

    
    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }


    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public String getClass_id() {
        return class_id;
    }


    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }


    public String getClass_num_id() {
        return class_num_id;
    }


    public void setClass_num_id(String class_num_id) {
        this.class_num_id = class_num_id;
    }


    public String getClass_name() {
        return class_name;
    }


    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }


    public String getClass_desc() {
        return class_desc;
    }


    public void setClass_desc(String class_desc) {
        this.class_desc = class_desc;
    }


    public String getKindergarten_id() {
        return kindergarten_id;
    }


    public void setKindergarten_id(String kindergarten_id) {
        this.kindergarten_id = kindergarten_id;
    }


    public String getKindergarten_name() {
        return kindergarten_name;
    }


    public void setKindergarten_name(String kindergarten_name) {
        this.kindergarten_name = kindergarten_name;
    }


    public String getKindergarten_url() {
        return kindergarten_url;
    }


    public void setKindergarten_url(String kindergarten_url) {
        this.kindergarten_url = kindergarten_url;
    }


    public String getCreate_teacher_phone_no() {
        return create_teacher_phone_no;
    }


    public void setCreate_teacher_phone_no(String create_teacher_phone_no) {
        this.create_teacher_phone_no = create_teacher_phone_no;
    }


    public String getCreate_teacher_id() {
        return create_teacher_id;
    }


    public void setCreate_teacher_id(String create_teacher_id) {
        this.create_teacher_id = create_teacher_id;
    }


    public long getCreate_timestamp() {
        return create_timestamp;
    }


    public void setCreate_timestamp(long create_timestamp) {
        this.create_timestamp = create_timestamp;
    }


    public double getCreate_longitude() {
        return create_longitude;
    }


    public void setCreate_longitude(double create_longitude) {
        this.create_longitude = create_longitude;
    }


    public double getCreate_latitude() {
        return create_latitude;
    }


    public void setCreate_latitude(double create_latitude) {
        this.create_latitude = create_latitude;
    }


    public String getCreate_gis_tag() {
        return create_gis_tag;
    }


    public void setCreate_gis_tag(String create_gis_tag) {
        this.create_gis_tag = create_gis_tag;
    }


    public List<AccUser> getTeacher_list() {
        return teacher_list;
    }


    public void setTeacher_list(List<AccUser> teacher_list) {
        this.teacher_list = teacher_list;
    }


    public List<AccKid> getKid_list() {
        return kid_list;
    }


    public void setKid_list(List<AccKid> kid_list) {
        this.kid_list = kid_list;
    }


    public List<String> getTeacher_id_list() {
        return teacher_id_list;
    }


    public void setTeacher_id_list(List<String> teacher_id_list) {
        this.teacher_id_list = teacher_id_list;
    }


    public List<String> getKid_id_list() {
        return kid_id_list;
    }


    public void setKid_id_list(List<String> kid_id_list) {
        this.kid_id_list = kid_id_list;
    }


    public String getCreate_teacher_name() {
        return create_teacher_name;
    }


    public void setCreate_teacher_name(String create_teacher_name) {
        this.create_teacher_name = create_teacher_name;
    }
    
    public boolean noStudents() {
        // True only when both the id list and the kid object list are null or empty, as judged by
        // CheckUtils.isEmptyList; kids in either form count as students.
        return CheckUtils.isEmptyList(kid_id_list) && CheckUtils.isEmptyList(kid_list);
    }
    
    public int getKidNum() {
        // Uses the size of the id list if it has entries, else the size of the object list, else
        // 0. Example: 3 ids and 5 kid objects give 3; no ids and 2 objects give 2; both null give
        // 0. The two sizes are never compared or added.
        return !CheckUtils.isEmptyList(kid_id_list) ? kid_id_list.size() : !CheckUtils.isEmptyList(kid_list) ? kid_list.size() : 0;
    }
    
    public int getTeacherNum() {
        // Same rule for teachers: the teacher_id_list size first, then the teacher_list size, then
        // 0.
        return !CheckUtils.isEmptyList(teacher_id_list) ? teacher_id_list.size() : !CheckUtils.isEmptyList(teacher_list) ? teacher_list.size() : 0;
    }

    public List<AccCardInfo> getCard_info() {
        // May be null when the server omits card_info.
        return card_info;
    }

    public void setCard_info(List<AccCardInfo> card_info) {
        this.card_info = card_info;
    }
}

/*
 * Holds one child record, filled by Gson from a class's kid_list, with ids, name, avatar, gender,
 * birthday and the child's relations. Field names are the JSON keys, so renaming one stops that
 * value from being filled. Every value is kept as received: gender and birthday stay strings, and
 * nothing here parses or checks them.
 */
package com.drametro.swift.teacher.biz.account.models;

import java.io.Serializable;
import java.util.List;

/**
 * 娃娃
 *
 */
public class AccKid implements Serializable {

    private String kid_id;
    private String kid_num_id;
    private String kid_name;
    private String kid_avatar_url;
    /**
     * The avatar is held both as a URL and as a file id; the two are stored independently, and
     * neither is derived from the other.
     */
    private String kid_avatar_file_id;
    private String kid_gender;
    private String kid_birthday;
    /**
     * Relations attached to this kid, of the same AccRelation type as the profile's allowed
     * relation list; null when the key is absent.
     */
    private List<AccRelation> relation_list;


    public String getKid_id() {
        return kid_id;
    }

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public String getKid_num_id() {
        return kid_num_id;
    }

    public void setKid_num_id(String kid_num_id) {
        this.kid_num_id = kid_num_id;
    }

    public String getKid_name() {
        return kid_name;
    }

    public void setKid_name(String kid_name) {
        this.kid_name = kid_name;
    }

    public String getKid_avatar_url() {
        return kid_avatar_url;
    }

    public void setKid_avatar_url(String kid_avatar_url) {
        this.kid_avatar_url = kid_avatar_url;
    }

    public String getKid_avatar_file_id() {
        return kid_avatar_file_id;
    }

    public void setKid_avatar_file_id(String kid_avatar_file_id) {
        this.kid_avatar_file_id = kid_avatar_file_id;
    }

    public String getKid_gender() {
        return kid_gender;
    }

    public void setKid_gender(String kid_gender) {
        this.kid_gender = kid_gender;
    }

    public String getKid_birthday() {
        return kid_birthday;
    }

    public void setKid_birthday(String kid_birthday) {
        this.kid_birthday = kid_birthday;
    }

    public List<AccRelation> getRelation_list() {
        return relation_list;
    }

    public void setRelation_list(List<AccRelation> relation_list) {
        this.relation_list = relation_list;
    }


}

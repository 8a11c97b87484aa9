package com.drametro.swift.teacher.db.flow.flowModels.behavior;

import java.io.Serializable;

/**
 * A child on a behaviour card's star list. The field names are the JSON keys of the card's
 * "student_list".
 */
public class FMBabyGoBabies implements Serializable {

    private String student_id;
    private String student_name;
    private String student_avatar_url;

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_avatar_url() {
        return student_avatar_url;
    }
}

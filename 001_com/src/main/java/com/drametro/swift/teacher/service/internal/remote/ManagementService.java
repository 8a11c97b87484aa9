package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 班级与学校管理服务接口
 */
public interface ManagementService {

    /**
     * School-scoped calls take school_id and class-scoped calls take class_id. Each returns the
     * raw response string through the callback.
     */
    void getSchoolInfo(Context context, String org_id, String token, String school_id,
                       HAppCallback<String> response);

    void modifySchoolInfo(Context context, String org_id, String token, String school_id,
                          String school_name, String iphone, String address,
                          HAppCallback<String> response);

    void addTeacherToSchool(Context context, String org_id, String token, String school_id,
                            String teacher_name, String iphone, HAppCallback<String> response);

    /**
     * teacher_ids is one string, so several teachers are added in one call together with a
     * team_type.
     */
    void addMoreTeacherToSchool(Context context, String org_id, String token, String school_id,
                                String teacher_ids, String team_type, HAppCallback<String> response);

    void getSchoolTeacherList(Context context, String org_id, String token, String school_id,
                              HAppCallback<String> response);

    void deletedSchoolTeacher(Context context, String org_id, String token, String school_id,
                              String delete_teacher_by_id, HAppCallback<String> response);

    void getSchoolAllClassList(Context context, String org_id, String token, String school_id,
                               HAppCallback<String> response);

    void getClassInfo(Context context, String org_id, String token, String class_id, HAppCallback<String> response);

    /**
     * teacher_ids is packed into one string, and grade_level_id is also passed as a string.
     */
    void addClassToSchool(Context context, String org_id, String token, String school_id, String
            class_name, String teacher_ids, String grade_level_id,
                          HAppCallback<String> response);

    void deletedClass(Context context, String org_id, String token, String class_id, HAppCallback<String> response);

    /**
     * Unlike the account service's modifyClassInfo, this one takes only params and class_name.
     */
    void modifyClassInfo(Context context, String org_id, String token, String class_id, String
            params, String class_name, HAppCallback<String> response);

    /**
     * Adds a teacher by name, not by id.
     */
    void addTeacherToClass(Context context, String org_id, String token, String class_id, String
            teacher_name, HAppCallback<String> response);

    /**
     * Removal is by teacher_id, whereas adding is by name.
     */
    void removeTeacherFromClass(Context context, String org_id, String token, String class_id,
                                String teacher_id, HAppCallback<String> response);

    void getStudentList(Context context, String org_id, String token, String class_id, HAppCallback<String> response);

    /**
     * Takes delete_student_by_id rather than a student_id.
     */
    void deletedStudentFromClass(Context context, String org_id, String token, String class_id,
                                 String delete_student_by_id, HAppCallback<String> response);

    /**
     * kid_since_date is passed as a string, so the caller handles the format.
     */
    void addStudentToClass(Context context, String org_id, String token, String class_id,
                           String name, String params, String kid_since_date, HAppCallback<String> response);

    void getClassByHeadMaster(Context context, String org_id, String token, String class_id, HAppCallback<String> response);
}

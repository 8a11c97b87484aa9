/*
 * Declares the school and class administration calls: school info and teachers, creating, editing
 * and deleting classes, and the teachers and students within a class. Every method returns void
 * and hands its String result to the HAppCallback. Every one takes auth_token and session_id right
 * after the Context.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 班级与学校管理服务接口
 */
public interface ManagementService {

    /**
     * Reads one school, chosen by school_id.
     */
    void getSchoolInfo(Context context, String auth_token, String session_id, String school_id,
                       HAppCallback<String> response);

    /**
     * The argument order differs here: name, address and master_user_id come first and school_id
     * comes last. In the other school calls, school_id follows session_id.
     */
    void modifySchoolInfo(Context context, String auth_token, String session_id, String name,
                          String address, String master_user_id, String school_id,
                          HAppCallback<String> response);

    /**
     * Adds one teacher by mobile number and name; addMoreTeacherToSchool has the same signature.
     */
    void addTeacherToSchool(Context context, String auth_token, String session_id, String school_id,
                            String teacher_mobile, String teacher_name, HAppCallback<String> response);

    /**
     * Takes teacher_mobile and teacher_name, as addTeacherToSchool does.
     */
    void addMoreTeacherToSchool(Context context, String auth_token, String session_id, String school_id,
                                String teacher_mobile, String teacher_name, HAppCallback<String> response);

    /**
     * Lists the teachers of the school given by school_id.
     */
    void getSchoolTeacherList(Context context, String auth_token, String session_id, String school_id,
                              HAppCallback<String> response);

    /**
     * Removes the teacher whose id is delete_teacher_by_id from school_id.
     */
    void deletedSchoolTeacher(Context context, String auth_token, String session_id, String school_id,
                              String delete_teacher_by_id, HAppCallback<String> response);

    /**
     * Lists every class of one school, by school_id.
     */
    void getSchoolAllClassList(Context context, String auth_token, String session_id, String school_id,
                               HAppCallback<String> response);

    /**
     * Reads one class by class_id, with no school_id.
     */
    void getClassInfo(Context context, String auth_token, String session_id, String class_id, HAppCallback<String> response);

    /**
     * teacher_ids is packed into one string, and master_teacher_id is also passed as a string.
     */
    void addClassToSchool(Context context, String auth_token, String session_id, String school_id, String
            class_name, String master_teacher_id, String teacher_ids,
                          HAppCallback<String> response);

    /**
     * Deletes a class by class_id alone.
     */
    void deletedClass(Context context, String auth_token, String session_id, String class_id, HAppCallback<String> response);

    /**
     * Unlike the account service's modifyClassInfo, this one takes only period_name and
     * master_teacher_id.
     */
    void modifyClassInfo(Context context, String auth_token, String session_id, String class_id, String
            period_name, String master_teacher_id, HAppCallback<String> response);

    /**
     * Adds a teacher by teacher_id.
     */
    void addTeacherToClass(Context context, String auth_token, String session_id, String class_id, String
            teacher_id, HAppCallback<String> response);

    /**
     * Removal is by teacher_id, as is adding.
     */
    void removeTeacherFromClass(Context context, String auth_token, String session_id, String class_id,
                                String teacher_id, HAppCallback<String> response);

    /**
     * Lists the students of the class given by class_id.
     */
    void getStudentList(Context context, String auth_token, String session_id, String class_id, HAppCallback<String> response);

    /**
     * Removes the student given by delete_student_by_id from class_id.
     */
    void deletedStudentFromClass(Context context, String auth_token, String session_id, String class_id,
                                 String delete_student_by_id, HAppCallback<String> response);

    /**
     * The only call here that takes client_type, which is passed after parent_mobile.
     */
    void addStudentToClass(Context context, String auth_token, String session_id, String class_id,
                           String name, String parent_mobile, String client_type, HAppCallback<String> response);

    /**
     * Finds classes by master_teacher_id rather than by school or class id.
     */
    void getClassByHeadMaster(Context context, String auth_token, String session_id, String master_teacher_id, HAppCallback<String> response);
}

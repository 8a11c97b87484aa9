package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 注册导入
 */
public interface UserImportService {

    /**
     * Registration and import calls. Each takes org_id and token, and returns the raw response
     * string.
     */
    void connectKindergarten(Context context, String org_id, String token, String params, String
            school_name, HAppCallback<String> response);

    void getUserImportHomepage(Context context, String org_id, String token, String class_name,
                               String class_id, String name, HAppCallback<String> response);

    void getTeacherRequestExitClass(Context context, String org_id, String token, String class_id,
                                    HAppCallback<String> response);

    void postTeacherConfirmExitClass(Context context, String org_id, String token, String
            class_id, HAppCallback<String> response);

    /**
     * Creating a class takes an id beside the grade, phone and class name.
     */
    void postUserImportCreateClass(Context context, String org_id, String token, String id,
                                   String grade_id, String iphone, String class_name, String name, HAppCallback<String> response);

    void postUserImportModifyClassInfo(Context context, String org_id, String token, String
            class_id, String grade_id, String iphone, String class_name, String name, String params, HAppCallback<String> response);

    void getUserImportClassList(Context context, String org_id, String token, HAppCallback<String> response);

    void postUserImportInviteOtherJoinClass(Context context, String org_id, String token, String
            class_id, String iphone, String name, String invitation_id, HAppCallback<String> response);

    /**
     * Agree and refuse both take an agree_status value, so that value decides the outcome.
     */
    void postTeacherAgreeOtherJoinClass(Context context, String org_id, String token, String
            class_id, String agree_status, HAppCallback<String> response);

    void postTeacherRefuseOtherJoinClass(Context context, String org_id, String token, String
            class_id, String agree_status, HAppCallback<String> response);

    /**
     * Accept and reject both take agree_status and reject_status together.
     */
    void postTeacherAcceptClassInvite(Context context, String org_id, String token, String
            class_id, String agree_status, String reject_status, HAppCallback<String> response);

    void postTeacherRejectClassInvite(Context context, String org_id, String token, String
            class_id, String agree_status, String reject_status, HAppCallback<String> response);

    void postRemoveParentFromClass(Context context, String org_id, String token, String
            class_id, String parent_id, HAppCallback<String> response);

    /**
     * The parameter name frist_name is used as it stands, with a type alongside it.
     */
    void postFirstName(Context context, String org_id, String token, String frist_name, String
            type, HAppCallback<String> response);

    /**
     * Takes both class_key and class_id for the same class.
     */
    void parentInviteTeacherCreateClass(Context context, String org_id, String token,
                                        String class_name, String grade_id, String iphone, String name, String
                                                class_key, String class_id, HAppCallback<String> response);

    /**
     * Paging uses string next_id and direction values.
     */
    void getTeacherSearchClassList(Context context, String org_id, String token,
                                   String grade_id, String name, String next_id, String direction, HAppCallback<String> response);

    void getInvitations(Context context, String org_id, String token, HAppCallback<String> response);

    /**
     * Joining needs class_key in addition to class_id.
     */
    void applyJoinClass(Context context, String org_id, String token, String class_id, String
            class_key, HAppCallback<String> response);

    /**
     * The lookup needs both school_id and class_id.
     */
    void getSearchClassDetailInfo(Context context, String org_id, String token, String school_id,
                                  String class_id, HAppCallback<String> response);
}

package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 注册导入
 */
public interface UserImportService {

    /**
     * Registration and import calls. Each takes auth_token and session_id, and returns the raw
     * response string.
     */
    void connectKindergarten(Context context, String auth_token, String session_id, String kindergarten_url, String
            classId, HAppCallback<String> response);

    void getUserImportHomepage(Context context, String auth_token, String session_id, String class_id,
                               String client_type, String purpose, HAppCallback<String> response);

    void getTeacherRequestExitClass(Context context, String auth_token, String session_id, String class_id,
                                    HAppCallback<String> response);

    void postTeacherConfirmExitClass(Context context, String auth_token, String session_id, String
            class_id, HAppCallback<String> response);

    /**
     * Creating a class takes its name and description beside the location (longitude, latitude,
     * gis_tag).
     */
    void postUserImportCreateClass(Context context, String auth_token, String session_id, String name,
                                   String description, String longitude, String latitude, String gis_tag, HAppCallback<String> response);

    void postUserImportModifyClassInfo(Context context, String auth_token, String session_id, String
            class_id, String name, String description, String longitude, String latitude, String gis_tag, HAppCallback<String> response);

    void getUserImportClassList(Context context, String auth_token, String session_id, HAppCallback<String> response);

    void postUserImportInviteOtherJoinClass(Context context, String auth_token, String session_id, String
            class_id, String target_type, String user_phone_nos, String user_names, HAppCallback<String> response);

    /**
     * Agree and refuse both take the same request_id and class_id; the method called decides the
     * outcome.
     */
    void postTeacherAgreeOtherJoinClass(Context context, String auth_token, String session_id, String
            request_id, String class_id, HAppCallback<String> response);

    void postTeacherRefuseOtherJoinClass(Context context, String auth_token, String session_id, String
            request_id, String class_id, HAppCallback<String> response);

    /**
     * Accept and reject both take client_type, request_id and class_id together.
     */
    void postTeacherAcceptClassInvite(Context context, String auth_token, String session_id, String
            client_type, String request_id, String class_id, HAppCallback<String> response);

    void postTeacherRejectClassInvite(Context context, String auth_token, String session_id, String
            client_type, String request_id, String class_id, HAppCallback<String> response);

    void postRemoveParentFromClass(Context context, String auth_token, String session_id, String
            class_id, String parent_id, HAppCallback<String> response);

    /**
     * The parameter name frist_name is used as it stands, with the user_id alongside it.
     */
    void postFirstName(Context context, String auth_token, String session_id, String frist_name, String
            user_id, HAppCallback<String> response);

    /**
     * Takes a request_id beside the new class's name, description and location.
     */
    void parentInviteTeacherCreateClass(Context context, String auth_token, String session_id,
                                        String request_id, String name, String description, String longitude, String
                                                latitude, String gisTag, HAppCallback<String> response);

    /**
     * Searches by location (longitude, latitude, gis_tag) and keyword, all passed as strings.
     */
    void getTeacherSearchClassList(Context context, String auth_token, String session_id,
                                   String longitude, String latitude, String gis_tag, String keyword, HAppCallback<String> response);

    void getInvitations(Context context, String auth_token, String session_id, HAppCallback<String> response);

    /**
     * Joining needs client_type in addition to class_id.
     */
    void applyJoinClass(Context context, String auth_token, String session_id, String client_type, String
            class_id, HAppCallback<String> response);

    /**
     * The lookup needs both client_type and class_id.
     */
    void getSearchClassDetailInfo(Context context, String auth_token, String session_id, String client_type,
                                  String class_id, HAppCallback<String> response);
}

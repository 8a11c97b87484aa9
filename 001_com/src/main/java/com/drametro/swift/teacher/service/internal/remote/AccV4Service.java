package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * Account and class membership calls. Each one takes the auth token, and returns the raw response
 * string through the callback.
 */
public interface AccV4Service {


  /**
   * The caller passes the user id, from which the profile URL is built, and the client type.
   */
  void getProfile(Context context, String user_id, String token, String client_type,HAppCallback<String> response);

  /**
   * email_address is a single string: the address the letter is sent to.
   */
  void sendLetterToTeacher(Context context, String auth_token, String session_id, String class_id, String client_type,
                           String email_address, HAppCallback<String> response);

  void confirmJoinClass(Context context, String auth_token, String session_id, String class_id, String
          client_type, HAppCallback<String> response);

  void requestJoinClass(Context context, String auth_token, String session_id, String class_id, String
          client_type, HAppCallback<String> response);

  void requestQuitClass(Context context, String auth_token, String session_id, String class_id,
                        String client_type, HAppCallback<String> response);

  void confirmQuitClass(Context context, String auth_token, String session_id, String class_id,
                        String client_type, HAppCallback<String> response);

  void createKidByTeacher(Context context, String auth_token, String session_id, String class_id, String client_type,
                          String kid_names, HAppCallback<String> response);

  void removeKidByTeacher(Context context, String auth_token, String session_id, String class_id,
                          String client_type, String kid_id, HAppCallback<String> response);

  /**
   * Needs both parent_id and kid_id to identify which parent link is removed.
   */
  void removeParentByTeacher(Context context, String auth_token, String session_id, String client_type,
                             String class_id, String kid_id, String parent_id, HAppCallback<String> response);

  void classHomePage(Context context, String auth_token, String session_id, String class_id, String type,
                     HAppCallback<String> response);

  void createClassNew(Context context, String auth_token, String session_id, String class_name,
                      String kindergarten_name, String longitude, String latitude,
                      String meta, HAppCallback<String> response);

  /**
   * Takes the full set of class fields, including kindergarten_url.
   */
  void modifyClassInfo(Context context, String auth_token, String session_id, String class_id, String client_type,
                       String name, String kindergarten_name, String longitude, String latitude, String
                               gis_tag, String kindergarten_url, HAppCallback<String> response);


  /**
   * Takes delete_student_by_id, the id of the student to remove.
   */
  void deletedStudent(Context context, String auth_token, String session_id, String class_id, String client_type,
                      String delete_student_by_id, HAppCallback<String> response);


  void lookKidParentInfo(Context context, String auth_token, String session_id, String class_id, String client_type,
                         String kid_id, HAppCallback<String> response);
}

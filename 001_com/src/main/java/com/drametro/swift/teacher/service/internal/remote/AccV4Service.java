package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * Account and class membership calls. Each one takes the organisation id and token, and returns
 * the raw response string through the callback.
 */
public interface AccV4Service {


  /**
   * The caller passes the full profile URL rather than having it built here.
   */
  void getProfile(Context context, String org_id, String token, String profileUrl,HAppCallback<String> response);

  /**
   * teacher_ids is a single string, so several recipients travel packed in one value.
   */
  void sendLetterToTeacher(Context context, String org_id, String token, String class_id, String content,
                           String teacher_ids, HAppCallback<String> response);

  void confirmJoinClass(Context context, String org_id, String token, String class_id, String
          invitation_id, HAppCallback<String> response);

  void requestJoinClass(Context context, String org_id, String token, String class_id, String
          class_key, HAppCallback<String> response);

  void requestQuitClass(Context context, String org_id, String token, String class_id,
                        String reason, HAppCallback<String> response);

  void confirmQuitClass(Context context, String org_id, String token, String class_id,
                        String id, HAppCallback<String> response);

  void createKidByTeacher(Context context, String org_id, String token, String class_id, String name,
                          String params, HAppCallback<String> response);

  void removeKidByTeacher(Context context, String org_id, String token, String class_id,
                          String kid_id, String params, HAppCallback<String> response);

  /**
   * Needs both parent_id and kid_id to identify which parent link is removed.
   */
  void removeParentByTeacher(Context context, String org_id, String token, String class_id,
                             String parent_id, String kid_id, String params, HAppCallback<String> response);

  void classHomePage(Context context, String org_id, String token, String class_key, String type,
                     HAppCallback<String> response);

  void createClassNew(Context context, String org_id, String token, String class_name,
                      String teacher_name, String iphone, String gradeLevelId,
                      String meta, HAppCallback<String> response);

  /**
   * Takes the full set of class fields plus a separate key and value pair.
   */
  void modifyClassInfo(Context context, String org_id, String token, String class_id, String class_name,
                       String teacher_name, String iphone, String gradeLevelId, String meta, String
                               key, String value, HAppCallback<String> response);


  /**
   * Takes both student_id and delete_student_by_id as distinct arguments.
   */
  void deletedStudent(Context context, String org_id, String token, String class_id, String student_id,
                      String delete_student_by_id, HAppCallback<String> response);


  void lookKidParentInfo(Context context, String org_id, String token, String class_id, String parent_id,
                         String kid_id, HAppCallback<String> response);
}

package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.AppCallback;

/**
 * 教学板相关Api
 */
public interface TeachHttpService {

    /**
     * 获取盒子和设备状态列表
     */
    void getBoxListAndStatus(Context mContext, String sesson_id, String accessToken, AppCallback callback);

    /**
     * 查看点播教学课程列表
     */
    void getCourseList(Context mContext, String sesson_id, String accessToken, AppCallback<String> callback);

    /**
     * 查看微课列表
     */
    void getTinyCourseList(Context mContext, String sesson_id, String accessToken, AppCallback<String> callback);

    /**
     * 教学前检测设备是否离线
     */
    void checkBeforeTeach(Context mContext, String authToken, String classId, AppCallback callback);

    /**
     * 选课
     */

    void selectCourse(Context mContext,
                      String sesson_id,
                      String accessToken,
                      String course_id,
                      String lesson_ids,
                      String box_name,
                      AppCallback<String> callback);

    /**
     * 课件下载状态
     */
    void getDownLoadStatus(Context mContext, String sesson_id, String accessToken, String lesson_ids, AppCallback callback);

    /**
     * 在线检测盒子
     */
    void boxOnline(Context mContext, String sesson_id, String accessToken, String serialNumber, AppCallback<String> callback);

    /**
     * 保存扫描到的盒子
     */
    void saveBoxScaned(Context mContext, String sesson_id, String accessToken, String box_name, AppCallback callback);
}

package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 老师点名信息
 */
public interface RollCallService {

    /**
     * 加载点名数据
     */
    void getKidRollCallTime(Context context, String auth_token, String session_id, String
            class_id, String from_date, HAppCallback<String> response);


    //以下为点名setting点名设置

    /**
     * 老师班级消息 查询班级是否开启点名
     */
    void postRollCallStatus(Context context, String auth_token, String session_id, String class_id,
                            HAppCallback<String> response);

    /**
     * 老师班级消息 创建班级点名
     */
    void postROllCallCreate(Context context, String auth_token, String session_id, String checkin_data,
                            HAppCallback<String> response);

    /**
     * 老师点名设置 查询点名时间
     */
    void getRollCallSetInfo(Context context, String auth_token, String session_id, String class_id,
                            HAppCallback<String> response);

    /**
     * 老师点名设置 修改点名时间
     */
    void postRollCallSetModifyTime(Context context, String auth_token, String session_id, String
            class_id, String checkin_time, String type, HAppCallback<String> response);

    /**
     * 老师点名设置修改点名中午时间
     */
    void postRollCallSetUpdateNoon(Context context, String auth_token, String session_id, String
            class_id, int has_noon, HAppCallback<String> response);

    /**
     * 班级 点名（简报、数量） 老师查询点名列表
     */
    void requestRollCallListPull(Context context, String auth_token, String last_from_date, int query_forward, int
            size, HAppCallback<String> response);
}

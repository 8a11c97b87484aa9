package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 发布播放次数
 */
public interface PushBoxOftenPlayService {

    /**
     * accomplish_courses carries all item data for the box in one string.
     */
    void pushBoxData(Context context, String auth_token, String session_id, String client_type, String
            accomplish_courses, HAppCallback<String> response);

    /**
     * client_time and accomplish_courses are passed as strings.
     */
    void pushBoxDataV4(Context context, String auth_token, String session_id, String
            client_type, String client_time, String accomplish_courses, HAppCallback<String> response);
}

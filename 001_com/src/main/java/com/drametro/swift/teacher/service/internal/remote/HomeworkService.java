package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

public interface HomeworkService {

    /**
     * Paging uses count and a long timestamp cursor.
     */
    void requestHomeworkListFromPull(Context context, String authToken, int count, long
            timestamp, String direction, String anchor_timestamp, HAppCallback<String> response);

    void publishHomework(Context context, String auth_token, String session_id, String class_ids, String
            content, HAppCallback<String> response);

    void getHomeworkByShake(Context context, String auth_token, String session_id, HAppCallback<String> response);

    /**
     * Paging within one homework uses page_size with a long time cursor.
     */
    void getHomeworkDetail(Context context, String auth_token, String session_id, String homework_id, int
            page_size, long time, HAppCallback<String> response);
}

package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

public interface HomeworkService {

    /**
     * Paging uses count and a long next_id cursor.
     */
    void requestHomeworkListFromPull(Context context, String org_id, int count, long
            next_id, String class_id, String token, HAppCallback<String> response);

    void publishHomework(Context context, String org_id, String token, String class_id, String
            content, HAppCallback<String> response);

    void getHomeworkByShake(Context context, String org_id, String token, HAppCallback<String> response);

    /**
     * Paging within one homework uses page_size with a long next_id cursor.
     */
    void getHomeworkDetail(Context context, String org_id, String token, String homework_id, int
            page_size, long next_id, HAppCallback<String> response);
}

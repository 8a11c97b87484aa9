package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 发布播放次数
 */
public interface PushBoxOftenPlayService {

    /**
     * box_items carries all item data for the box in one string.
     */
    void pushBoxData(Context context, String org_id, String token, String box_id, String
            box_items, HAppCallback<String> response);

    /**
     * Play and view counts are passed as strings.
     */
    void pushBoxDataV4(Context context, String org_id, String token, String
            playTimes, String tinyCourseTestNum, String tinyCourseViewNum, HAppCallback<String> response);
}

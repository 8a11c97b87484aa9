package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 检查是否存在Socket离线消息
 */
public interface SocketPullService {

    /**
     * Scoped to one class_id; the result arrives as a raw string.
     */
    void pullSocketMessage(Context context, String org_id, String token, String
            class_id, HAppCallback<String> response);
}

package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 检查是否存在Socket离线消息
 */
public interface SocketPullService {

    /**
     * message_ids is one string holding the ids to pull; the result arrives as a raw string.
     */
    void pullSocketMessage(Context context, String auth_token, String client_type, String
            message_ids, HAppCallback<String> response);
}

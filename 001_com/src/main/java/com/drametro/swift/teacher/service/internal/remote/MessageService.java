/*
 * Declares the chat calls: sending a file into a room, with the result coming back through an
 * ImageUploadCallback, and reading message history through HAppCallback.
 */
package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.net.http.UploadManager;

public interface MessageService {

    /**
     * The file travels with a separate file_type argument.
     */
    void sendFile(Context context, String auth_token, String client_type, String to_user_id, String group_type, String
            room_id, String file, String file_type,
                  ImageUploadCallback<String,UploadManager.FileResponse> response);

    /**
     * The paging values last_message_time, query_forward and page_size are all strings, so callers
     * must format any numbers before passing them.
     */
    void getHisMsg(Context context, String auth_token, String client_type, String remote_id, String
            group_type, String room_id, String last_message_time, String query_forward, String page_size, HAppCallback<String> response);
}

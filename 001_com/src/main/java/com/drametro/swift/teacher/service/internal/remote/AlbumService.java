package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.net.http.UploadManager;

public interface AlbumService {

    /**
     * photo_ids is one string, so all images for a message travel in a single value.
     */
    void publishImageMessage(Context context, String auth_token, String session_id, String period_ids, String
            photo_ids, String content, HAppCallback<String> response);

    /**
     * Needs no context, only the auth token; the callback is typed per uploaded
     * FileResponse.
     */
    public void uploadImage(final String auth_token, final Iterable<String> pathList, final
    ImageUploadCallback<String, UploadManager.FileResponse> uploadCallback);

}

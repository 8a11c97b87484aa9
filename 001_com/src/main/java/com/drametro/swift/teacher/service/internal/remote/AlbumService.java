package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.net.http.UploadManager;

public interface AlbumService {

    /**
     * images is one string, so all images for a message travel in a single value.
     */
    void publishImageMessage(Context context, String org_id, String token, String class_id, String
            content, String images, HAppCallback<String> response);

    /**
     * Needs no context or token, only the target URL; the callback is typed per uploaded
     * FileResponse.
     */
    public void uploadImage(final String url, final Iterable<String> pathList, final
    ImageUploadCallback<String, UploadManager.FileResponse> uploadCallback);

}

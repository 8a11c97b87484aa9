package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.net.http.UploadManager;

/**
 * Message calls; file sending reports through an upload callback instead of HAppCallback.
 */
public interface MessageService {

    /**
     * The file and its thumbnail each travel with a separate name argument.
     */
    void sendFile(Context context, String org_id, String token, String files_type, String file, String
            file_name, String thumbnail, String thumbnail_name,
                  ImageUploadCallback<String,UploadManager.FileResponse> response);

    /**
     * All paging values, including page_size, are passed as strings.
     */
    void getHisMsg(Context context, String org_id, String token, String remote_id, String
            command, String last_id, String since_seq, String view, String page_size, HAppCallback<String> response);
}

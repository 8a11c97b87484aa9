/*
 * Publishes teacher photo posts and uploads the image files for them. publishImageMessage posts
 * the ids and text in one request. uploadImage turns a list of local paths into a per-file
 * parameter map and hands the whole batch to UploadManager.uploadFile.
 */
package com.drametro.swift.teacher.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.net.http.UploadManager;

import com.drametro.swift.teacher.service.internal.remote.AlbumService;

import java.util.LinkedHashMap;

public class AlbumServiceImpl implements AlbumService {

    @Override
    public void publishImageMessage(Context ctx, String auth_token, String session_id, String period_ids, String photo_ids, String content, HAppCallback<String> cb) {
        HttpClientProxy client = new HttpClientProxy(AppUrlMaker.getAlbumCreateTeacherUrl());
        // period_ids and photo_ids are each posted as one string exactly as passed; this method
        // does not join or split ids.
        client.doPostJson(ctx, String.class, new String[][]{{"auth_token", auth_token},{"session_id", session_id}, {"period_ids", period_ids}, {"photo_ids", photo_ids}, {"content", content}}, null, cb);
    }

    @Override
    public void uploadImage(String auth_token, Iterable<String> data, ImageUploadCallback<String, UploadManager.FileResponse> cb) {
        String url = AppUrlMaker.getUploadAddFileUrl();
        // The map is keyed by file path and keeps insertion order, so files reach uploadFile in
        // the order given, and a repeated path keeps only one entry.
        LinkedHashMap<String, LinkedHashMap<String, String>> map = new LinkedHashMap<>();
        for(String path : data){
            // Paths that StringUtils.isEmpty reports as empty are skipped. If every path is
            // skipped, uploadFile receives an empty map.
            if(StringUtils.isEmpty(path)){
                continue;
            }
            // Each file gets its own parameter map, holding only auth_token.
            LinkedHashMap<String, String> single = new LinkedHashMap<>();
            single.put("auth_token", auth_token);

            map.put(path, single);
        }
        // "file" is handed to uploadFile as the second argument, and the callback receives a
        // FileResponse per upload as typed by ImageUploadCallback.
        UploadManager.uploadFile(url, "file", map, cb);
    }
}

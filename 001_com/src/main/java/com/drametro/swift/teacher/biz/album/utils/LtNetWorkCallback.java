/*
 * Callback for per-path image upload results and the end of uploading.
 */
package com.drametro.swift.teacher.biz.album.utils;

public interface LtNetWorkCallback {

    public void onProgress(String path, String json);

    public void errorCallback(String path, String messge);

    public void onFinished();
}

/*
 * Upload response: a CommonResult plus the photo data payload.
 */
package com.drametro.swift.teacher.biz.album.model;

import android.drametro.core.service.internal.remote.models.CommonResult;

public class AlbumUploadModel {
    public CommonResult result;
    public AlbumUploadDataModel data;
}

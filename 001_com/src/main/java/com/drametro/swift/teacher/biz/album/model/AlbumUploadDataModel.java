/*
 * Upload response payload holding a photo id and URL.
 */
package com.drametro.swift.teacher.biz.album.model;

public class AlbumUploadDataModel {

    public String id;
    public String photo_url;
}

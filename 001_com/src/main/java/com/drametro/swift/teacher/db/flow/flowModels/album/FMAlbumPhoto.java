/*
 * Serializable photo entry nested in an album, holding the server id and URL, a parent-claim
 * count, a timestamp and the local file path used before upload.
 */
package com.drametro.swift.teacher.db.flow.flowModels.album;

import android.drametro.core.common.utils.StringUtils;

import java.io.Serializable;

public class FMAlbumPhoto implements Serializable {
    public String getPhotoId() {
        return photo_id;
    }

    public void setPhotoId(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getUrl() {
        return photo_url;
    }

    /**
     * Prefers the local path whenever it is non-empty, so a photo that is picked but not yet
     * uploaded shows from disk; otherwise it falls back to the server URL, which may itself be
     * null.
     */
    public String getPhotoUri(){
        return StringUtils.isNotEmpty(localPath) ? localPath
                : photo_url;
    }

    public void setUrl(String imageUrl) {
        this.photo_url = imageUrl;
    }

    public int getClaimParentNum() {
        return claim_parent_num;
    }

    public void setClaimParentNum(int claim_parent_num) {
        this.claim_parent_num = claim_parent_num;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }

    public String getLocalPath(){
        return this.localPath;
    }

    public void setTimeStamp(long ts){
        this.timeStamp = ts;
    }

    public long getTimeStamp(){
        return this.timeStamp;
    }

    private String photo_id;
    private String photo_url;
    private int claim_parent_num;

    //上传前的本地图片路径
    private String localPath;

    private long timeStamp;

    private String localCommpressPath; //本地压缩图路径


}

/*
 * A mutable value holder for one parent entry on a homework detail: avatar address, name, a long
 * time value, a local photo path and a parent id. It has plain getters and setters only, with no
 * parsing or checks.
 */
package com.drametro.swift.teacher.biz.homework.jsondata;

public class HomeworkDetailJsonData {
    private static final String TAG = HomeworkDetailJsonData.class.getSimpleName();
    // 头像地址
    private String mHeadUrl;
    // 名称
    private String mName;
    // 曝光时间
    private long mDate;
    // 照片local url
    private String mPath;
    // 家长id
    private String mParentId;

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns 0 until setDate is called, because the field is a primitive long.
     */
    public long getDate() {
        return mDate;
    }

    public String getPath() {
        return mPath;
    }

    public String getParentId() {
        return mParentId;
    }

    /**
     * Stores the value as given; null and empty strings are accepted.
     */
    public void setHeadUrl(String url) {
        mHeadUrl = url;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setParentId(String id) {
        mParentId = id;
    }
}

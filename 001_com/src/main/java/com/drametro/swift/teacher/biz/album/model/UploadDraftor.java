/*
 * Groups a list of Draft records under a group id; the int id passed in is widened to long for
 * storage.
 */
package com.drametro.swift.teacher.biz.album.model;

import android.drametro.core.db.Draft;

import java.util.List;

public class UploadDraftor {
    private long groupId;
    private List<Draft> mDrafts;

    public UploadDraftor(int groupId, List<Draft> drfats) {
        this.groupId = groupId;
        this.mDrafts = drfats;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<Draft> getDrfats() {
        return mDrafts;
    }
}

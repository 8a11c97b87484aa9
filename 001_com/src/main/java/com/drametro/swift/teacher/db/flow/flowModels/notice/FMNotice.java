/*
 * Holds one class notice for a cached feed list and packs it into a CachedFlow row, as the
 * homework model does, but keyed by notice_id and timed by create_time. getTimestamp is not a
 * plain getter for a timestamp field: it returns create_time, and both the cache sort time and the
 * stored row time come from it. Deletion is kept inverted in is_use, so setIsDeleted and isDeleted
 * flip the stored flag, and a new notice starts undeleted.
 */
package com.drametro.swift.teacher.db.flow.flowModels.notice;

import android.drametro.core.db.CachedFlow;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

public class FMNotice extends AbsCachedFlowModel {

    private String content;
    private String class_id;
    private int read_counts;
    private String owner_name;
    private String owner_id;
    /**
     * Read only through getTimestamp; there is no getCreate_time.
     */
    private long create_time;
    private String notice_id;
    private boolean is_read;
    private String class_name;
    private String owner_avatar_url;
    /**
     * Stored as "in use" rather than "deleted" and defaults to true; Gson writes it under the key
     * is_use.
     */
    private boolean is_use = true;

    @Override
    public int getLayouts() {
        return R.layout.notice_list_fragment_list_item_layout;
    }

    @Override
    public int getMultiType() {
        return 0;
    }

    @Override
    public long getCTimeStamp() {
        return getTimestamp();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setRead_counts(int read_counts) {
        this.read_counts = read_counts;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    /**
     * Inverts the argument: setIsDeleted(true) stores is_use = false, and isDeleted then returns
     * true.
     */
    public void setIsDeleted(boolean delete) {
        this.is_use = !delete;
    }

    public void setOwner_avatar_url(String owner_avatar_url) {
        this.owner_avatar_url = owner_avatar_url;
    }

    public String getContent() {
        return content;
    }

    public String getClass_id() {
        return class_id;
    }

    public int getRead_counts() {
        return read_counts;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public long getTimestamp() {
        return create_time;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public String getClass_name() {
        return class_name;
    }

    public boolean isDeleted() {
        return !is_use;
    }

    public String getOwner_avatar_url() {
        return owner_avatar_url;
    }

    @Override
    public CachedFlow toCachedFlow() {
        CachedFlow cc = new CachedFlow();
        // The JSON carries is_use and is_read as stored, so a notice marked deleted is still
        // cached, with is_use false.
        cc.setCdata(new Gson().toJson(this));
        cc.setCtype(getClass().getName());
        cc.setCtimestamp(getTimestamp());
        // Row key is notice_id; this class has no separate id field.
        cc.setCid(getNotice_id());
        cc.setCstate(getCState());
        return cc;
    }
}

/*
 * Holds one homework record for a cached feed list. Fields are filled through setters, the list
 * shows the record with the homework item layout, and toCachedFlow packs the whole object as Gson
 * JSON into a CachedFlow row keyed by its id. The timestamp field feeds both getCTimeStamp and the
 * stored row time, so the two read the same value. Every record reports multi-type 0, so a list
 * that asks getMultiType sees a single view type for these rows.
 */
package com.drametro.swift.teacher.db.flow.flowModels.homework;

import android.drametro.core.db.CachedFlow;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

public class FMHomework extends AbsCachedFlowModel {

    private String content;
    private String id;
    /**
     * Primitive field, so it reads 0 until setFlower_num is called.
     */
    private int flower_num;
    /**
     * The only time source of this model: read by getCTimeStamp and copied into the cache row's
     * ctimestamp, in whatever unit the caller supplied.
     */
    private long timestamp;
    private String class_id;
    private String publish_teacher_name;
    private String source_name;
    private String class_name;
    private String attention;
    private String publish_teacher_id;
    private String publish_teacher_avatar_url;

    @Override
    public int getLayouts() {
        return R.layout.item_homeworkbook;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setPublish_teacher_name(String publish_teacher_name) {
        this.publish_teacher_name = publish_teacher_name;
    }

    public void setPublish_teacher_avatar_url(String publish_teacher_avatar_url) {
        this.publish_teacher_avatar_url = publish_teacher_avatar_url;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setPublish_teacher_id(String publish_teacher_id) {
        this.publish_teacher_id = publish_teacher_id;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getPublish_teacher_name() {
        return publish_teacher_name;
    }

    public String getPublish_teacher_avatar_url() {
        return publish_teacher_avatar_url;
    }

    public String getSource_name() {
        return source_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getAttention() {
        return attention;
    }

    public String getPublish_teacher_id() {
        return publish_teacher_id;
    }

    @Override
    public CachedFlow toCachedFlow() {
        CachedFlow cc = new CachedFlow();
        // Gson writes every non-transient field, including any declared in AbsCachedFlowModel,
        // with the field names as JSON keys, so renaming a field here changes the keys stored in
        // cdata.
        cc.setCdata(new Gson().toJson(this));
        // Tags the row with the fully qualified class name, so the tag changes if this class is
        // moved or renamed.
        cc.setCtype(getClass().getName());
        cc.setCtimestamp(getTimestamp());
        // The homework id becomes the row key and is passed through as it is, null included.
        cc.setCid(getId());
        // The state comes from the base class's getCState, not from any field of this class.
        cc.setCstate(getCState());
        return cc;
    }
}

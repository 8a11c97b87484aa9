/*
 * Plain holder of a category's id, name and picture path, filled through setters; nothing here
 * checks or parses the values.
 */
package com.drametro.swift.teacher.biz.teachv1.models;

/**
 * A lesson category of a box (LESSON_CATEGORY), with its picture's path.
 */
public class BrandModel {
    private String id;
    private String name;
    private String imgPath;
    /**
     * Records which box the category was read for.
     */
    private String boxId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }
}

package com.drametro.swift.teacher.biz.teach.module;

import java.io.Serializable;

/**
 * 课程中可以再切分的碎片课
 */
public class TinyLesson implements Serializable {
    /**
     * 小课id
     */
    public int id;

    /**
     * 小课类型
     */
    public String type;
}

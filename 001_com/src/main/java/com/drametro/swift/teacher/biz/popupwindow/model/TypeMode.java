package com.drametro.swift.teacher.biz.popupwindow.model;

/**
 * Plain holder of a private string id and name.
 */
public class TypeMode {
    private String id;
    private String name;
}

/*
 * Three media kinds with fixed integer codes 1 to 3, returned by value().
 */
package com.drametro.swift.teacher.wxapi;

public enum E_WXMediaType {
    TEXT(1),
    IMAGE(2),
    WEBP(3);
    private int value = 1;


    E_WXMediaType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

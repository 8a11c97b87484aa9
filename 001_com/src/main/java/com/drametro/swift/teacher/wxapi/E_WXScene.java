/*
 * Three constants with no attached values; only name and ordinal tell them apart.
 */
package com.drametro.swift.teacher.wxapi;

public enum E_WXScene {
    CHAT,
    TIMELINE,
    FAVOR,
}

/*
 * Row kinds for the detail list. Each ordinal doubles as a list view type.
 */
package com.drametro.swift.teacher.biz.interaction.models;

/**
 * InteractionDetail item所有类型
 */
public enum InteractionDetailType {
    TITLE,
    TEXT,
    PIC,
    AUDIO,
    VIDEO,
    COUNT,
    CONTENT
}

/*
 * Only view type for message rows. Its ordinal is 0.
 */
package com.drametro.swift.teacher.biz.interaction.models;

/**
 * 消息中心互动消息item类型
 */
public enum InteractionNewMessageType {
    MESSAGE
}

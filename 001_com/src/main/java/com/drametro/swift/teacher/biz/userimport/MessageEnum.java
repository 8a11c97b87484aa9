package com.drametro.swift.teacher.biz.userimport;

/**
 * 注明： 消息类型 这里可能的取值有：普通消息 或者 特殊消息
 */

public enum MessageEnum {
    // 普通消息
    MESSAGE_PLAINTEXT,
    // 受邀加入班级
    MESSAGE_INVITED_JOIN_THE_CLASS,
    // 受邀创建班级
    MESSAGE_INVITED_CREATE_OWN_CLASS,
    // 他人申请加入自己示管理的班级
    MESSAGE_OTHER_APPLY_JOIN_YOUR_CLASS,
}

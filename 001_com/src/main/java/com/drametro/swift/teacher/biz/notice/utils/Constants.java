package com.drametro.swift.teacher.biz.notice.utils;

public class Constants {



    /**
     *Hosts address
     */
    public static final String HOSTS = "http://192.168.0.10:6543";

    /**
     *Notice message type class
     */
    public static final int NOTICE_MESSAGE_TYPE_CLASS = 2;

    /**
     *Notice message type whole school
     */
    public static final int NOTICE_MESSAGE_TYPE_WHOLESCHOOL = 1;


    /**
     * Both type values are used as switch labels in NoticeListAdapter.
     */
    public static final String SEND = "/v1/api/notice/send/";

    public static final String DELETE = "/v1/api/notice/sender_remove/";
}

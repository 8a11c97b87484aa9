/*
 * Video overlay states, mostly visible/gone pairs for the loading, Wi-Fi-off, network-off and
 * error views.
 */
package com.drametro.swift.teacher.common.widgets.ccvideo;

public enum VideoStatusType {
    NONE,
    NO_VIDEO_VISIBLE,
    LOADING_VISIBLE,
    LOADING_GONE,
    MOBILE_APN_VISIBLE,
    WIFI_OFF_VISIBLE,
    WIFI_OFF_GONE,
    NET_OFF_VISIBLE,
    NET_OFF_GONE,
    ERROR_VISIBLE,
    ERROR_GONE
}

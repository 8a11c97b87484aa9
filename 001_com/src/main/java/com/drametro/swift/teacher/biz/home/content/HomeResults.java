/*
 * Result codes for home screens. The first two equal Android's Activity.RESULT_CANCELED (0) and
 * RESULT_OK (-1).
 */
package com.drametro.swift.teacher.biz.home.content;

public class HomeResults {

    public static final int RESULT_CANCELED = 0; // 取消
    public static final int RESULT_OK = -1;

    public static final int RESULT_COURSE_TEMP = 10;
    public static final int RESULT_USER_UPGRADE = 11;


}

/*
 * Declares an old-course initializer whose static method does nothing.
 */
package com.drametro.hope.launcher.ltutils.dbutil;

/**
 * 旧课程初始化
 */

public class InitOldCourse {

    public static void initOldCourse() {
    }
}

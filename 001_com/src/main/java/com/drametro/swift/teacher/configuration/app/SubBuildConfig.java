/*
 * Build constants; interface fields are implicitly public static final.
 */
package com.drametro.swift.teacher.configuration.app;

public interface SubBuildConfig {


    String APP_NAME_SIMPLE = "teacher";

    boolean DEBUG = true;
}

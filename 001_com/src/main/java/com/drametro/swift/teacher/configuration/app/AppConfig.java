/*
 * Debug flag, a mutable static seeded from SubBuildConfig.DEBUG.
 */
package com.drametro.swift.teacher.configuration.app;

public class AppConfig {

    public static boolean isDebugging = SubBuildConfig.DEBUG;


}

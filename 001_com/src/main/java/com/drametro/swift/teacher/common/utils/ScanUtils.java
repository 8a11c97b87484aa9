/*
 * Checks a version tag against a fixed list of 26 names with exact, case-sensitive matching.
 */
package com.drametro.swift.teacher.common.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 校验版本标识是否在已知列表中
 */

public class ScanUtils {

    public static List<String> sVerList;

    static {

        String[] verArray = {
                "alpaca", "billy", "cobra", "drone", "eagle",
                "ferret", "gavial", "hyena", "iguana", "jackal",
                "koala", "lynx", "mole", "nanny", "otter",
                "perch", "quail", "robin", "stork", "thrush",
                "ulua", "vicuna", "walrus", "xenops", "yabbi", "zebra"};

        sVerList = Arrays.asList(verArray);
    }

    /**
     * A null or unknown tag returns false; the list is fixed-size, so add on it would throw.
     */
    public static boolean valid(String ver) {

        return sVerList != null && sVerList.contains(ver);
    }

}

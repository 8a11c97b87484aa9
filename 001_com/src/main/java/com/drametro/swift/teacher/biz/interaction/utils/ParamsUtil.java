package com.drametro.swift.teacher.biz.interaction.utils;

import java.util.Locale;

/**
 * Formatting of play positions and lengths.
 */
public class ParamsUtil {

    /**
     * A length in milliseconds as "mm:ss" (minutes go past 59 for long media: 3725000 gives
     * "62:05"); a negative length counts as 0.
     */
    public static String millsecondsToStr(long millseconds) {
        long seconds = Math.max(0, millseconds) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

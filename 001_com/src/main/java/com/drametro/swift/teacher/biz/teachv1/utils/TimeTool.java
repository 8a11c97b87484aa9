/*
 * Formats millisecond durations as Chinese minute and second text, and parses yyyyMMdd date
 * strings to epoch milliseconds.
 */
package com.drametro.swift.teacher.biz.teachv1.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTool {
    public static String obtainTime(long time) {

        String timeStr = "";

        //实例化分钟和秒的SimpleDateFormat
        SimpleDateFormat mSdf = new SimpleDateFormat("mm", Locale.CHINA);
        SimpleDateFormat sSdf = new SimpleDateFormat("ss", Locale.CHINA);

        //格式化分钟和秒
        String mTime = mSdf.format(time);
        String sTime = sSdf.format(time);
        // Zero parts are omitted and a leading zero is dropped. For example, 65000 ms gives 1分钟5秒,
        // and 0 gives an empty string.
        if (!mTime.equals("00")) {
            if (mTime.startsWith("0") && mTime.length() >= 2) {
                timeStr += mTime.substring(1) + "分钟";
            } else {
                timeStr += mTime + "分钟";
            }
        }
        if (!sTime.equals("00")){
            if (sTime.startsWith("0") && sTime.length() >= 2) {
                timeStr += sTime.substring(1) + "秒";
            } else {
                timeStr += sTime + "秒";
            }
        }

        return timeStr;
    }

    /**
     * 将形如20140430的日期字符串转为Long型的时间，解析失败返回-1
     */
    public static long changeLongTiem(String Time) {

        long time = -1;
        // Parses with the default time zone, so the result is local midnight of that date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = sdf.parse(Time);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}

/*
 * Converts "HH:mm" clock strings into epoch milliseconds on the current day, either one at a time
 * or as paired start and end columns.
 */
package com.drametro.swift.teacher.biz.dayprogress.tools;

import android.drametro.core.common.utils.CheckUtils;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatTime {
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Parses with the shared "HH:mm" format and copies the parsed hour and minute onto a Calendar
     * that holds the current moment, so the result falls on today. Returns -1 when the string does
     * not parse.
     */
    public long getLongTime (String time) {
        long times=-1;
        Calendar c= Calendar.getInstance();
        try {
            Date date = sdf.parse(time);
            c.set(Calendar.HOUR_OF_DAY, date.getHours());
            c.set(Calendar.MINUTE, date.getMinutes());
            times=c.getTimeInMillis();  //此处得到一个代表日期的长整型
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }
    /**
     * Each input row holds a start time and an end time. The result is a 2×n array with starts in
     * row 0 and ends in row 1, or null when the input is empty. For {{"08:00","09:30"}},
     * times[0][0] is today at 08:00 and times[1][0] is today at 09:30.
     */
    public long[][] getTimeLong (String[][] start_def){
        long[][] times=null;
        if(!CheckUtils.isEmptyArray(start_def)){
            long startTimes[] =new long[start_def.length];
            long endTimes[] = new long[start_def.length];
            times = (long[][]) Array.newInstance(long.class, 2, start_def.length);
            for (int i=0;i<start_def.length;i++){
                long start = new FormatTime().getLongTime(start_def[i][0]);
                long end = new FormatTime().getLongTime(start_def[i][1]);
                startTimes[i] = start;
                endTimes[i] = end;
            }
            times[0] = startTimes;
            times[1] = endTimes;
        }
        return times;
    }

}

/*
 * Static helpers format epoch milliseconds as month and day, weekday name or 24-hour time using
 * Chinese-locale patterns, and convert a duration into a count of days.
 */
package com.drametro.swift.teacher.biz.interaction.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
  public static long DAY_TIME_MILL = 1000 * 60 * 60 * 24;
  public static String getMonthDay(long milliSeconds) {
    SimpleDateFormat formatter = new SimpleDateFormat("M月d日", Locale.CHINA);
    Date date = new Date(milliSeconds);
    return formatter.format(date);
  }

  public static String getWeek(long milliSeconds) {
    SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.CHINA);
    Date date = new Date(milliSeconds);
    return format.format(date);
  }

  public static String getTimeHourAndMin(long mills) {
    SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
    Date date = new Date(mills);
    return format.format(date);
  }
  /**
   * Example: 36 hours is 1 whole day plus min(1, 43200000) = 1, so 2 with keepRemain and 1 without
   * it.
   */
  public static int getDaysOfTime(long mills,boolean keepRemain) {
    long wholeDays = mills / DAY_TIME_MILL;
    long remain=0;
    if (keepRemain){
      // any partial day counts as one more day
      remain = Math.min(1, mills%DAY_TIME_MILL);
    }
    return (int)(wholeDays+remain);
  }
}

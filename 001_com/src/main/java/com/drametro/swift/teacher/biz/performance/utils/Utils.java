/*
 * Static helpers that turn date values into short Chinese-style labels (年, 月, 日) and join student
 * names for display. Some helpers take epoch milliseconds and others take yyyyMMdd numbers. Some
 * compare the date with the current year and month to decide how much to omit, while getDateNew
 * compares the two ends of a range with each other. The week helpers return the Monday or Sunday
 * of a Monday-first week as yyyyMMdd and print their steps to standard output.
 */
package com.drametro.swift.teacher.biz.performance.utils;

import android.util.Log;

import com.drametro.swift.teacher.biz.performance.model.Star;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * start and end are epoch milliseconds, read through the deprecated Date getters in the
     * default time zone. Only start is compared with today. In the current month the label shows
     * days only, in the current year it shows month and day, and otherwise full dates. An end in
     * another year is still printed without its year when start is in the current year.
     */
    public static String behaviorLongToDate(Long start, Long end) {

        Date dtStart = new Date(start);
        Date dtEnd = new Date(end);
        Calendar cr = Calendar.getInstance();
        StringBuffer sb = new StringBuffer();
        if (cr.get(Calendar.YEAR) == dtStart.getYear() + 1900) {
            if (cr.get(Calendar.MONTH) == dtStart.getMonth()) {
                sb.append(dtStart.getDate()).append("日").append("-").append(dtEnd.getDate()).append("日");
            } else {
                sb.append(dtStart.getMonth() + 1).append("月").append(dtStart.getDate()).append("日").append("-")
                        .append(dtEnd.getMonth() + 1).append("月").append(dtEnd.getDate()).append("日");
            }
        } else {
            sb.append(dtStart.getYear() + 1900).append("年").append(dtStart.getMonth() + 1).append("月").append(dtStart.getDate()).append("日").append("-")
                    .append(dtEnd.getYear() + 1900).append("年").append(dtEnd.getMonth() + 1).append("月").append(dtEnd.getDate()).append("日");
        }
        return sb.toString();
    }

    /**
     * Returns the Monday of the week containing time, as yyyyMMdd. DAY_OF_WEEK is 1 for Sunday
     * even when the week starts on Monday, so without the step back a Sunday would give 2 - 1 = +1
     * and land on the next Monday. With the step back, a Sunday becomes Saturday (7), and 2 - 7 =
     * -5 reaches that week's Monday.
     */
    public static String getFirstDay(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        System.out.println("要计算日期为:" + sdf.format(cal.getTime()));
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是MONDAY，
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天

        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        String imptimeBegin = sdf.format(cal.getTime());
        System.out.println("所在周星期一的日期：" + imptimeBegin);
        // The Sunday end date is worked out only for the printout; this method returns the Monday.
        cal.add(Calendar.DATE, 6);
        String imptimeEnd = sdf.format(cal.getTime());
        System.out.println("所在周星期日的日期：" + imptimeEnd);
        return imptimeBegin;
    }

    /**
     * Returns the Sunday that ends the Monday-first week containing time. It applies the same
     * Sunday shift as getFirstDay and then adds 6 days to that week's Monday.
     */
    public static String getLasttDay(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        System.out.println("要计算日期为:" + sdf.format(cal.getTime()));
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是MONDAY，
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天

        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        String imptimeBegin = sdf.format(cal.getTime());
        System.out.println("所在周星期一的日期："+ imptimeBegin);
        cal.add(Calendar.DATE, 6);
        String imptimeEnd = sdf.format(cal.getTime());
        System.out.println("所在周星期日的日期：" + imptimeEnd);
        return imptimeEnd;
    }

    /**
     * Joins student names with 、 and removes the final separator, which is one char. Names A and B
     * give "A、B". A null or empty list gives "".
     */
    public static String listTostring(List<Star> list) {
        StringBuffer sb = new StringBuffer();
        String s = "";
        if (!(list == null || list.size() <= 0)) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).getStudent_name()).append("、");
            }
            s = sb.substring(0, sb.length() - 1);
        }

        return s;
    }

    /**
     * dateLong must print as at least eight digits in yyyyMMdd order, or substring throws
     * StringIndexOutOfBoundsException. Month and day keep their leading zeros, so in the current
     * year but another month the result looks like 03月05日. In the current month it is just 05日.
     */
    public static String getDate(Long dateLong) {
        String dateStr = dateLong.toString();
        String yearStr = dateStr.substring(0, 4);
        String monthStr = dateStr.substring(4, 6);
        String dayStr = dateStr.substring(6, 8);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        Log.v("TAG", "month" + month);
        if (Integer.parseInt(yearStr) == year) {
            if (Integer.parseInt(monthStr) == month) {
                return dayStr + "日";
            } else {
                return monthStr + "月" + dayStr + "日";
            }
        } else {
            return yearStr + "年" + monthStr + "月" + dayStr + "日";
        }

    }


    /**
     * Like getDate, but the month is always kept. The year is dropped only when it matches the
     * current year.
     */
    public static String getDateWithMonth(Long dateLong) {
        String dateStr = dateLong.toString();
        String yearStr = dateStr.substring(0, 4);
        String monthStr = dateStr.substring(4, 6);
        String dayStr = dateStr.substring(6, 8);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        Log.v("TAG", "month" + month);
        if (Integer.parseInt(yearStr) == year) {
                return monthStr + "月" + dayStr + "日";
        } else {
            return yearStr + "年" + monthStr + "月" + dayStr + "日";
        }

    }

    /**
     * Compares the two ends of the range with each other, not with today. isFrom picks which end
     * is formatted, and callers join both halves with "-". Ends in the same year but in months 03
     * and 04 give 03月28日 and 04月03日. Ends in different years carry the full year on both sides.
     * Both values need at least eight digits in yyyyMMdd order.
     */
    public static String getDateNew(Long fromDate, Long toDate, boolean isFrom) {
        String toDateStr = toDate.toString();
        String toYearStr = toDateStr.substring(0, 4);
        String toMonthStr = toDateStr.substring(4, 6);
        String toDayStr = toDateStr.substring(6, 8);
        Calendar.getInstance();
        String fromDateStr = fromDate.toString();
        String fromYearStr = fromDateStr.substring(0, 4);
        String fromMonthStr = fromDateStr.substring(4, 6);
        String fromDayStr = fromDateStr.substring(6, 8);
        if (Integer.parseInt(toYearStr) == Integer.parseInt(fromYearStr)) {
            if (Integer.parseInt(toMonthStr) == Integer.parseInt(fromMonthStr)) {
                if(isFrom)
                {
                    return fromDayStr + "日";
                }
                else
                {
                    return toDayStr + "日";
                }
            } else {
                if(isFrom)
                {
                    return fromMonthStr + "月" + fromDayStr + "日";
                }
                else
                {
                    return toMonthStr + "月" + toDayStr + "日";
                }
            }
        } else {
            if(isFrom)
            {
                return fromYearStr + "年" + fromMonthStr + "月" + fromDayStr + "日";
            }
            else
            {
                return toYearStr + "年" + toMonthStr + "月" + toDayStr + "日";
            }

        }

    }
}

/*
 * Turns a millisecond timestamp into a relative label in the device's default calendar: just now,
 * N minutes ago, today HH:mm, yesterday HH:mm, or MM-dd HH:mm. It computes the gap in calendar
 * days first, then compares the hour and minute fields for times on the same day.
 */
package com.drametro.swift.teacher.common.utils;

import java.util.Calendar;

public class FlowDateFormatter {
    public static String getStandardDate(long targetTime) {
        long nowTime = System.currentTimeMillis();
        // A future timestamp is shown as "just now".
        if (nowTime < targetTime) {//若当前时间小于目标时间
            return "刚刚";
        }

        Calendar c_now = Calendar.getInstance();
        c_now.setTimeInMillis(nowTime);
        Calendar c_tar = Calendar.getInstance();
        c_tar.setTimeInMillis(targetTime);

        int d_now = c_now.get(Calendar.DAY_OF_YEAR);
        int d_tar = c_tar.get(Calendar.DAY_OF_YEAR);
        // DAY_OF_YEAR is compared, plus the days of each whole year between. Example: target Mar 3
        // and now Mar 5 gives 2, which prints the date and time.
        int d_delta = d_now - d_tar;
        // Example: target on the last day of a 365-day year and now on the first day of the next
        // gives 1 - 365 = -364, plus 365 for the target year, which is 1 and shows as yesterday.
        Calendar c_year = (Calendar) c_tar.clone();
        while (c_year.get(Calendar.YEAR) < c_now.get(Calendar.YEAR)) {
            d_delta += c_year.getActualMaximum(Calendar.DAY_OF_YEAR);
            c_year.add(Calendar.YEAR, 1);
        }

        int m_tar = c_tar.get(Calendar.MONTH) + 1;
        int d_t_tar = c_tar.get(Calendar.DAY_OF_MONTH);
        StringBuffer date_tar_sb = new StringBuffer();
        // The month is shifted up from 0-based, and the leading space and zero padding give text
        // such as " 03-05".
        date_tar_sb.append(" " + (m_tar < 10 ? "0" + m_tar : String.valueOf(m_tar))).
                append("-" + (d_t_tar < 10 ? "0" + d_t_tar : String.valueOf(d_t_tar)));

        int hh_tar = c_tar.get(Calendar.HOUR_OF_DAY);
        int mm_tar = c_tar.get(Calendar.MINUTE);
        StringBuffer time_tar_sb = new StringBuffer();
        time_tar_sb.append(" " + (hh_tar < 10 ? "0" + hh_tar : String.valueOf(hh_tar))).
                append(":" + (mm_tar < 10 ? "0" + mm_tar : String.valueOf(mm_tar)));

        int hh_now = c_now.get(Calendar.HOUR_OF_DAY);
        int mm_now = c_now.get(Calendar.MINUTE);

        int hh_delta = hh_now - hh_tar;
        int mm_delta = mm_now - mm_tar;

        StringBuffer result_sb = new StringBuffer();
        if (d_delta > 1) {
            result_sb.append(date_tar_sb.toString()).append(time_tar_sb.toString());
        } else if (d_delta == 1) {
            result_sb.append("昨天").append(time_tar_sb.toString());
        } else if (hh_delta == 0 && mm_delta <= 59) {
            if (mm_delta > 1) {
                result_sb.append(mm_delta).append("分钟前");
            } else if (mm_delta == 1) {
                result_sb.append("1分钟前");
            } else if (mm_delta == 0) {
                result_sb.append("刚刚");
            }
        } else {
            result_sb.append("今天").append(time_tar_sb.toString());
        }

        return result_sb.toString();
    }
}

/*
 * Backs a seven-day week strip, showing the day of the month for each timestamp in the array it is
 * given. The cells are styled as today, selected, weekend or ordinary. Positions are treated as
 * Monday at 0 through Sunday at 6. getTodayPosition clamps the current time into the course's
 * start and end range, turns its weekday into that index and stores it as the selection that
 * getView highlights. The first and last array entries are kept as the week's bounds.
 */
package com.drametro.swift.teacher.biz.teachv1.adapters;

import android.content.Context;
import android.graphics.Color;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.LogUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述:点击一周七天(日期)的日期时间适配器
 */
public class DateAdapter extends BaseAdapter {

    private static String TAG = "ZzL";
    private Context context;
    /**
     * Replaced by the constructor's array, so getCount follows that array's length rather than
     * always being seven.
     */
    private long[] dayNumber = new long[7];
    /**
     * Used only to format dates for log output.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    /**
     * -1 matches no position, so no cell is drawn as selected until setSeclection or
     * getTodayPosition sets it.
     */
    private int clickTemp = -1;
    private long startWeek;
    private long endWeek;
    private long mCourseStartTime;
    private long mCourseEndTime;
    private long initTime;

    public DateAdapter(Context context, long[] weelValues) {
        this.context = context;
        dayNumber = weelValues;
        // Reading the first and last entries requires a non-empty array; an empty one throws here.
        endWeek = weelValues[weelValues.length-1];
        startWeek = weelValues[0];
    }
    public DateAdapter(Context context, long[] weelValues,long mCourseStartTime,long mCourseEndTime) {
        this.context = context;
        dayNumber = weelValues;
        endWeek = weelValues[weelValues.length-1];
        startWeek = weelValues[0];
        this.mCourseStartTime = mCourseStartTime;
        this.mCourseEndTime = mCourseEndTime;

    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    /**
     * 获取当天(限制在课程时间范围内)在一周中的位置
     */
    public int getTodayPosition() {

        Calendar calendar = Calendar.getInstance();
        final long time = System.currentTimeMillis();
        // Clamps the reference day into the course range: before the course it uses the start,
        // after it the end, otherwise now.
        if (time<mCourseStartTime){
            initTime = mCourseStartTime;
        }else if (time>mCourseEndTime){
            initTime = mCourseEndTime;
        }else {
            initTime = time;
        }
        calendar.setTimeInMillis(initTime);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        LogUtils.e("getTodayPosition","------------------"+day+"-------------------"+sdf.format(new Date(initTime)));
        // Calendar numbers Sunday as 1 through Saturday as 7. Sunday maps to 6 and the other days
        // shift by two, so Monday (2) becomes 0 and Saturday (7) becomes 5.
        if (day == 1) {
            //说明今天是周日
            clickTemp = 6;
        } else {
            clickTemp = day - 2;
        }
        return clickTemp;
    }

    public long[] getDayNumbers() {
        return dayNumber;
    }

    @Override
    public int getCount() {
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }
        TextView tvCalendar = (TextView) convertView.findViewById(R.id.tv_calendar);
        tvCalendar.setText(setDayText(dayNumber[position]));
        //判断这一天的日期是否是“今日”
        if (DateUtils.isSameDay(dayNumber[position], System.currentTimeMillis())) {
            if (clickTemp == position) {
                tvCalendar.setSelected(true);
                tvCalendar.setTextColor(Color.WHITE);
                tvCalendar.setBackgroundResource(R.drawable.date_today_selected);
            } else {
                tvCalendar.setSelected(false);
                tvCalendar.setTextColor(context.getResources().getColor(R.color.color_title_bar_bg));
                tvCalendar.setBackgroundResource(R.drawable.date_today_red);
            }
        } else if (clickTemp == position) {
            tvCalendar.setSelected(true);
            tvCalendar.setTextColor(Color.WHITE);
            tvCalendar.setBackgroundResource(R.drawable.date_selector);
        } else {
            // Unselected days other than today are drawn gray on weekends and black otherwise.
            // Every branch sets the selected state, text color and background, so a recycled cell
            // carries no old styling.
            if (judgeTimeIsZhouLiuri(dayNumber[position])) {
                tvCalendar.setTextColor(Color.parseColor("#999999"));
            } else {
                tvCalendar.setTextColor(Color.BLACK);
            }
            tvCalendar.setSelected(false);
            tvCalendar.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * 判断时间是否是周六或周日
     * @param time
     */
    private boolean judgeTimeIsZhouLiuri(long time){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Uses the default time zone of Calendar.getInstance; 7 is Saturday and 1 is Sunday.
        return cal.get(Calendar.DAY_OF_WEEK) == 7 || cal.get(Calendar.DAY_OF_WEEK) == 1;

    }
    /**
     * 设置当天的日期
     * @param daytime
     * @return
     */
    public String setDayText(long daytime) {
        // A zero or negative timestamp gives an empty cell instead of a date near the epoch.
        if (daytime <= 0) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(daytime);
        // Only the day of the month is shown; for example, a timestamp on the 15th gives "15".
        return String.valueOf(BDTUtils.makeSafe(Integer.valueOf(c.get(Calendar.DAY_OF_MONTH))));
    }

    /**
     * Returns the first array entry captured at construction and logs it as a date.
     */
    public long getStartWeek() {
        LogUtils.e("abcdef","-------getStartWeek--------"+sdf.format(new Date(startWeek)));
        return startWeek;
    }

    public long getEndWeek() {
        LogUtils.e("abcdef","-------getEndWeek--------"+sdf.format(new Date(endWeek)));
        return endWeek;
    }
}

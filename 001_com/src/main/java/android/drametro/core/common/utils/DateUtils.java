package android.drametro.core.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats shared by the app, all in the device's time zone. The default format (yyyyMMdd) is
 * the one dates are stored and sent in, for example a week's start date.
 */
public final class DateUtils {

    /** Days of a week in the order the app's weeks run: Sunday first. */
    public enum WEEK {
        SUN, MON, TUE, WED, THU, FRI, SAT
    }

    private static final String FORMAT_DEFAULT = "yyyyMMdd";
    private static final String FORMAT_STANDARD = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_CHINA = "yyyy年MM月dd日";

    private DateUtils() {
    }

    /** For example 1 March 2016, 08:05 gives "20160301". */
    public static String getDefaultFormatDate(long timeMillis) {
        return format(FORMAT_DEFAULT, timeMillis);
    }

    /** For example 1 March 2016, 08:05 gives "2016-03-01 08:05". */
    public static String getStandardByLongDate(long timeMillis) {
        return format(FORMAT_STANDARD, timeMillis);
    }

    /** For example 1 March 2016 gives "2016年03月01日"; a null time gives "". */
    public static String getChinaFormatDate(Long timeMillis) {
        if (timeMillis == null) {
            return "";
        }
        return format(FORMAT_CHINA, timeMillis);
    }

    /**
     * Midnight at the start of a day written in the default format ("20160301"). An unreadable
     * date gives 0.
     */
    public static long getTimeMillOneDay(String date) {
        if (StringUtils.isEmpty(date)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DEFAULT, Locale.US);
        format.setLenient(false);
        try {
            Date d = format.parse(date);
            return d == null ? 0L : d.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** Midnight at the start of the Sunday that opens the current week. */
    public static long getCurrentWeekSunday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int daysSinceSunday = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceSunday);
        return calendar.getTimeInMillis();
    }

    /** True when both times fall on the same calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}

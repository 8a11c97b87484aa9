/*
 * Builds one chart row of roll-call rates from either of two check-in records: a flow model or a
 * database week record. Both paths copy the period name, id and date strings, parse the yyyyMMdd
 * dates into epoch milliseconds, and set disable from the caller constant. The database path also
 * deletes day items that lack a period id, reloads the list and copies the daily rates into an
 * array with one slot per DateUtils.WEEK constant. The flow path takes both week-rate arrays
 * directly. Callers then read the values through getters, and the row reports the chart type
 * ordinal and layout.
 */
package com.drametro.swift.teacher.biz.calltheroll.models;

import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.DayCheckInItems;
import android.drametro.core.db.WeekCheckin;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.db.flow.flowModels.checkIn.FMCheckIn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RollCallChartListItem implements I_MultiTypesItem {
    /**
     * Caller origin: list rows are disabled and detail rows enabled. Any other value leaves
     * disable unchanged, which is false on a new item.
     */
    public static final int FROM_ROLLCALLLIST = 0;
    public static final int FROM_ROLLCALLDETAIL = 1;
    private static final String TAG = "RollCallChartListItem#";
    private float currentRate;//show rate
    /**
     * Neither initData fills this, so it stays 0 unless setLastRate is called.
     */
    private float lastRate;
    private String className;

    /**
     * Per-day rates indexed from 0; null until an init path or a setter supplies them.
     */
    private float[] currentWeekRates;
    private float[] lastWeekRates;

    /**
     * Epoch milliseconds of the parsed from and to dates, or 0 when the string is empty or
     * unparseable.
     */
    private long fromDateTime;
    private long toDateTime;

    private String period_id;
    private String fromDateString;
    private String toDateString;

    private boolean disable;

    public RollCallChartListItem(WeekCheckin weekCheckin, int whereFrom) {
        initData(weekCheckin, whereFrom);
    }

    public RollCallChartListItem(FMCheckIn weekCheckin, int whereFrom) {
        initData(weekCheckin, whereFrom);
    }

    private void initData(FMCheckIn weekCheckin, int whereFrom) {
        // Applied before the null check, so disable is set even when the record is null; the
        // database path sets it only for a non-null record.
        if (whereFrom == FROM_ROLLCALLLIST) {
            setDisable(true);
        } else if (whereFrom == FROM_ROLLCALLDETAIL) {
            setDisable(false);
        }

        if (weekCheckin != null) {
            setClassName(weekCheckin.getPeriod_name());
            setFromDateTime(getDateWithFormatString(weekCheckin.getFrom_date()));
            setToDateTime(getDateWithFormatString(weekCheckin.getTo_date()));
            // The flow model's rate is narrowed to float.
            setCurrentRate((float) weekCheckin.getCheckin_rate());
            setPeriod_id(weekCheckin.getPeriod_id());
            setFromDateString(weekCheckin.getFrom_date());
            setToDateString(weekCheckin.getTo_date());

            setCurrentWeekRates(weekCheckin.getCurrentWeekRates());
            setLastWeekRates(weekCheckin.getLastWeekRates());
        }
    }

    /**
     * Unlike the flow path, this never sets lastWeekRates. currentWeekRates stays null when the
     * record has no day items.
     */
    private void initData(WeekCheckin weekCheckin, int whereFrom) {
        if (weekCheckin != null) {
            setClassName(weekCheckin.getPeriod_name());
            setFromDateTime(getDateWithFormatString(weekCheckin.getFrom_date()));
            setToDateTime(getDateWithFormatString(weekCheckin.getTo_date()));
            setCurrentRate(BDTUtils.makeSafe(weekCheckin.getWeek_checkin_rate()));
            setPeriod_id(weekCheckin.getPeriod_id());
            setFromDateString(weekCheckin.getFrom_date());
            setToDateString(weekCheckin.getTo_date());

            if (whereFrom == FROM_ROLLCALLLIST) {
                setDisable(true);
            } else if (whereFrom == FROM_ROLLCALLDETAIL) {
                setDisable(false);
            }

            List<DayCheckInItems> dayItems = weekCheckin.getDayItems();
            if (!CheckUtils.isEmptyList(dayItems)) {//删除dayItems中没有period_id的数据
                // Each item with an empty period id is deleted through the base DAO session; null
                // items are skipped.
                DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
                for (DayCheckInItems item : dayItems) {
                    if (item != null && StringUtils.isEmpty(item.getPeriod_id())) {
                        DBManager.delete(daoSession, item);
                    }
                }
                // The list is reset and fetched again, so the copy below is taken from the record
                // after the deletions rather than from the earlier list.
                weekCheckin.resetDayItems();
                dayItems = weekCheckin.getDayItems();
                // One slot per DateUtils.WEEK constant; slots without a day item keep 0.
                float[] weekItems = new float[DateUtils.WEEK.values().length];
                for (int i = 0; i < dayItems.size(); i++) {
                    Calendar curTime = Calendar.getInstance();
                    DayCheckInItems day_item = dayItems.get(i);
                    if (!CheckUtils.isNull(day_item)) {
                        // Items are placed by list position, so the first item fills slot 0. Items
                        // past the array length are skipped, as are null items: if WEEK has 7
                        // constants, a 9-item list loses its last two.
                        if (i < weekItems.length) {
                            weekItems[i] = day_item.getDay_checkin_rate();
                        }
                    }
                }
                setCurrentWeekRates(weekItems);
            }
        }
    }

    /**
     * The id is ordinal-based, so reordering E_RollCallItemType changes the id adapters see.
     */
    @Override
    public int getMultiType() {
        return E_RollCallItemType.CHART_NORMAL.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_roll_call_chart;
    }

    public long getFromDateTime() {
        return fromDateTime;
    }

    public void setFromDateTime(long fromDateTime) {
        this.fromDateTime = fromDateTime;
    }

    public float getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(float currentRate) {
        this.currentRate = currentRate;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public float[] getCurrentWeekRates() {
        return currentWeekRates;
    }

    public void setCurrentWeekRates(float[] currentWeekRates) {
        this.currentWeekRates = currentWeekRates;
    }

    public float[] getLastWeekRates() {
        return lastWeekRates;
    }

    public void setLastWeekRates(float[] lastWeekRates) {
        this.lastWeekRates = lastWeekRates;
    }

    public long getToDateTime() {
        return toDateTime;
    }

    public void setToDateTime(long toDateTime) {
        this.toDateTime = toDateTime;
    }

    public float getLastRate() {
        return lastRate;
    }

    public void setLastRate(float lastRate) {
        this.lastRate = lastRate;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Parses in the default time zone with a new SimpleDateFormat on each call. An empty or null
     * string returns 0 without parsing, and a parse failure is logged and also yields 0, so 0
     * cannot be told apart from a bad date.
     */
    private long getDateWithFormatString(final String s_date) {
        long time = 0;
        if (StringUtils.isNotEmpty(s_date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            try {
                Date date = format.parse(s_date);
                time = date.getTime();
            } catch (ParseException e) {
                LogUtils.e(TAG, "parsing date error", e);
            }
        }
        return time;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getFromDateString() {
        return fromDateString;
    }

    public void setFromDateString(String fromDateString) {
        this.fromDateString = fromDateString;
    }

    public String getToDateString() {
        return toDateString;
    }

    public void setToDateString(String toDateString) {
        this.toDateString = toDateString;
    }

}

/*
 * Weekly check-in summary for one period, cached as JSON with an id built from from_date and
 * period_id. The chart reads the current week's rates, computed lazily from day_items, and the
 * previous week's rates. Those come from looking up another cached FMCheckIn whose id is the date
 * seven days earlier joined to the same period id. Dates are yyyyMMdd strings parsed in the
 * default time zone, while the cache timestamp is the from_date digits read as a plain number.
 */
package com.drametro.swift.teacher.db.flow.flowModels.checkIn;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.CachedFlow;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.calltheroll.models.E_RollCallItemType;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FMCheckIn extends AbsCachedFlowModel {
    private static final String TAG = "FMCheckIn";

    public void setStudents_num(int students_num) {
        this.students_num = students_num;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public void setCheckin_rate(double checkin_rate) {
        this.checkin_rate = checkin_rate;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public void setDay_items(List<FMDayItems> day_items) {
        this.day_items = day_items;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public int getStudents_num() {
        return students_num;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public double getCheckin_rate() {
        return checkin_rate;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public List<FMDayItems> getDay_items() {
        return day_items;
    }

    public String getFrom_date() {
        return from_date;
    }

    private int students_num;
    private String period_id;
    private double checkin_rate;
    private String to_date;
    private String period_name;
    private List<FMDayItems> day_items;
    private String from_date;

    /**
     * Filled lazily from day_items by getCurrentWeekRates; stays null while day_items is empty.
     */
    private float[] currentWeekRates;
    /**
     * Previous week's record, loaded on demand by buildLastWeek; null until it is loaded or when
     * no such record is cached.
     */
    private FMCheckIn lastWeekItem;

    /**
     * 获取当前周的签到率
     * @return
     */
    public float[] getCurrentWeekRates() {
        // When day_items is empty the array stays null, so null is returned and the build is
        // retried on every call.
        if(currentWeekRates == null) {
            setCurrentWeekRates();
        }
        return currentWeekRates;
    }

    public void setCurrentWeekRates() {
        List<FMDayItems> dayItems = getDay_items();
        if (!CheckUtils.isEmptyList(dayItems)) {
            AppCtx.getInstance().getBaseDaoSession();
            // One slot per WEEK value; day item i fills slot i, null items leave 0 in their slot,
            // and items past the last slot are dropped.
            float[] actualResult = new float[DateUtils.WEEK.values().length];
            for (int i = 0; i < dayItems.size(); i++) {
                Calendar.getInstance();
                FMDayItems entity = dayItems.get(i);
                if(CheckUtils.isNull(entity)) {
                    continue;
                }
                if (i < actualResult.length) {
                    actualResult[i] = (float) entity.getCheckin_rate();
                }
            }
            this.currentWeekRates = actualResult;
        }
    }

    /**
     * 获取上一周的签到详情
     * @return 如果不存在则返回null
     */
    private FMCheckIn getLastWeekItem() {
        if(lastWeekItem == null) {
            buildLastWeek();
        }
        return lastWeekItem;
    }

    @Override
    public long getCTimeStamp() {
        return getTimestamp();
    }

    @Override
    public CachedFlow toCachedFlow() {
        CachedFlow m = new CachedFlow();
        m.setCdata(new Gson().toJson(this));
        m.setCtype(getClass().getName());
        m.setCtimestamp(getTimestamp());
        m.setCid(getId());
        m.setCstate(getCState());

        return m;
    }

    @Override
    public int getMultiType() {
        return E_RollCallItemType.CHART_NORMAL.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_roll_call_chart;
    }

    /**
     * Reads from_date as a plain number rather than as a date, so "123" gives 123; a null or
     * non-numeric value gives 0.
     */
    public long getTimestamp(){
        long timestamp = 0;
        try {
            timestamp = Long.valueOf(from_date);
        } catch (Exception ex){
        }
        return timestamp;
    }

    public String getId() {
        return genID(this.from_date, this.period_id);
    }

    /**
     * 由起始日期和班级id拼接出缓存id
     */
    public static String genID(String from_date, String periodId) {
        return from_date+periodId;
    }

    /**
     * 上一周的日期，规则：用from_date的时间减去7天
     * @return
     */
    public String getLastWeekDate() {
        String lastWeekDate = null;
        if(!StringUtils.isEmpty(this.from_date)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(getTime(this.from_date));
            c.add(Calendar.DAY_OF_YEAR, -7);
            lastWeekDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
        }
        return lastWeekDate;
    }

    /**
     * 获取上一周的签到率
     * @return
     */
    public float[] getLastWeekRates() {
        // May query the cache synchronously through getLastWeekItem; returns null when no
        // previous-week record is found.
        return getLastWeekItem()==null?null:getLastWeekItem().getCurrentWeekRates();
    }

    /**
     * 同步构造上一周的数据
     */
    public void buildLastWeek() {
        // The query runs only while lastWeekItem is null, so a found record is reused, but a miss
        // repeats the lookup on each call.
        if(lastWeekItem == null) {
            String lastWeekDate = getLastWeekDate();
            if(lastWeekDate != null) {
            lastWeekItem = CachedFlowUtils.queryCachedFlowModel(getClass(), lastWeekDate + period_id);
        }
    }
    }

    /**
     * 上周的签到率
     * @return
     */
    public double getLastRate() {
        // Does not trigger a lookup, so it returns 0 until buildLastWeek or getLastWeekRates has
        // loaded the previous week.
        return lastWeekItem == null ? 0 : lastWeekItem.getCheckin_rate();
    }

    /**
     * Returns epoch milliseconds at midnight in the default time zone, or 0 for an empty string or
     * a parse failure.
     */
    private long getTime(String time) {
        long ltime = 0L;
        if(!StringUtils.isEmpty(time)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            try {
                Date date = simpleDateFormat.parse(time);
                ltime = date.getTime();
            } catch (ParseException e) {
            }
        }
        return ltime;
    }

    public long getFromDateTime() {
        return getTime(this.from_date);
    }

    public long getToDateTime() {
        return getTime(this.to_date);
    }
}

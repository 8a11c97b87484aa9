/*
 * Per-period student list model that toCachedFlow caches as JSON, with the cache id built from the
 * timestamp and the period id and the list layout fixed to one resource. The from and to dates are
 * stored as longs, though their setters take ints.
 */
package com.drametro.swift.teacher.db.flow.flowModels.behavior;

import android.drametro.core.db.CachedFlow;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

import java.util.List;

public class FMBabyGo extends AbsCachedFlowModel {
    public List<FMBabyGoBabies> getStudent_list() {
        return student_list;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public long getTo_date() {
        return to_date;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public long getFrom_date() {
        return from_date;
    }

    public void setStudent_list(List<FMBabyGoBabies> student_list) {
        this.student_list = student_list;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    /**
     * The int argument widens to the long field, so only values within int range can be set here.
     */
    public void setTo_date(int to_date) {
        this.to_date = to_date;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public void setFrom_date(int from_date) {
        this.from_date = from_date;
    }

    private List<FMBabyGoBabies> student_list;
    private long timestamp;
    private String period_id;
    private long to_date;
    private String period_name;
    private long from_date;




    @Override
    public long getCTimeStamp() {
        return getTimestamp();
    }

    /**
     * The type comes from the runtime class, so a subclass is cached under its own name rather
     * than this one.
     */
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
        return 0;
    }

    @Override
    public int getLayouts() {
        return R.layout.fr_teacherperformance;
    }
    /**
     * String concatenation of the numeric timestamp and the period id: timestamp 15 and period id
     * "p3" give "15p3", and a null period id appends the text null.
     */
    public String getId() {
        return timestamp+period_id;
    }
}

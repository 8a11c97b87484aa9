/*
 * Stores weekly roll-call records (WeekCheckin) and their per-day rows (DayCheckInItems) through
 * greenDAO. The two read methods use the caller's session. saveDataFromJsonArray always writes
 * through the app's base session and inserts or updates: a week is matched on period_id plus
 * from_date, and a day on week id, period_id and date. Days are written after their week because
 * they are keyed to the week's database id.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.DayCheckInItems;
import android.drametro.core.db.DayCheckInItemsDao;
import android.drametro.core.db.WeekCheckin;
import android.drametro.core.db.WeekCheckinDao;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.service.internal.db.RollCallDBService;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RollCallDBServiceImpl implements RollCallDBService {

    private static final String TAG = "RollCallDBServiceImpl#";

    /**
     * Returns weeks newest first by from_date, with offset applied before limit. For example,
     * limit 10 with offset 20 returns the 21st to 30th rows in that order.
     */
    @Override
    public List<WeekCheckin> getAllRollCallDBService(DaoSession session,int limit,int offset) {
        QueryBuilder<WeekCheckin> qb = session.queryBuilder(WeekCheckin.class);
        qb.offset(offset);
        qb.limit(limit);
        qb.orderDesc(WeekCheckinDao.Properties.From_date);
        return qb.list();
    }

    /**
     * Filtering is left wholly to DBManager.queryWithWhere, using the caller's session and
     * conditions.
     */
    @Override
    public List<WeekCheckin> getSelectedRollCall(DaoSession session, WhereCondition... wheres) {
        return DBManager.queryWithWhere(session, WeekCheckin.class, wheres);
    }

    @Override
    public void saveDataFromJsonArray(JSONArray jsonArray) {

        if(jsonArray == null || jsonArray.length() == 0) return;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            JSONArray day_items = jsonObject.optJSONArray("day_items");
            WeekCheckin weekCheckinDB = new WeekCheckin();
            String peiodId = jsonObject.optString("period_id");
            // A record with no period_id is logged and skipped, because period_id is half of the
            // key used to find a stored week.
            if(StringUtils.isEmpty(peiodId)) {
                LogUtils.e(TAG,"======保存的点名period——id是空的======");
                continue;
                }
            weekCheckinDB.setPeriod_id(peiodId);
            weekCheckinDB.setPeriod_name(jsonObject.optString("period_name"));
            String from_date = jsonObject.optString("from_date");
            weekCheckinDB.setFrom_date(from_date);
            weekCheckinDB.setTo_date(jsonObject.optString("to_date"));
            weekCheckinDB.setStudents_num(jsonObject.optString("students_num"));
            // A missing or non-numeric checkin_rate falls back to 0 and is stored as a float.
            weekCheckinDB.setWeek_checkin_rate((float) jsonObject.optDouble("checkin_rate", 0));
            weekCheckinDB.setMsg_has_read(false);//初始信息都没读

            //获取数据库
            DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
            boolean noSaveInDb;

            // Looks for a stored week with the same period_id and from_date; only the first match
            // is used.
            List<WeekCheckin> weekCheckins = DBManager.queryWithWhere(daoSession, WeekCheckin.class, WeekCheckinDao.Properties.Period_id.eq(weekCheckinDB
                    .getPeriod_id()),WeekCheckinDao.Properties.From_date.eq(weekCheckinDB.getFrom_date()));
            // The week counts as new when the query finds nothing or its first element is null.
            noSaveInDb = CheckUtils.isEmptyList(weekCheckins) || CheckUtils.isNull(weekCheckins.get(0));
            if (noSaveInDb) {
                //先插入
                DBManager.insert(daoSession, weekCheckinDB);
            }else {
                //记录已存在则更新数据,注意数据库中本条信息的id等于本身的
                weekCheckinDB.setId(weekCheckins.get(0).getId());
                // Copying the stored id makes the update hit the existing row. Copying
                // msg_has_read keeps a week already marked read from going back to unread, since
                // the new object starts as false.
                weekCheckinDB.setMsg_has_read(weekCheckins.get(0).getMsg_has_read());
                        DBManager.update(daoSession, weekCheckinDB);
            }
            // Reloads the week's fields from the database after the write, before its id keys the
            // day rows.
            weekCheckinDB.refresh();

            if(day_items == null || day_items.length() ==0) {continue;}

            for (int j = 0; j < day_items.length(); j++) {
                JSONObject day_item = day_items.optJSONObject(j);
                if(day_item == null)continue;
                String date = day_item.optString("date");
                // A day row is matched on week id, period_id and date together, so the same date
                // under another week gets its own row.
                List<DayCheckInItems> dayCheckInItemses = DBManager.queryWithWhere(daoSession, DayCheckInItems.class,
                        DayCheckInItemsDao.Properties.WeekCheckinId.eq(weekCheckinDB.getId()),
                        DayCheckInItemsDao.Properties.Period_id.eq(peiodId),
                        DayCheckInItemsDao.Properties.Date.eq(date));
                boolean needSave = CheckUtils.isEmptyList(dayCheckInItemses);
                DayCheckInItems dayCheckInItems ;
                // An existing day row is updated in place and keeps its own id; otherwise a new
                // row is built and inserted.
                if(needSave)dayCheckInItems = new DayCheckInItems();
                else{ dayCheckInItems = dayCheckInItemses.get(0); }
                dayCheckInItems.setDate(date);
                dayCheckInItems.setCheck_nums(day_item.optString("check_nums"));
                dayCheckInItems.setDay_checkin_rate((float) day_item.optDouble("checkin_rate", 0));
                dayCheckInItems.setPeriod_id(peiodId);
                // from_date and the week id are copied from the parent week, which ties each day
                // row to it.
                dayCheckInItems.setFrom_date(from_date);
                dayCheckInItems.setWeekCheckinId(weekCheckinDB.getId());
                if(needSave)DBManager.insert(daoSession, dayCheckInItems);
                else DBManager.update(daoSession, dayCheckInItems);
            }
        }

    }
}

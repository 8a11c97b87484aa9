/*
 * Defines reading WeekCheckin rows, either paged or filtered by caller-built conditions, and
 * saving check-in records parsed from a JSON array.
 */
package com.drametro.swift.teacher.service.internal.db;

import android.drametro.core.db.DaoSession;
import android.drametro.core.db.WeekCheckin;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import org.json.JSONArray;

public interface RollCallDBService {

    /* 签到页面的显示 */
    List<WeekCheckin> getAllRollCallDBService(DaoSession daoSession, int limit, int offset);

    /* 根据签到的状态进行筛选 */
    List<WeekCheckin> getSelectedRollCall(DaoSession daoSession, WhereCondition... condition);

    /**
     * Unlike the two reads, this takes no session argument.
     */
    void saveDataFromJsonArray(JSONArray message);
}

/*
 * Stores and reads the province, city and area directory tables through DBManager, using the
 * session the caller supplies. Provinces are always read in full. Cities and areas are read
 * through a WhereCondition built by the caller. Inserts pass the whole list in one call, and this
 * class adds no filtering, ordering or duplicate checks of its own.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.db.Area;
import android.drametro.core.db.City;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Province;

import com.drametro.swift.teacher.service.internal.db.ChinaAllCityDBService;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class ChinaAllCityDBServiceImpl implements ChinaAllCityDBService {

    @Override
    public List<City> queryAllCityInfoByPro(DaoSession session, WhereCondition whereCondition) {
        return DBManager.queryWithWhere(session, City.class, whereCondition);
    }

    @Override
    public void insertLocalCityAllBean(DaoSession session, List<City> cityList) {
        DBManager.insertList(session, cityList);
    }

    @Override
    public void insertLocalProvinceAllBean(DaoSession daoSession, List<Province> provinceArrayList) {
        // Uses the same insert path as cities; only the entity type differs.
        DBManager.insertList(daoSession, provinceArrayList);
    }

    @Override
    public List<Province> queryAllProvinceBean(DaoSession session) {
        return DBManager.queryForAll(session, Province.class);
    }

    @Override
    public void insertLocalAreaAllBean(DaoSession daoSession, List<Area> areaArrayList) {
        DBManager.insertList(daoSession, areaArrayList);
    }

    @Override
    public List<Area> queryAllAreaBean(DaoSession daoSession, WhereCondition whereCondition) {
        return DBManager.queryWithWhere(daoSession, Area.class, whereCondition);
    }
}

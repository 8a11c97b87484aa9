package com.drametro.swift.teacher.service.internal.db;

import android.drametro.core.db.Area;
import android.drametro.core.db.City;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Province;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * 中国市级目录的查询插入
 *
 */
public interface ChinaAllCityDBService {

    /**
     * 查询市级目录
     *
     * @param session
     * @param whereCondition
     * @return
     */
    List<City> queryAllCityInfoByPro(DaoSession session, WhereCondition whereCondition);

    /**
     * 插入市级目录
     *
     * @param session
     * @param cityList
     */
    void insertLocalCityAllBean(DaoSession session, List<City> cityList);

    /**
     * 插入省级
     *
     * @param session
     * @param provinceArrayList
     */
    void insertLocalProvinceAllBean(DaoSession session, List<Province> provinceArrayList);

    /**
     * 查询省级目录
     *
     * @param session
     * @return
     */
    List<Province> queryAllProvinceBean(DaoSession session);

    /**
     * 插入县级
     *
     * @param session
     * @param areaArrayList
     */
    void insertLocalAreaAllBean(DaoSession session, List<Area> areaArrayList);


    /**
     * 查询县级目录
     *
     * @param daoSession
     * @param whereCondition
     * @return
     */
    List<Area> queryAllAreaBean(DaoSession daoSession, WhereCondition whereCondition);
}

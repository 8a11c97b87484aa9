/*
 * Plain holder for one province of the area list: its id, its name and its cities. Citys is an
 * inner class rather than a static nested one, so a city can only be created through a province
 * instance, for example area.new Citys().
 */
package com.drametro.swift.teacher.biz.setting.bean;

import java.util.List;

/**
 * A province of the area list with its cities.
 */
public class AreaModel {
    private String proId;
    private String proName;
    /**
     * Left null until it is set; callers should check before they iterate.
     */
    private List<Citys> cityList;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public List<Citys> getCityList() {
        return cityList;
    }

    public void setCityList(List<Citys> cityList) {
        this.cityList = cityList;
    }

    /**
     * A city of the province.
     */
    public class Citys {
        /**
         * The city's id and name, with no link back to the province beyond the enclosing instance.
         */
        private String cityId;
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}

/*
 * Plain holder for the profile shown on the teacher's own page. The area the teacher lives in sits
 * in a nested MLocation made of id and name pairs at three levels: province, city and district.
 * MLocation is an inner class rather than a static nested one, so creating it needs a
 * MineTeacherModel instance, for example model.new MLocation(). No field is checked or filled by
 * default, and each getter returns whatever was last set, null included.
 */
package com.drametro.swift.teacher.biz.setting.bean;

/**
 * The teacher's own profile as the "me" page shows it, with the area (province, city, district) the teacher lives in.
 */
public class MineTeacherModel {
    private String id;
    private String avatarUrl;
    /**
     * Gender is kept as a free string; nothing here limits which values it can take.
     */
    private String gender;
    private String nickName;
    private String signature;
    /**
     * It may be null when no area has been set, so readers should check it before reading the ids
     * or names.
     */
    private MLocation location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public MLocation getLocation() {
        return location;
    }

    public void setLocation(MLocation location) {
        this.location = location;
    }

    /**
     * Province, city and district (area) ids and names.
     */
    public class MLocation {
        /**
         * Each level has its own id and name, set independently, so a name can be read without
         * looking up its id.
         */
        private String provinceId;
        private String provinceName;
        private String cityId;
        private String cityName;
        /**
         * The district level, the smallest of the three.
         */
        private String areaId;
        private String areaName;

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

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

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}

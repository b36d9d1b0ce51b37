/*
 * Holds the user's chosen province, city, grade and province list position; the has-methods report
 * whether a value is set, treating null strings and grade -1 as unset.
 */
package com.wt.peidu.core;

/**
 * 用户所在地区及年级信息
 */
public class PDUserZoneInfo {

    private String mProvince; // 当前省
    private String mCity; // 当前市
    /**
     * Starts at -1; calling setGrade(-1) makes hasGrade return false again.
     */
    private int mGrade = -1; // 当前年级，-1 表示未设置
    /**
     * Defaults to 0 and has no has-method, so an unset position looks the same as the first entry.
     */
    private int mProvincePosition; // 当前选中的省份位置

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public boolean hasProvince() {
        return mProvince == null ? false : true;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public boolean hasCity() {
        return mCity == null ? false : true;
    }

    public int getGrade() {
        return mGrade;
    }

    public void setGrade(int grade) {
        this.mGrade = grade;
    }

    public boolean hasGrade() {
        return mGrade == -1 ? false : true;
    }

    public int getProvincePosition() {
        return mProvincePosition;
    }

    public void setProvincePosition(int provincePosition) {
        this.mProvincePosition = provincePosition;
    }
}

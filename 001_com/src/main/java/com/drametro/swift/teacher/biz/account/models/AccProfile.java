/*
 * Top-level profile that beginSync parses with Gson and AccountDelegate.refresh splits into its
 * parts. Any part missing from the JSON stays null, and vip stays false.
 */
package com.drametro.swift.teacher.biz.account.models;

/**
 * {
 * vip,
 * social_info/pay_info,
 * user_info
 * <p/>
 * }
 */
public class AccProfile {
    /**
     * A null pay_info clears the delegate's held pay data on refresh.
     */
    private AccAlipayInfo pay_info;
    private boolean vip;
    private AccUser user_info;
    private AccSocial social_info;

    public AccProfile() {

    }

    public AccAlipayInfo getPay_info() {
        return pay_info;
    }

    public void setPay_info(AccAlipayInfo pay_info) {
        this.pay_info = pay_info;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public AccUser getUser_info() {
        return user_info;
    }

    public void setUser_info(AccUser user_info) {
        this.user_info = user_info;
    }

    public AccSocial getSocial_info() {
        return social_info;
    }

    public void setSocial_info(AccSocial social_info) {
        this.social_info = social_info;
    }
}

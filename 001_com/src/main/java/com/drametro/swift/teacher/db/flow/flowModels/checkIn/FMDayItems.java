/*
 * Per-day check-in record with a count, a rate and a date string; FMCheckIn reads its checkin_rate
 * by list position to fill the weekly rate array.
 */
package com.drametro.swift.teacher.db.flow.flowModels.checkIn;

public class FMDayItems {
    public void setCheck_nums(int check_nums) {
        this.check_nums = check_nums;
    }

    public void setCheckin_rate(double checkin_rate) {
        this.checkin_rate = checkin_rate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCheck_nums() {
        return check_nums;
    }

    public double getCheckin_rate() {
        return checkin_rate;
    }

    public String getDate() {
        return date;
    }

    private int check_nums;
    private double checkin_rate;
    private String date;
}

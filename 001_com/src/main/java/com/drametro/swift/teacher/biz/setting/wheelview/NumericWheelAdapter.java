/*
 * Gives the whole numbers of a range as wheel items: index i shows minValue + i, so the range 3..7
 * gives five items, "3" to "7", and any other index gives null.
 */
package com.drametro.swift.teacher.biz.setting.wheelview;

/**
 * The whole numbers from minValue to maxValue, both included, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Both ends count, since a negative minValue such as -100 is longer than a maxValue of 50.
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }
}

/*
 * Serves a list of strings to a wheel by index and returns null for any index outside the list
 * instead of throwing. The list is held by reference, so later changes to it show through.
 */
package com.drametro.swift.teacher.biz.setting.wheelview;

import java.util.List;

public class ListCityWheelViewAdapter implements WheelAdapter {

	// items
	private List<String> cityData;
	/**
	 * Stays 0 when the one-argument constructor is used, and getMaximumLength returns it
	 * unchanged.
	 */
	private int length;

	public ListCityWheelViewAdapter(List<String> cityList) {
		cityData = cityList;
	}

	public ListCityWheelViewAdapter(List<String> cityList, int len) {
		cityData = cityList;
		length = len;
	}

	@Override
	public int getItemsCount() {
		return cityData.size();
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < cityData.size()) {
			return cityData.get(index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}

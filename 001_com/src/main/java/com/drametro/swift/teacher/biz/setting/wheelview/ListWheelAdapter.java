/*
 * Exposes a list of strings to a wheel, returning null for indices outside the list. The list
 * reference is stored as given, not copied by this class.
 */
package com.drametro.swift.teacher.biz.setting.wheelview;

import java.util.List;

public class ListWheelAdapter implements WheelAdapter {

	private List<String> proData;
	private int length;

	/**
	 * Neither constructor assigns this value; the one-argument constructor leaves length at 0.
	 */
	public static final int DEFAULT_LENGTH = -1;

	public ListWheelAdapter(List<String> proList) {
		this.proData = proList;
	}

	public ListWheelAdapter(List<String> proList, int len) {
		this.proData = proList;
		length = len;
	}

	@Override
	public int getItemsCount() {
		return proData.size();
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < proData.size()) {
			return proData.get(index).toString();
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

}

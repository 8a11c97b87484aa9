/*
 * Section label row for the recommendation list. A COURSE label shows a start-end day range; any
 * other label shows a month. Setters reformat their digit strings into month-and-day text as they
 * are stored, and `isEmpty` records whether the section has no entries.
 */
package com.drametro.swift.teacher.biz.teachnew.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.fragments.RecommTabFragment;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class RecLabelItem implements IListTypesItem {
	private LabelType labelType;
	private String month;
	private String startTime;
	private String endTime;
	private boolean isEmpty;

	public RecLabelItem(LabelType type) {
		this(type, false);
	}
	public RecLabelItem(LabelType type, boolean isEmpty) {
		setLabelType(type);
		setIsEmpty(isEmpty);
	}

	@Override
	public int getMultiType() {
		return RecommTabFragment.ItemTypes.LABEL.ordinal();
	}

	@Override
	public int getLayouts() {
		return R.layout.item_rec_label;
	}

	public void setStartTime(String startTime) {
		this.startTime = getDateStr(startTime);
	}

	public void setEndTime(String endTime) {
		this.endTime = getDateStr(endTime);
	}

	/**
	 * COURSE labels join the start and end text with a hyphen; every other label type returns the
	 * month text alone.
	 */
	public String getDate() {
		return (labelType == LabelType.COURSE)? startTime + "-" + endTime: month;
	}

	public enum LabelType{
		COURSE, RESOUCE
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setIsEmpty(boolean empty) {
		isEmpty = empty;
	}

	public LabelType getLabelType() {
		return labelType;
	}

	public void setLabelType(LabelType labelType) {
		this.labelType = labelType;
	}

	public void setMonth(String month) {
		this.month = getMonthString(month);
	}

	/**
	 * Only an 8-character value is reformatted. The steps are: insert the month suffix before
	 * index 6, append the day suffix, then drop the first four characters. The result is a 2-digit
	 * month, the month suffix, a 2-digit day and the day suffix. A leading 0 of the month is then
	 * removed, but the day keeps its leading 0. Any other length, or null, is returned unchanged.
	 */
	private String getDateStr(String time) {
		if(time != null && time.length() == 8) {
			StringBuffer buffer = new StringBuffer(time);
			time = buffer.insert(6, "月").append("日").delete(0, 4).toString();
			if(buffer.charAt(0) == '0') {
				time = buffer.delete(0, 1).toString();
			}
		}
		return time;
	}

	/**
	 * Only a 6-character value is reformatted: the first four characters are dropped, the month
	 * suffix is appended and a leading 0 is removed. Other lengths, or null, are returned
	 * unchanged.
	 */
	private String getMonthString(String month) {
		if(month != null && month.length() == 6) {
			StringBuffer buffer = new StringBuffer(month);
			month = buffer.delete(0, 4).append("月").toString();
			if(buffer.charAt(0) == '0') {
				month = buffer.delete(0, 1).toString();
			}
		}
		return month;
	}
}

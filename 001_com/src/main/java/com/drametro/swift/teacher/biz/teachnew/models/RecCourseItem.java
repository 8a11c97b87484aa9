/*
 * Course model that keeps everything from CourseItem but reports the COURSE item type, so the
 * recommendation list draws it as a course row.
 */
package com.drametro.swift.teacher.biz.teachnew.models;

import android.drametro.core.db.CachedFlow;

import com.drametro.swift.teacher.biz.teachnew.fragments.RecommTabFragment;

public class RecCourseItem extends CourseItem {
	public RecCourseItem(CachedFlow cf) {
		super(cf);
	}
    public RecCourseItem() {}

	@Override
	public int getMultiType() {
		return RecommTabFragment.ItemTypes.COURSE.ordinal();
	}

}

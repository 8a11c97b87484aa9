/*
 * Data holder for a resource row of the recommendation list, drawn with the `item_rec_resource`
 * layout under the RESOURCE item type. It stores an id, title, detail text, month and two counts,
 * all total and used. Setters assign values as given, with no checks on how the two counts relate.
 */
package com.drametro.swift.teacher.biz.teachnew.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.fragments.RecommTabFragment;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class RecResourceItem implements IListTypesItem {
	private String id, detail, month, title;
	private int all_count, use_count;
	@Override
	public int getMultiType() {
		return RecommTabFragment.ItemTypes.RESOURCE.ordinal();
	}

	@Override
	public int getLayouts() {
		return R.layout.item_rec_resource;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUse_count(int use_count) {
		this.use_count = use_count;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAll_count(int all_count) {
		this.all_count = all_count;
	}

	/**
	 * Stored exactly as passed; unlike RecLabelItem.setMonth, no month text formatting is applied
	 * here.
	 */
	public void setMonth(String month) {
		this.month = month;
	}

	public String getId() {
		return id;
	}

	public int getUse_count() {
		return use_count;
	}

	public String getDetail() {
		return detail;
	}

	public String getTitle() {
		return title;
	}

	public int getAll_count() {
		return all_count;
	}

	public String getMonth() {
		return month;
	}
}

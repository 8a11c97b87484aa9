/*
 * Model for one course row in a typed list, drawn with the `item_rec_course` layout. It holds an
 * id, a title, a picture URL, counts of micro and major lessons, a recommend flag and a
 * `showMarginTop` display flag. It extends the cached-flow base class, but `getCTimeStamp` always
 * returns 0 and `toCachedFlow` returns null. Such an object therefore carries no timestamp and
 * produces no cache record of its own.
 */
package com.drametro.swift.teacher.biz.teachnew.models;

import android.drametro.core.db.CachedFlow;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;

public class CourseItem extends AbsCachedFlowModel implements IListTypesItem {
	private String id;
	private int micro_count;
	private int major_count;
    private boolean is_recommend;
	private String title;
	private String pic_url;
    private boolean showMarginTop;

    public boolean isShowMarginTop() {
        return showMarginTop;
    }

    public void setShowMarginTop(boolean showMarginTop) {
        this.showMarginTop = showMarginTop;
    }

    public CourseItem(CachedFlow cf) {
        super(cf);
    }
    /**
     * Builds an item with no backing cached record by passing null to the base constructor.
     */
    public CourseItem() {
        super(null);
    }

	/**
	 * Type 0 is used here; RecCourseItem overrides this with the COURSE ordinal of
	 * RecommTabFragment.ItemTypes.
	 */
	@Override
	public int getMultiType() {
		return 0;
	}

	@Override
	public int getLayouts() {
		return R.layout.item_rec_course;
	}

	@Override
	public long getCTimeStamp() {
		return 0;
	}

	@Override
	public CachedFlow toCachedFlow() {
		return null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMicroCount(int micro_count) {
		this.micro_count = micro_count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMajorCount(int major_count) {
		this.major_count = major_count;
	}

    public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getId() {
		return id;
	}

	public int getMicroCount() {
		return micro_count;
	}

	public String getTitle() {
		return title;
	}

	public int getMajorCount() {
		return major_count;
	}

    public boolean is_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(boolean is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getPic_url() {
		return pic_url;
	}
}

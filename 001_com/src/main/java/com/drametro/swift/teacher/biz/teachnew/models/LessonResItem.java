/*
 * Model for one lesson resource row, drawn with the `item_lesson_resouce` layout. It carries ids,
 * URLs, a type name, version and flags. It also holds a duration in milliseconds, which
 * `getTimeStr` turns into readable text on first use and caches.
 */
package com.drametro.swift.teacher.biz.teachnew.models;

import android.drametro.core.common.utils.StringUtils;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class LessonResItem implements IListTypesItem {
	/**
	 * `timeStr` caches the formatted duration; it stays null until `getTimeStr` formats a positive
	 * `time`.
	 */
	private String id, title, type_name, pic_url,content_url,old_course_id,old_lesson_id,timeStr;
	private long time;
	private int version;
	private boolean is_new, is_down, is_recommend;

	public void setOld_course_id(String old_course_id) {
		this.old_course_id = old_course_id;
	}

	public void setOld_lesson_id(String old_lesson_id) {
		this.old_lesson_id = old_lesson_id;
	}

	public String getOld_course_id() {
		return old_course_id;
	}

	public String getOld_lesson_id() {
		return old_lesson_id;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setIs_down(boolean is_down) {
		this.is_down = is_down;
	}

    public void setIs_recommend(boolean is_recommend) {
		this.is_recommend = is_recommend;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setVersion(int version) {
		this.version = version;
	}

    public String getId() {
        return id;
    }

    public long getTimeLong() {
        return time;
    }

    public String getTitle() {
        return title;
    }

	/**
	 * Formats only once: after `timeStr` is set, a later `setTime` does not change the returned
	 * text. A `time` of 0 or less is never formatted, and the null `timeStr` goes through
	 * `StringUtils.makeSafe`.
	 */
	public String getTimeStr() {
		if(timeStr == null && time > 0) {
			timeStr = getTime(time);
		}
		return StringUtils.makeSafe(timeStr);
	}

    public String getType_name() {
        return type_name;
    }

    public boolean isIs_down() {
        return is_down;
    }

	public boolean isIs_recommend() {
        return is_recommend;
    }

	public String getPic_url() {
        return pic_url;
    }

    public int getVersion() {
        return version;
    }

	@Override
	public int getMultiType() {
		return 0;
	}

	@Override
	public int getLayouts() {
		return R.layout.item_lesson_resouce;
	}

	/**
	 * Splits milliseconds into days, hours, minutes and whole seconds. It appends only the nonzero
	 * parts, each with its unit suffix, and drops leftover milliseconds. Example: 3,723,000 gives
	 * 0 days, 1 hour, 2 minutes and 3 seconds, so the text is 1小时2分钟3秒. Any value under 1000 gives
	 * an empty string.
	 */
	private String getTime(long mss) {
		StringBuffer sb =new StringBuffer();
		long ls = mss % (1000 * 60 ) / 1000 ;

		long ms = mss % (1000 * 60 * 60) / (1000 * 60);

		long hs = mss % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);

		long ds = mss / (1000 * 60 * 60 * 24);

		if(ds != 0) sb.append(ds).append("天");
		if(hs != 0) sb.append(hs).append("小时");
		if(ms != 0) sb.append(ms).append("分钟");
		if(ls != 0) sb.append(ls).append("秒");
		return sb.toString();
	}

}

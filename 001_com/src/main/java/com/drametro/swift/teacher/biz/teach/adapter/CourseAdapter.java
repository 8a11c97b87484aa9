/*
 * Lists the courses supplied through updateCourseList, showing name, duration, lesson count,
 * description and cover for each. Each cover is read from a local file whose path is built from
 * TeachCtx.getCoverPath with the course's dir, or with its UUID when dir is null. When that file
 * is absent, the activity's requestCover is called with this adapter's type. The type also chooses
 * the default duration text, and a row click hands the course to startLessonActivity.
 */
package com.drametro.swift.teacher.biz.teach.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.imageviews.LocalNetworkImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.teach.module.Course;

import java.io.File;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private TeachMainActivity mContext;
	private List<Course> mCourseList;
	/**
	 * Fixed at construction. It picks the default duration text and is passed back with each cover
	 * request.
	 */
	private int mType;

	class ViewHolder {
		LocalNetworkImageView mCover;
		TextView mLessonName;
		TextView mLessonTime;
		TextView mLessonCount;
		TextView mBrief;
		TextView mOpenOrClose;
	}

	public CourseAdapter(TeachMainActivity context, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mType = type;
	}

	/**
	 * Keeps the caller's list object itself and redraws right away.
	 */
	public void updateCourseList(List<Course> courseList) {
		mCourseList = courseList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows until updateCourseList is given a non-null list.
		return mCourseList != null ? mCourseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mycourse, null);
			holder.mCover = (LocalNetworkImageView) convertView.findViewById(R.id.cover_imageview);
			holder.mLessonName = (TextView) convertView.findViewById(R.id.course_name_textview);
			holder.mLessonTime = (TextView) convertView.findViewById(R.id.lesson_time_textview);
			holder.mLessonCount = (TextView) convertView.findViewById(R.id.lesson_count_textview);
			holder.mBrief = (TextView) convertView.findViewById(R.id.brief_textview);
			holder.mOpenOrClose = (TextView) convertView.findViewById(R.id.open_close);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Course course = mCourseList.get(position);
		holder.mLessonName.setText(course.getName());
		// An empty lesson time falls back by type: 0 shows "15-25分钟" and 1 shows " 2-6分钟". Other
		// types set nothing here.
		if (StringUtils.isEmpty(course.getLessonTime())) {
			if (mType == 0) {
				holder.mLessonTime.setText("15-25分钟");
			} else if (mType == 1) {
				holder.mLessonTime.setText(" 2-6分钟");
			}
		} else {
			holder.mLessonTime.setText(course.getLessonTime());
		}

		holder.mLessonCount.setText(course.getLessonCount() + "课时");
		holder.mBrief.setText(course.getDes());

		// Resets to the placeholder first, so a recycled row does not show another course's cover
		// while this one loads or is missing.
		holder.mCover.setImageResource(R.drawable.img_mark);
		holder.mCover.setImageResource(R.drawable.img_mark);
		if (course.getCover() != null) {
			String dir = course.getDir();
			if (dir == null)
				dir = course.getUuid();
			// Plain concatenation, so the cover file name is appended directly to whatever
			// getCoverPath returns.
			String coverPath = TeachCtx.getCoverPath(dir) + course.getCover();

			if (new File(coverPath).exists()) {
				// The bitmap is decoded from disk on every bind of this row.
				Bitmap bit = BitmapFactory.decodeFile(coverPath);
				holder.mCover.setImageBitmap(bit);
			} else {
				// Only asks the activity for the cover, and the placeholder stays in place here.
				mContext.requestCover(mType, dir);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startLessonActivity(course);
			}
		});
		return convertView;
	}
}

/*
 * Lists lessons that are added one by one through addDate. Each row has a start button whose
 * label, colour and enabled flag come from a map of download statuses keyed by lesson UUID. The
 * button keeps its enabled flag in its view tag, and a click calls the activity's startLesson only
 * when the tag is true. Clicking the row itself broadcasts a detail command for the lesson and
 * opens PlayingCourse_OldBoxActivity with the lesson and its course-type extras.
 */
package com.drametro.swift.teacher.biz.teach.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.drametro.core.content.AppCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.activity.LessonActivity;
import com.drametro.swift.teacher.biz.teach.jsonmodule.ParseJson;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.tvbox.activities.PlayingCourse_OldBoxActivity;
import com.drametro.swift.teacher.common.mess.LtNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonAdapter extends BaseAdapter {
	private LessonActivity mContext;
	private LayoutInflater mInflater;
	private List<Lesson> mLessonList;
	private int mCourseId;
	/**
	 * Forwarded unchanged as EXTRA_COURSETYPE when a row opens the playing screen.
	 */
	private String mCourseType = "";
	/**
	 * The default -1 means no course_type extra is added to the intent.
	 */
	private int mLessonType = -1;

	class ViewHolder {
		TextView mLessonName;
		TextView mLessonTime;
		TextView mStartButton;
	}

	public LessonAdapter(LessonActivity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLessonList = new ArrayList<Lesson>();
		mLessonDownloadStatus = new HashMap<String, String>();
	}

	public void setmCourseType(String mCourseType) {
		this.mCourseType = mCourseType;
	}

	public void setmLessonType(int mLessonType) {
		this.mLessonType = mLessonType;
	}

	/**
	 * Empties the list without notifyDataSetChanged, so the view updates at the next addDate or
	 * other refresh.
	 */
	public void reset() {
		if (mLessonList != null) {
			mLessonList.clear();
		}
	}

	/**
	 * Each call refreshes the list, so adding n lessons redraws it n times.
	 */
	public void addDate(Lesson lesson) {
		if (mLessonList == null) {
			mLessonList = new ArrayList<Lesson>();
		}
		mLessonList.add(lesson);
		this.notifyDataSetChanged();
	}

	/**
	 * Download statuses keyed by lesson UUID. putAll merges the entries, so statuses from earlier
	 * replies stay unless a later reply overwrites them.
	 */
	private Map<String, String> mLessonDownloadStatus;

	/**
	 * Fetches per-lesson download statuses for a course and merges them into the map before
	 * redrawing. An error is only logged.
	 */
	private void getDownloadStatues(String courseId) {
		AppCtx.getInstance().getTeachHttpService().getDownLoadStatus(mContext, LtNetUtils.getSessionId(),
				LtNetUtils.getAuthToken(), courseId, new AppCallback() {

					@Override
					public void callback(Object object) {
						LtLog.i("fsf", "getDownloadstatus:" + object);

						Map<String, String> map = ParseJson.parseLessonDownLoadStatus(object.toString());
						mLessonDownloadStatus.putAll(map);
						LessonAdapter.this.notifyDataSetChanged();
					}

					@Override
					public void onError(Exception e) {
						LtLog.e("fsf", " getDownloadstatus err :" + e);
					}
				});
	}

	@Override
	public int getCount() {
		return mLessonList != null ? mLessonList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// asks the box service to sync the details of this lesson
	private void detailLesson(int lessonId) {
		Intent visitIntent = new Intent("action_hope_service");
		visitIntent.putExtra("extra_cmd", 13);
		// The lesson ID is boxed as an Integer and sent together with command 13.
		visitIntent.putExtra("Serializable_extra_data", new Integer(lessonId));
		mContext.sendBroadcast(visitIntent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_lesson, null);
			holder.mLessonName = (TextView) convertView.findViewById(R.id.lesson_name_textview);
			holder.mLessonTime = (TextView) convertView.findViewById(R.id.lesson_time_textview);
			holder.mStartButton = (TextView) convertView.findViewById(R.id.start_lesson_button);
			// This initial tag is replaced on every bind.
			holder.mStartButton.setTag(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Lesson lesson = mLessonList.get(position);
		holder.mLessonName.setText(lesson.getName());
		holder.mLessonTime.setText(lesson.getTime());

		// Every bind starts from the enabled state, so a recycled row from a downloading lesson is
		// reset before its status is checked.
		holder.mStartButton.setTag(true);
		holder.mStartButton.setText("上课");
		holder.mStartButton.setBackgroundColor(Color.rgb(253, 140, 77));

		if (mLessonDownloadStatus != null && mLessonDownloadStatus.size() > position) {
			String status = mLessonDownloadStatus.get(lesson.getUuid());
			LtLog.i("sdf", "lessondownload status :" + status);
			// Only "COMPLETE" enables the button. Any other value, including a lesson with no
			// entry (null), shows the grey downloading state with the tag set to false.
			if ("COMPLETE".equals(status)) {
				holder.mStartButton.setTag(true);
				holder.mStartButton.setText("上课");
				holder.mStartButton.setBackgroundColor(Color.rgb(253, 140, 77));
			} else {
				holder.mStartButton.setTag(false);
				holder.mStartButton.setText("下载中");
				holder.mStartButton.setBackgroundColor(Color.rgb(164, 164, 164));
			}
		} else {
			LtLog.i("sdf", "lessondownload status null");
		}

		holder.mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the flag set during the latest bind, and a false tag makes the
				// click do nothing.
				if ((Boolean) v.getTag()) {
					mContext.startLesson(lesson);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailLesson(lesson.getId());
				Intent intent = new Intent(mContext, PlayingCourse_OldBoxActivity.class);
				intent.putExtra("whereFrom", 2);
				intent.putExtra("extra_xml_name", lesson);
				// course_type is added only for types 0 and 1, and other values leave it out.
				if (mLessonType == 0) {
					intent.putExtra("course_type", 0);
				} else if (mLessonType == 1) {
					intent.putExtra("course_type", 1);
				}
				intent.putExtra("EXTRA_COURSETYPE", mCourseType);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}

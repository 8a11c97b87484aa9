/*
 * Shows every step of a lesson as one flat list, made at construction by walking the stages in
 * order and collecting their steps. Each row shows a zero-padded number from the step's own id,
 * its description and an icon chosen from its actor and action. A side line gives the image count
 * for board steps and a duration for video steps, and it is hidden for all other steps.
 */
package com.drametro.swift.teacher.biz.teach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailAdapter extends BaseAdapter {
	private Context mContext;
	private Lesson mLesson;
	/**
	 * Set once in the constructor and never changed afterwards, so the row count is fixed.
	 */
	private List<Step> mStepList;
	private LayoutInflater mInflater;

	class ViewHolder {
		TextView stepIdTextview;
		TextView stepDesTextview;
		ImageView stepHeadImageview;
		TextView tvboxStepInfoTextview;
	}

	public LessonDetailAdapter(Context context, Lesson lesson) {
		mContext = context;
		mLesson = lesson;
		mStepList = new ArrayList<Step>();
		// A null lesson or a lesson without stages gives an empty list and zero rows.
		if (lesson != null && lesson.getStages() != null) {
			for (Stage s : lesson.getStages()) {
				for (Step step : s.getSteps()) {
					mStepList.add(step);
				}
			}
		}
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Checks the actor first and the action only for teacher_tvbox. Audio and video share the
	 * video icon, teacher and teacher_mobile share the teaching icon, and unmatched values set no
	 * icon here.
	 */
	private void changeStepView(ImageView imageView, Step step) {
		if (step != null) {
			if ("teacher_tvbox".equals(step.getActor())) {
				if ("board".equals(step.getAction())) {
					imageView.setImageResource(R.drawable.image_icon);
				} else if ("audio".equals(step.getAction())) {
					imageView.setImageResource(R.drawable.video_icon);
				} else if ("video".equals(step.getAction())) {
					imageView.setImageResource(R.drawable.video_icon);
				}
			} else if ("teacher".equals(step.getActor())) {
				imageView.setImageResource(R.drawable.teacher_teach_icon);
			} else if ("teacher_mobile".equals(step.getActor())) {
				imageView.setImageResource(R.drawable.teacher_teach_icon);
			} else if ("student".equals(step.getActor())) {
				imageView.setImageResource(R.drawable.student_icon);
			}
		}
	}

	@Override
	public int getCount() {
		return mStepList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lesson_detail2, null);
			holder = new ViewHolder();
			holder.stepDesTextview = (TextView) convertView.findViewById(R.id.step_desc_textview);
			holder.stepHeadImageview = (ImageView) convertView.findViewById(R.id.step_head_imageview);
			holder.stepIdTextview = (TextView) convertView.findViewById(R.id.step_id_textview);
			holder.tvboxStepInfoTextview = (TextView) convertView.findViewById(R.id.tv_box_step_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Step step = mStepList.get(position);
		
		// The number shown comes from the step's id, not from its row position.
		int showIndex = step.getId() ;
		
		// two-digit step number, zero-padded
		String showIdStr = "";
		// For example, 7 shows "07" and 12 shows "12".
		if (showIndex > 9) {
			showIdStr += showIndex;
		} else {
			showIdStr += "0" + showIndex;
		}
		holder.stepIdTextview.setText(showIdStr);
		holder.stepDesTextview.setText(step.getDesc());
		changeStepView(holder.stepHeadImageview, step);
		// Made visible again on every bind, because the last branch hides it and the view may be
		// recycled.
		holder.tvboxStepInfoTextview.setVisibility(View.VISIBLE);
		if ("board".equals(step.getAction())) {
			// For example, a board step with 3 images shows "3张图片".
			holder.tvboxStepInfoTextview.setText(step.getImages().size() + "张图片");
			holder.tvboxStepInfoTextview.setTextColor(mContext.getResources().getColor(R.color.color_image_step_info));
		} else if ("video".equals(step.getAction())) {
			holder.tvboxStepInfoTextview.setTextColor(mContext.getResources().getColor(R.color.color_video_step_info));
			// The duration is the end minus the start after converting each with unFormatTime, and
			// the difference is then formatted with formatTime.
			int startTime = LtUtils.unFormatTime(step.getStart_time());
			int endTime = LtUtils.unFormatTime(step.getEnd_time());
			holder.tvboxStepInfoTextview.setText(LtUtils.formatTime(endTime - startTime));
		} else {
			holder.tvboxStepInfoTextview.setVisibility(View.GONE);
		}
		return convertView;
	}
}

/*
 * Renders the ordered steps of a lesson, marking the step at mCurrentStepPosition and showing
 * progress for it. getCount and getView read mStepList, so setSteps must supply the list before
 * the adapter is used. getView remembers the row view bound at the current position in
 * mCurrentView, and updateProgress writes progress text straight into that view's holder without
 * rebinding the list. The step's action ("board", "audio", "video") chooses the info text, and its
 * actor chooses the head icon.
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
import com.drametro.swift.teacher.biz.teach.module.Step;

import java.util.List;

public class TeachListAdapter2 extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<Step> mStepList;

    /**
     * Index into mStepList; setCurrentStep redraws only for values of zero or more.
     */
    private int mCurrentStepPosition;

    class ViewHolder {

        TextView currentStepExecInfoTextView;
        TextView currentStepDesTextView;
        TextView currentStepHintTextView;
        TextView currentStepIdTextView;

        TextView stepDesTextview;
        TextView stepIdTextview;

        ImageView currentStepHeadImageView;
        ImageView stepHeadImageview;

        TextView tvboxStepInfoTextview;
        View currentStepView;

    }

    /**
     * Last row view bound at the current position; null until such a row is bound, in which case
     * updateProgress writes nothing.
     */
    private View mCurrentView;

    public TeachListAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCurrentStepPosition() {
        return mCurrentStepPosition;
    }

    /**
     * Does not redraw; callers rely on a later notify or setCurrentStep to refresh rows.
     */
    public void setSteps(List<Step> stepList, int currentStepPosition) {
        mStepList = stepList;
        mCurrentStepPosition = currentStepPosition;
    }

    public void setCurrentStep(int currentStepPosition) {
        mCurrentStepPosition = currentStepPosition;
        if (mCurrentStepPosition >= 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * The current step counts as visible for positions firstPosition through firstPosition plus
     * visibleItemSize inclusive; with firstPosition 4 and visibleItemSize 5 that is 4 to 9.
     * Outside that range, or when visibleItemSize is 0, progress is reset to 0.
     */
    public void updateProgress(int progress, int firstPosition, int visibleItemSize) {
        if (visibleItemSize != 0 && mCurrentStepPosition >= (firstPosition) && mCurrentStepPosition <= (firstPosition + visibleItemSize)) {
            updateProgress(progress);
        } else {
            updateProgress(0);
        }
    }

    public void updateProgress(int progress) {

        // Looks the step up before the null check on the view, so mStepList and
        // mCurrentStepPosition must be valid here.
        Step step = mStepList.get(mCurrentStepPosition);

        if (mCurrentView != null) {
            ViewHolder holder = (ViewHolder) mCurrentView.getTag();
            // For audio and video the text reads elapsed over total, where total is end time minus
            // start time after LtUtils.unFormatTime. Board steps read progress over image count,
            // for example 3/8. Other actions leave the text unchanged.
            if (step.getAction().equals("audio") || step.getAction().equals("video")) {
                int startTime = LtUtils.unFormatTime(step.getStart_time());
                int endTime = LtUtils.unFormatTime(step.getEnd_time());
                String maxProgress = LtUtils.formatTime(endTime - startTime);
                String curProgress = LtUtils.formatTime(progress);
                holder.currentStepExecInfoTextView.setText(curProgress + "/" + maxProgress);
            } else if (step.getAction().equals("board")) {
                holder.currentStepExecInfoTextView.setText(progress + "/" + step.getImages().size());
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

    /**
     * A null step, or an actor or action matched by no branch, leaves the current image in place.
     */
    private void changeStepView(ImageView stepHeadImageview, Step step) {
        if (step == null) {
            return;
        }
        if ("teacher_tvbox".equals(step.getActor())) {
            if ("board".equals(step.getAction())) {
                stepHeadImageview.setImageResource(R.drawable.image_icon);
            } else if ("audio".equals(step.getAction())) {
                // Audio steps share the video icon.
                stepHeadImageview.setImageResource(R.drawable.video_icon);
            } else if ("video".equals(step.getAction())) {
                stepHeadImageview.setImageResource(R.drawable.video_icon);
            }
        } else if ("teacher".equals(step.getActor())) {
            stepHeadImageview.setImageResource(R.drawable.teacher_teach_icon);
        } else if ("teacher_mobile".equals(step.getActor())) {
            stepHeadImageview.setImageResource(R.drawable.teacher_teach_icon);
        } else if ("student".equals(step.getActor())) {
            stepHeadImageview.setImageResource(R.drawable.student_icon);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_teach_step2, null);
            holder = new ViewHolder();
            holder.currentStepDesTextView = (TextView) convertView.findViewById(R.id.current_step_desc_textview);
            holder.currentStepExecInfoTextView = (TextView) convertView.findViewById(R.id.current_step_execinfo_textview);
            holder.currentStepHeadImageView = (ImageView) convertView.findViewById(R.id.current_step_head_imageview);
            holder.currentStepIdTextView = (TextView) convertView.findViewById(R.id.current_step_id_textview);
            holder.currentStepHintTextView = (TextView) convertView.findViewById(R.id.current_step_hint_textview);
            holder.currentStepView = convertView.findViewById(R.id.current_step_view);

            holder.stepDesTextview = (TextView) convertView.findViewById(R.id.step_desc_textview);
            holder.stepHeadImageview = (ImageView) convertView.findViewById(R.id.step_head_imageview);
            holder.stepIdTextview = (TextView) convertView.findViewById(R.id.step_id_textview);
            holder.tvboxStepInfoTextview = (TextView) convertView.findViewById(R.id.tv_box_step_info);
            holder.stepDesTextview = (TextView) convertView.findViewById(R.id.step_desc_textview);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.currentStepView.setVisibility(View.VISIBLE);
        // Only the current row gets the highlighted id background and is remembered for progress
        // updates.
        if (position == mCurrentStepPosition) {

            holder.currentStepView.setVisibility(View.VISIBLE);
            holder.currentStepIdTextView.setBackgroundResource(R.drawable.play_current_step_bg);
            mCurrentView = convertView;
        } else {
            holder.currentStepIdTextView.setBackgroundResource(R.drawable.play_other_step_bg);
        }

        Step step = mStepList.get(position);

        int id = step.getId();
        String idText = null;
        // Pads single digits to two characters, so 7 becomes "07" and 12 stays "12".
        if (id > 9) {
            idText = "" + id;
        } else {
            idText = "0" + id;
        }
        holder.currentStepHintTextView.setText(step.getHint());
        holder.currentStepDesTextView.setText(step.getDesc());
        holder.currentStepIdTextView.setText(idText);

        holder.stepDesTextview.setText(step.getDesc());
        holder.stepIdTextview.setText(idText);
        // Board rows show the image count, and their progress text starts at the first image as
        // "1/N".
        if (step.getAction().equals("board")) {
            holder.tvboxStepInfoTextview.setVisibility(View.VISIBLE);
            holder.currentStepExecInfoTextView.setVisibility(View.GONE);
            holder.tvboxStepInfoTextview.setText(step.getImages().size() + "张图片");
            holder.tvboxStepInfoTextview.setTextColor(mContext.getResources().getColor(R.color.color_image_step_info));
            holder.currentStepExecInfoTextView.setTextColor(mContext.getResources().getColor(R.color.color_image_step_info));
            holder.currentStepExecInfoTextView.setText("1/" + step.getImages().size());
        } else if (step.getAction().equals("video")) {
            holder.tvboxStepInfoTextview.setVisibility(View.VISIBLE);
            holder.currentStepExecInfoTextView.setVisibility(View.GONE);
            int startTime = LtUtils.unFormatTime(step.getStart_time());
            int endTime = LtUtils.unFormatTime(step.getEnd_time());
            String duration = LtUtils.formatTime(endTime - startTime);
            holder.tvboxStepInfoTextview.setText(duration);
            holder.tvboxStepInfoTextview.setTextColor(mContext.getResources().getColor(R.color.color_video_step_info));
            holder.currentStepExecInfoTextView.setTextColor(mContext.getResources().getColor(R.color.color_video_step_info));
            holder.currentStepExecInfoTextView.setText(LtUtils.formatTime(0) + "/" + duration);
        } else {
            holder.tvboxStepInfoTextview.setVisibility(View.GONE);
            holder.currentStepExecInfoTextView.setVisibility(View.GONE);
        }

        // Both the list icon and the current-step icon come from the same step.
        changeStepView(holder.stepHeadImageview, step);
        changeStepView(holder.currentStepHeadImageView, step);

        return convertView;
    }

}

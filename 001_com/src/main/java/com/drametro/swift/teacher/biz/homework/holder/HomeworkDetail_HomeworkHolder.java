/*
 * Binds the header card of the homework detail list from the FMHomework held by a
 * HomeworkDetail_HomeworkItem. init must run first to look up the views. set fills class name,
 * formatted date, content and teacher name. It then shows or hides a shared container for the
 * parent notice and today's course, based on which of the two texts is present.
 */
package com.drametro.swift.teacher.biz.homework.holder;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.homework.item.HomeworkDetail_HomeworkItem;
import com.drametro.swift.teacher.biz.homework.utils.Utils;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;

public class HomeworkDetail_HomeworkHolder implements I_MultiTypesViewHolder {
    private static final String TAG = HomeworkDetail_HomeworkHolder.class.getSimpleName();

    /**班级的名称*/
    private TextView mClassNameTextView;
    /**作业的详细内容*/
    private TextView mContentView;
    /**作业的日期*/
    private TextView mDateTextView;
    /**家长须知*/
    private TextView mParentKnowTextView;
    /**“家长须知和今日课程”的总控件*/
    private RelativeLayout mShakeValueRel;
    /**老师的名字*/
    private TextView mTeacherNameTextView;
    /**今日课程*/
    private TextView mTodayCourseTextView;

    @Override
    public void init(View parent) {
        // The class name goes into the view with id child_name_textview.
        mClassNameTextView = (TextView)parent.findViewById(R.id.child_name_textview);
        mDateTextView = (TextView)parent.findViewById(R.id.date_textview);
        mContentView = (TextView)parent.findViewById(R.id.shake_homework_content);
        mTeacherNameTextView = (TextView)parent.findViewById(R.id.teacher_name_textview);
        mTodayCourseTextView = (TextView)parent.findViewById(R.id.shake_homework_today_course);
        mParentKnowTextView = (TextView)parent.findViewById(R.id.shake_homework_parents_know);
        mShakeValueRel = (RelativeLayout)parent.findViewById(R.id.shake_value_rel);
    }

    @Override
    public void set(Context context, View convertView, I_MultiTypesItem t_item, int position, int mutableViewTypesFlag) {
        if (HomeworkDetail_HomeworkItem.class.isInstance(t_item)){
            HomeworkDetail_HomeworkItem item = (HomeworkDetail_HomeworkItem)t_item;
            // A null card leaves every view untouched.
            FMHomework card = item.getCard();
            if (card != null){
                mClassNameTextView.setText(card.getClass_name());
                // Uses the same date formatting as the list rows in FlowHomeworkHolder.
                mDateTextView.setText(Utils.getFormatedDate(card.getTimestamp()));
                mContentView.setText(card.getContent());
                mTeacherNameTextView.setText(card.getPublish_teacher_name());
                // Both checks below set the visibility of the same container. It stays shown
                // when either the parent notice or the source name is present.
                if (StringUtils.isEmpty(card.getAttention())){
                    mShakeValueRel.setVisibility(View.GONE);
                } else {
                    mShakeValueRel.setVisibility(View.VISIBLE);
                    mParentKnowTextView.setText(card.getAttention());
                }
                // Cases: notice empty with a source name gives visible, since the second check
                // wins. Both empty gives gone. A notice with no source name stays visible with an
                // empty course line.
                if (StringUtils.isEmpty(card.getSource_name())){
                    // Clears the course text so a recycled card does not show an earlier course.
                    mTodayCourseTextView.setText("");
                    if (StringUtils.isEmpty(card.getAttention())){
                        mShakeValueRel.setVisibility(View.GONE);
                    }
                } else {
                    // Shows the container even when the notice check above hid it.
                    mShakeValueRel.setVisibility(View.VISIBLE);
                    mTodayCourseTextView.setText(card.getSource_name());
                }
            }

        }

    }
}

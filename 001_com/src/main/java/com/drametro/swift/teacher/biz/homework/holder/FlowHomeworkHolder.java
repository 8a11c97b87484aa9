/*
 * Row view holder for the homework list. init must run first to look up the row's text views. set
 * then fills them from an FMHomework with class, teacher, content, formatted date and flower
 * count, and makes the whole row open the homework's detail screen.
 */
package com.drametro.swift.teacher.biz.homework.holder;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.utils.BDTUtils;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.homework.activity.HomeworkDetailActivity;
import com.drametro.swift.teacher.biz.homework.utils.Utils;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;

import java.util.HashMap;

public class FlowHomeworkHolder implements IListTypesViewHolder{

    /**班级名称*/
    TextView mClassNameTextView;
    /**作业内容*/
    TextView mContentTextView;
    /**时间*/
    TextView mDateTextView;
    /**完成度*/
    TextView mFinishedNumTextView;
    /**教师名字*/
    TextView mTeacherNameTextView;
    /**
     * The activity is used for the analytics event and as the context for launching the detail
     * screen.
     */
    private Activity mActivity;

    public FlowHomeworkHolder(Activity activity){
        mActivity = activity;
    }


    @Override
    public void init(View parent) {
        mClassNameTextView = (TextView)parent.findViewById(R.id.class_name_textview);
        mTeacherNameTextView = (TextView)parent.findViewById(R.id.teacher_name_textview);
        mContentTextView = (TextView)parent.findViewById(R.id.content_textview);
        mDateTextView = (TextView)parent.findViewById(R.id.date_textview);
        mFinishedNumTextView = (TextView)parent.findViewById(R.id.finished_num_textview);
    }

    @Override
    public void set(ListTypesAdapter listTypesAdapter, final Context context, View convertView, IListTypesItem t_item, int position, int mutableViewTypesFlag) {
        // Items of any other type leave the views untouched, so a recycled row keeps its previous
        // content.
        if (FMHomework.class.isInstance(t_item)){
            final FMHomework item = ((FMHomework)t_item);
            mClassNameTextView.setText(item.getClass_name());
            mTeacherNameTextView.setText(item.getPublish_teacher_name());
            mContentTextView.setText(item.getContent());
            // The raw timestamp is formatted by Utils.getFormatedDate.
            mDateTextView.setText(Utils.getFormatedDate(item.getTimestamp()));
            // The homeworkfinished_num resource is a format string that takes the homework's
            // flower count.
            mFinishedNumTextView.setText(String.format(context.getString(R.string.homeworkfinished_num) , BDTUtils.makeSafe(item.getFlower_num())));
            // A new listener is set on every bind, so a recycled row opens the item it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UT.event(mActivity,"lbar_homework_details_touch",new HashMap<String, String>());
                    // Passes the homework id, which the detail screen receives as its argument and
                    // uses to load the header and submissions.
                    HomeworkDetailActivity.launchActivity(mActivity, item.getId());
                }
            });

        }

    }
}

/*
 * Binds a list of lessons to rows showing each lesson's name, a picture, an optional tag and
 * details that depend on the lesson type. The picture path is built from the box info and the
 * lesson id. A shared-preference value read on each bind decides the mode. In mode "1" the play
 * button shows and tapping the row plays the lesson. In mode "0" the button is hidden. Both the
 * row tap and the plan-text tap convert the lesson type through getCourseType and call
 * PlayActivity.launch, passing true as the first flag for the plan view and false for playing.
 */
package com.drametro.swift.teacher.biz.teachv1.adapters;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachnew.activities.PlayActivity;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachv1.models.CourseTableModel;
import com.drametro.swift.teacher.biz.teachv1.utils.TimeTool;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;
import java.util.List;

/**
 * 课程列表适配器--显示每一课的介绍
 */

public class CourseListAdapter extends BaseAdapter {

    private List<CourseTableModel> data;
    private Context mContext;
    private String mClassId = "";
    private String mBoxInfo = "";

    public CourseListAdapter(List<CourseTableModel> data, Context mContext, String classId, String boxInfo) {
        this.data = data;
        this.mContext = mContext;
        this.mClassId = classId;
        this.mBoxInfo = boxInfo;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up only once per inflated row and cached in the holder kept in the view
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_courselist_layout, null);
            holder = new ViewHolder();
            holder.mCourseImg = (SimpleDraweeView) view.findViewById(R.id.courselist_course_image_view);
            holder.mCourseName = (TextView) view.findViewById(R.id.courselist_course_name);
            holder.mCourseTime = (TextView) view.findViewById(R.id.courselist_course_time);
            holder.mCourseType = (ImageView) view.findViewById(R.id.courselist_course_type_view);
            holder.mCourseLabel = (TextView) view.findViewById(R.id.courselist_main_biaoqian);
            holder.mCoursePlanText = (TextView) view.findViewById(R.id.courselist_course_introduction);
            holder.mPlayCourseBtn = (ImageView) view.findViewById(R.id.courselist_course_start);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mCourseName.setText(data.get(i).getName());
        //如何构建保存在本地图片的路径string
        String url = LessonFileUpdate.getStoreLessonPicPath(mBoxInfo, data.get(i).getNew_lesson_id());
        ImageOprator.setSimpleDraweeViewURI(holder.mCourseImg, url, NetworkImgOprator.ImageSize.MIDDLE);
        // GONE rather than INVISIBLE, so an untagged lesson leaves no empty space for the label.
        if (StringUtils.isEmpty(data.get(i).getTag())) {
            holder.mCourseLabel.setVisibility(View.GONE);
        } else {
            holder.mCourseLabel.setText(data.get(i).getTag());
            holder.mCourseLabel.setVisibility(View.VISIBLE);
        }
        // Only types 1 and 2 set the time, icon and plan text. Any other type clears these three
        // views.
        switch (data.get(i).getType()) {
            case 1:
                holder.mCourseTime.setText("建议时长: " + TimeTool.obtainTime(data.get(i).getTime()));
                holder.mCourseType.setImageResource(R.drawable.icon_mainlesson);
                holder.mCoursePlanText.setText("查看教案");
                break;
            case 2:
                holder.mCourseTime.setText("时长: " + TimeTool.obtainTime(data.get(i).getTime()));
                holder.mCourseType.setImageResource(R.drawable.icon_minlesson);
                holder.mCoursePlanText.setText("查看目标");
                break;
            default:
                holder.mCourseTime.setText("");
                holder.mCourseType.setImageDrawable(null);
                holder.mCoursePlanText.setText("");
                break;
        }
        // Read on every bind and captured by both listeners below, so a click uses the value seen
        // when the row was bound.
        final String whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
        // In mode "1" a tap anywhere on the row logs the lesson-start event and launches playback.
        if (whereFrom.equals("1")) {
            holder.mPlayCourseBtn.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UT.event(mContext, "course_schedule_lessonbegin_touch", new HashMap<String, String>());
                    // Lessons of type 4 or higher map to -1 and do nothing. A type-3 lesson still
                    // launches with play type 2, even though its time, icon and plan text were
                    // cleared above.
                    if (getCourseType(data.get(i).getType()) != -1)
                        PlayActivity.launch(mContext, mBoxInfo,
                                mClassId,
                                getCourseType(data.get(i).getType()),
                                data.get(i).getNew_lesson_id(),
                                data.get(i).getVersion() + "",
                                data.get(i).getTime(), false, false);
                }
            });
        } else if (whereFrom.equals("0")) {
            holder.mPlayCourseBtn.setVisibility(View.GONE);
        }
        // The plan-text tap logs a different event in each mode, then opens the same lesson with
        // the first flag set to true.
        holder.mCoursePlanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whereFrom.equals("1"))
                    UT.event(mContext, "course_schedule_viewlesson_touch", new HashMap<String, String>());
                else if (whereFrom.equals("0"))
                    UT.event(mContext, "teaching_only_view_teach_plan_touch", new HashMap<String, String>());
                if (getCourseType(data.get(i).getType()) != -1)
                    PlayActivity.launch(mContext, mBoxInfo,
                            mClassId,
                            getCourseType(data.get(i).getType()),
                            data.get(i).getNew_lesson_id(),
                            data.get(i).getVersion() + "",
                            data.get(i).getTime(), true, false);
            }
        });
        return view;
    }

    /**
     * 根据课程类型转成播放类型
     * 1 -> 0
     * 2 -> 1
     * 3 -> 2
     * 其他 -> -1
     *
     * @param type
     * @return
     */
    private int getCourseType(int type) {
        // -1 is the value both click handlers check before launching, so an unmapped type is
        // ignored rather than passed on.
        int typeInt = -1;
        if (type == 1) {
            typeInt = 0;
        } else if (type == 2) {
            typeInt = 1;
        } else if (type == 3) {
            typeInt = 2;
        }
        return typeInt;
    }

    class ViewHolder {
        public SimpleDraweeView mCourseImg;
        public TextView mCourseName;
        public TextView mCourseTime;
        public ImageView mCourseType;
        public TextView mCoursePlanText;
        public TextView mCourseLabel;
        public ImageView mPlayCourseBtn;
    }
}

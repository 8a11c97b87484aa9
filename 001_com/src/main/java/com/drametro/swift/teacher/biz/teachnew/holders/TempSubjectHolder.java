/*
 * Binds one lesson row of a typed list to a TempLessonModel and opens TempPlayingCourseActivity
 * when the row is tapped. `init` must run first so that the view fields are set. `setmLessonType`
 * should be called before `set`. The stored lesson type picks the row's badge, icon text and
 * caption. It also picks the numeric `course_type` extra that both click listeners send. The two
 * listeners send the same lesson and type code and differ only in the `whereFrom` entry point they
 * pass.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity.LessonTypes;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;
import com.drametro.swift.teacher.biz.tvbox.activities.TempPlayingCourseActivity;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

public class TempSubjectHolder implements IListTypesViewHolder {
    private SimpleDraweeView courseImage;
    private ImageView courseMark;
    private TextView courseName;
    private TextView courseTime;
    private TextView courseIntroduction;
    private TextView playCourseBtn;
    private TypefaceTextView courseTypeIcon;

    public void setmLessonType(int mLessonType) {
        this.mLessonType = mLessonType;
    }

    /**
     * Starts at -1, which matches no enum ordinal. Until `setmLessonType` is called, `set` leaves
     * the badge, icon and caption views as they were, and the click intents carry no `course_type`
     * extra.
     */
    private int mLessonType = -1;

    /**
     * Found by the id `linearLayout` but cast to RelativeLayout, so the layout's element with that
     * id must be a RelativeLayout, or the cast in `init` throws.
     */
    private RelativeLayout seeCoursePlan;

    @Override
    public void init(View convertView) {
        courseImage = (SimpleDraweeView) convertView.findViewById(R.id.recommended_simpledrawee_view);
        courseMark = (ImageView) convertView.findViewById(R.id.recommended_course_category);
        courseName = (TextView) convertView.findViewById(R.id.recommended_course_name);
        courseTime = (TextView) convertView.findViewById(R.id.recommended_course_time);
        courseTypeIcon = (TypefaceTextView) convertView.findViewById(R.id.recommended_course_category_icon);
        courseIntroduction = (TextView) convertView.findViewById(R.id.recommended_course_introduction);
        playCourseBtn = (TextView) convertView.findViewById(R.id.recommended_course_start);

        seeCoursePlan = (RelativeLayout) convertView.findViewById(R.id.linearLayout);
    }

    @Override
    public void set(ListTypesAdapter adapter, final Context ctx, View convertView, IListTypesItem item, final int pos, int size) {
        // Items of any other model type are skipped, so the row keeps whatever it showed before.
        if (item == null || !(item instanceof TempLessonModel)) return;

        final TempLessonModel lessonModel = (TempLessonModel) item;

        ImageOprator.setSimpleDraweeViewURI(courseImage, "", NetworkImgOprator.ImageSize.MIDDLE);
        // The subject and micro types differ here only in the badge drawable; the resource type
        // also swaps the icon text and the caption.
        if (mLessonType == LessonTypes.LESSON_SUBJECT.ordinal()) {
            courseMark.setImageResource(R.drawable.mainclass);
            courseTypeIcon.setText(R.string.recommended_icon_jiaoan);
            courseIntroduction.setText("查看教案");
        } else if (mLessonType == LessonTypes.LESSON_MICRO.ordinal()) {
            courseMark.setImageResource(R.drawable.miniclass);
            courseTypeIcon.setText(R.string.recommended_icon_jiaoan);
            courseIntroduction.setText("查看教案");
        } else if (mLessonType == LessonTypes.LESSON_RES.ordinal()) {
            courseMark.setImageResource(R.drawable.new_resource);
            courseTypeIcon.setText(R.string.icon_homework);
            courseIntroduction.setText("资源介绍");
        }

        courseName.setText(lessonModel.getName());
        courseTime.setText(lessonModel.getTime());
        // The listener reads `mLessonType` when it is clicked, not when the row is bound, so a
        // later `setmLessonType` call changes the type sent by an already bound row.
        playCourseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, TempPlayingCourseActivity.class);
                intent.putExtra("extra_xml_name", lessonModel);
                // Maps the lesson type to a code: subject is 0, micro is 1 and resource is 2. Any
                // other type adds no `course_type` extra.
                if (mLessonType == LessonTypes.LESSON_SUBJECT.ordinal()) {
                    intent.putExtra("course_type", 0);
                } else if (mLessonType == LessonTypes.LESSON_MICRO.ordinal()) {
                    intent.putExtra("course_type", 1);
                } else if (mLessonType == LessonTypes.LESSON_RES.ordinal()) {
                    intent.putExtra("course_type", 2);
                }
                // Marks this launch as coming from the start-class button, in contrast to the
                // lesson-plan area below.
                intent.putExtra("whereFrom", TempPlayingCourseActivity.CLICK_CLASS_BEGIN);
                ctx.startActivity(intent);
            }
        });
        seeCoursePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, TempPlayingCourseActivity.class);
                intent.putExtra("extra_xml_name", lessonModel);
                // Marks this launch as coming from the lesson-plan area, in contrast to the
                // start-class button above.
                intent.putExtra("whereFrom", TempPlayingCourseActivity.CLICK_LESSON_PLAN);
                if (mLessonType == LessonTypes.LESSON_SUBJECT.ordinal()) {
                    intent.putExtra("course_type", 0);
                } else if (mLessonType == LessonTypes.LESSON_MICRO.ordinal()) {
                    intent.putExtra("course_type", 1);
                } else if (mLessonType == LessonTypes.LESSON_RES.ordinal()) {
                    intent.putExtra("course_type", 2);
                }
                ctx.startActivity(intent);
            }
        });
    }
}

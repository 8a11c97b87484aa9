/*
 * Binds one course row of a typed list. setParams stores the lesson type, class id and box info,
 * init caches the row's child views, and set fills those views from a CourseModelNew and wires the
 * two click targets. The lesson type picks the icon, link text and duration label, and
 * getCourseType turns it into the code passed to PlayActivity.launch. A shared-preference flag
 * decides whether the play button shows and whether tapping the row starts playback; the plan link
 * is wired on every bind.
 */
package com.drametro.swift.teacher.biz.teachv1.holders;

import android.content.Context;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachnew.activities.PlayActivity;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachv1.models.CourseModelNew;
import com.drametro.swift.teacher.biz.teachv1.utils.Constant;
import com.drametro.swift.teacher.biz.teachv1.utils.TimeTool;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;

public class CourseListHolder  implements IListTypesViewHolder {

    private SimpleDraweeView courseImage;
    private TextView courseName , courseTime , courseIntroduction;
    private TypefaceTextView courseTypeIcon;
    private ImageView playCourseBtn;
    private RelativeLayout seeCoursePlan;
    /**
     * Stays -1 until setParams runs. With -1 no label branch in set matches and getCourseType
     * returns -1, so neither click launches anything.
     */
    private int mLessonType = -1;
    private String mClassId = "";
    private String mBoxInfo = "";

    private View mRootView = null;


    /**
     * Call before set. The click listeners read these fields when tapped, not when bound, so a
     * later call changes what an already-bound row launches.
     */
    public void setParams(final int lessonType , final String classId , final String boxInfo){

        mLessonType = lessonType;
        mClassId = classId;
        mBoxInfo = boxInfo;
    }

    @Override
    public void init(View convertView) {

        mRootView = convertView;

        courseImage = (SimpleDraweeView)convertView.findViewById(R.id.recommended_simpledrawee_view);
        courseName = (TextView)convertView.findViewById(R.id.recommended_course_name);
        courseTime = (TextView)convertView.findViewById(R.id.recommended_course_time);
        courseTypeIcon = (TypefaceTextView)convertView.findViewById(R.id.recommended_course_category_icon);
        courseIntroduction = (TextView)convertView.findViewById(R.id.recommended_course_introduction);
        playCourseBtn = (ImageView)convertView.findViewById(R.id.recommended_course_start );
        seeCoursePlan = (RelativeLayout)convertView.findViewById(R.id.linearLayout);

    }

    @Override
    public void set(ListTypesAdapter adapter, final Context ctx, View convertView, IListTypesItem item, int pos, int size) {



        if(null != item && item instanceof CourseModelNew) {

            final CourseModelNew model = (CourseModelNew) item;

            // The picture is looked up by box info and new lesson id, not from the model's picture
            // URL fields.
            String url = LessonFileUpdate.getStoreLessonPicPath(mBoxInfo , model.getNew_lesson_id());

            ImageOprator.setSimpleDraweeViewURI(courseImage , url , NetworkImgOprator.ImageSize.MIDDLE);

            // Each lesson type sets its own icon, link text and duration prefix. An unmatched type
            // leaves the views holding whatever the previous bind put there.
            if(mLessonType == Constant.LESSON_TYPE_MAIN) {

                courseTypeIcon.setText(R.string.recommended_icon_jiaoan);
                courseIntroduction.setText("查看教案");
                courseTime.setText("建议时长: " +  TimeTool.obtainTime(model.getTime()));
            } else if(mLessonType == Constant.LESSON_TYPE_TINY) {
                courseTypeIcon.setText(R.string.recommended_icon_jiaoan);
                courseIntroduction.setText("查看目标");
                courseTime.setText("时长: " + TimeTool.obtainTime(model.getTime()));
            }else if(mLessonType == Constant.LESSON_TYPE_RES) {
                courseTypeIcon.setText(R.string.icon_homework);
                courseIntroduction.setText("查看简介");
                courseTime.setText("时长: " +  TimeTool.obtainTime(model.getTime()));
            }
            // Read again on every bind. Only the values 1 and 0 are handled; any other value
            // leaves the play button's visibility unchanged.
            final String whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
            if(whereFrom.equals("1")){

                playCourseBtn.setVisibility(View.VISIBLE);

                // getCourseType runs at tap time, so with an unknown lesson type a row tap still
                // logs the event but opens nothing.
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UT.event(ctx , "course_library_lessonbegin_touch" , new HashMap<String, String>());

                        if(getCourseType(mLessonType) != -1) {
                            PlayActivity.launch(ctx, mBoxInfo, mClassId, getCourseType(mLessonType),
                                    model.getNew_lesson_id(), "" + model.getVersion(), model.getTime(), false , true);
                        }
                    }

                });

            } else if(whereFrom.equals("0")) {

                playCourseBtn.setVisibility(View.GONE);
            }

            // Each carriage return or line feed is removed on its own, so a name like "a\r\nb"
            // becomes "ab" and shows on one line.
            courseName.setText(model.getName().replaceAll("\r|\n", ""));

            seeCoursePlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The event name follows the flag as read at bind time. Other flag values send
                    // no event, but the launch below still runs.
                    if(whereFrom.equals("1")){

                        UT.event(ctx , "course_library_viewlesson_touch" , new HashMap<String, String>());
                    } else if (whereFrom.equals("0")) {
                        UT.event(ctx , "teaching_course_library_view_teach_plan_touch" , new HashMap<String, String>());
                    }


                    if(getCourseType(mLessonType) != -1) {
                        // Same arguments as the row tap except the eighth, which is true here and
                        // false there.
                        PlayActivity.launch(ctx, mBoxInfo, mClassId, getCourseType(mLessonType),
                                model.getNew_lesson_id(), "" + model.getVersion(), model.getTime(), true , true);
                    }
                }
            });
        }
    }


    /**
     * Maps lesson types 1, 2 and 3 to 0, 1 and 2 for PlayActivity; any other value gives -1, which
     * both callers treat as no launch.
     */
    private int getCourseType(final int value) {

        int resultValue = -1;

        if(value == Constant.LESSON_TYPE_MAIN) {

            resultValue = 0;
        } else if (value == Constant.LESSON_TYPE_TINY) {

            resultValue = 1;
        } else if(value == Constant.LESSON_TYPE_RES) {

            resultValue = 2;
        }

        return resultValue;
    }
}

/*
 * Shows a course list screen whose list lives in a fragment declared in the layout, with a title
 * bar and a back button. onCreate drops the window title, inflates the layout, reads the course
 * title from the launching intent, then finds the views and fills them. The order matters: setView
 * needs both mCourseTitle and mTitleText to be set first.
 */
package com.drametro.swift.teacher.biz.teachv1.activies;

import android.drametro.core.common.utils.StringUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teachv1.fragments.CourseListFragment;

/**
 * 课程列表
 *
 */

public class CourseListActivity extends HBaseActivity {

    /**
     * Intent extra keys that BrandAdapter fills when opening this screen; only the title key is
     * read here.
     */
    public static final String INTENT_COURSE_ID = "intent_course_id";
    public static final String INTENT_COURSE_TITLE = "intent_course_title";
    public static final String INTENT_COURSE_TYPE = "intent_course_type";
    public static final String INTENT_CLASS_ID = "intent_class_id";
    public static final String INTENT_BOX_INFO = "intent_box_info";
    private String mCourseTitle;
    private TextView mTitleText;
    private CourseListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_course_list);
        getIntentValues();
        initView();
        setView();
    }

    private void initView(){
        mFragment = ((CourseListFragment)getSupportFragmentManager().findFragmentById(R.id.course_list_fragment));
        mTitleText = (TextView)findViewById(R.id.title);
    }

    private void setView(){
        // An empty or missing title leaves the layout's own title text in place.
        if(!StringUtils.isEmpty(mCourseTitle)) mTitleText.setText(mCourseTitle);
        findViewById(R.id.text_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getIntentValues(){
       mCourseTitle =  getIntent().getStringExtra(INTENT_COURSE_TITLE);
    }


}

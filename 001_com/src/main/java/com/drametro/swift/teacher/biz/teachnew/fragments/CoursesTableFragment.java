/*
 * Shows a day-by-day course timetable for one class type. onCreateView inflates the view once and
 * caches it in mRootView. It reads the arguments, asks CourseTableUpdate for the date boundaries,
 * and then either builds a week calendar with a list or shows the loading-error panel. The first
 * selected date and every date picked later go through loadData. loadData reads that day's
 * CourseAssist record and course list and chooses one of three displays: no lessons, a review day
 * showing the remark, or the course list with teacher tips. The tips panel in the list header
 * keeps its expanded state in isZhankai across dates. whereFrom, read from shared preferences,
 * picks status texts and analytics event names for the values "1" and "0".
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.CourseAssist;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachnew.tools.CourseTableUpdate;
import com.drametro.swift.teacher.biz.teachv1.adapters.CourseListAdapter;
import com.drametro.swift.teacher.biz.teachv1.calendar.WeekCalendarView;
import com.drametro.swift.teacher.biz.teachv1.models.CourseTableModel;
import com.drametro.swift.teacher.biz.teachv1.utils.TimeTool;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment - 课程表
 */
public class CoursesTableFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "CoursesTableFragment#";

    private LinearLayout mZhankaiBtn;
    private LinearLayout mShouqiBtn;
    private LinearLayout mContentView;
    private TextView mTeacherKnowTv;
    private TextView mGoodTeacerKnowTv;
    private TextView mMicroLessonUseSuggestionTv;//微课使用建议
    private TextView mTitleTinyCourseTv;
    private ImageView mTeacherKnowIcon;
    private String mBoxInfo;// 盒子类型
    private String mBoxSSID;// 盒子列表的ssId
    private String mClassId;


    private LinearLayout llLoadingError, llCalender, llCourseList;
    private TextView tvStatusMsg;
    private ImageView ivStatusIcon;
    /**
     * For the preference values "1" and "0" this picks the message and event name; any other value
     * leaves the status text unchanged and records no event.
     */
    private String whereFrom;

    private String mClassType;//课程表类型

    /**
     * Start and end of the timetable in milliseconds, converted from the boundary strings. They
     * limit the range of the week calendar.
     */
    private long mCourseStartTime;

    private long mCourseEndTime;

    private WeekCalendarView mCalendarView;

    private CourseListAdapter mAdapter;

    private ListView mListView;

    /**
     * List behind the course adapter. loadData replaces this reference and then builds a new
     * adapter on the new list.
     */
    private List<CourseTableModel> data = new ArrayList<CourseTableModel>();

    /**
     * Date key format used for every timetable lookup: four-digit year, two-digit month and day,
     * with no separators.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

    private View mRootView;

    public static final String INTENT_KEY_BOX_SSID = "intent_key_box_ssid";
    /**
     * The class id and box info keys are private, so the only way to supply them is getBundle.
     */
    private static final String INTENT_KEY_CLASS_ID = "intent_key_class_id";
    private static final String INTENT_KEY_BOX_INFO = "intent_key_box_info";
    public static final String INTENT_KEY_CLASS_TYPE = "intent_key_class_type";

    public static Bundle getBundle(String classId, String boxinfo, String mClassType, String mSSID) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CLASS_ID, classId);
        bundle.putString(INTENT_KEY_BOX_INFO, boxinfo);
        bundle.putString(INTENT_KEY_CLASS_TYPE, mClassType);
        bundle.putString(INTENT_KEY_BOX_SSID, mSSID);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole setup runs only while mRootView is null. A later onCreateView call returns the
        // cached tree without reading arguments or loading data again.
        if (mRootView == null) {
            obtainBundleValue();
            whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
            mRootView = inflater.inflate(R.layout.ac_course_table_page, null);
            initView(mRootView);
            String[] days = CourseTableUpdate.getDateBoundary(mClassType);
            // The boundary needs an array of two, but one non-empty end is enough to pass, and
            // both ends are converted in either case.
            if (days != null && days.length == 2 && (!StringUtils.isEmpty(days[0]) || !StringUtils.isEmpty(days[1]))) {
                mCourseStartTime = TimeTool.changeLongTiem(days[0]);
                mCourseEndTime = TimeTool.changeLongTiem(days[1]);
                // The calendar has to exist before initListView, because initListView reads its
                // selected time.
                initCalendarView();
                initListView();
            } else {
                setLoadingError();
            }
        }
        return mRootView;
    }

    private void obtainBundleValue() {
        // getArguments is read without a null check, so this fragment must be created with the
        // bundle from getBundle.
        Bundle bundle = getArguments();
        mBoxInfo = bundle.getString(INTENT_KEY_BOX_INFO);
        mClassId = bundle.getString(INTENT_KEY_CLASS_ID);
        LogUtils.i("abcdef", "----------mBoxInfo----------" + mBoxInfo + "----------mClassId----------" + mClassId);
        mClassType = bundle.getString(INTENT_KEY_CLASS_TYPE);
        mBoxSSID = bundle.getString(INTENT_KEY_BOX_SSID);
    }

    /**
     * view的初始化
     */
    private void initView(View view) {
        tvStatusMsg = (TextView) view.findViewById(R.id.tvStatusMsg);
        llLoadingError = (LinearLayout) view.findViewById(R.id.llLoadingError);
        llCalender = (LinearLayout) view.findViewById(R.id.llCalender);
        llCourseList = (LinearLayout) view.findViewById(R.id.llCourseList);
        ivStatusIcon = (ImageView) view.findViewById(R.id.ivStatusIcon);
        mListView = (ListView) view.findViewById(R.id.course_list_listview);
    }

    /**
     * 初始化日历控制器
     */
    private void initCalendarView() {
        mCalendarView = new WeekCalendarView(getActivity(), mCourseStartTime, mCourseEndTime);
        llCalender.addView(mCalendarView);
        // Each date chosen on the calendar reloads the display through loadData; the formatted
        // date is only logged.
        mCalendarView.setChangeCalendarInterface(new WeekCalendarView.ChangeCalendar() {
            @Override
            public void onChange(long selTime) {
                SimpleDateFormat sim = new SimpleDateFormat("yyyy年MM月dd日");
                LogUtils.e("abcdef", "----------CrouseTableFragment---------------" + sim.format(new Date(selTime)));
                loadData(selTime);
            }
        });
    }

    /**
     * 功能: 加载ListView的头部View
     *
     * @return
     */
    public View initHeaderView() {
        // The header starts collapsed: the content and collapse button are hidden and only the
        // expand button shows, which matches isZhankai being false at first.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.include_teacherknow_view, null);
        mContentView = (LinearLayout) headView.findViewById(R.id.content_view);
        mZhankaiBtn = (LinearLayout) headView.findViewById(R.id.zhankai);
        mShouqiBtn = (LinearLayout) headView.findViewById(R.id.shouqi);
        mMicroLessonUseSuggestionTv = (TextView) headView.findViewById(R.id.micro_lesson_use_suggestion);
        mGoodTeacerKnowTv = (TextView) headView.findViewById(R.id.content_textview_goodteacher_know);
        mTitleTinyCourseTv = (TextView) headView.findViewById(R.id.title_tiny_course_use_tv);
        mTeacherKnowTv = (TextView) headView.findViewById(R.id.teacher_know_text);
        mTeacherKnowIcon = (ImageView) headView.findViewById(R.id.img_one);
        mZhankaiBtn.setOnClickListener(this);
        mShouqiBtn.setOnClickListener(this);
        mContentView.setVisibility(View.GONE);
        mShouqiBtn.setVisibility(View.GONE);
        return headView;
    }

    /**
     * 复习课显示
     */
    private void setFridayView() {
        mTeacherKnowTv.setText("复习建议");
        mTeacherKnowIcon.setImageResource(R.drawable.icon_review);
        llCourseList.setVisibility(View.VISIBLE);
        llCalender.setVisibility(View.VISIBLE);
        // showContent makes the collapse button visible, and the next line hides it again. The
        // order matters: on a review day the tips stay expanded and cannot be collapsed, while
        // isZhankai is left unchanged.
        showContent();
        mShouqiBtn.setVisibility(View.GONE);
        llLoadingError.setVisibility(View.GONE);
        mTitleTinyCourseTv.setVisibility(View.GONE);
        mMicroLessonUseSuggestionTv.setVisibility(View.GONE);
    }

    /**
     * 有课程辅助信息时的显示
     */
    private void setOtherView() {
        mTeacherKnowTv.setText("好老师,要知道");
        mTeacherKnowIcon.setImageResource(R.drawable.icon_know);
        // The panel is restored to the state the user last chose by tapping, so moving between
        // days keeps it expanded or collapsed.
        if (isZhankai) {
            showContent();
        } else {
            hideContent();
        }
        // These list and error-panel visibilities are temporary. loadData always follows with
        // setHaveLesson, setNoLesson or setFridayView, which set them again.
        llCourseList.setVisibility(View.GONE);
        llLoadingError.setVisibility(View.VISIBLE);
        mTitleTinyCourseTv.setVisibility(View.VISIBLE);
        mMicroLessonUseSuggestionTv.setVisibility(View.VISIBLE);
    }


    /**
     * 功能: 给老师提示(ListView的头部View)
     *
     * @param teacherKnow
     */
    private void setGoodTeacherKnow(String teacherKnow) {
        mGoodTeacerKnowTv.setText(teacherKnow);
    }

    /**
     * 微课使用建议设置
     *
     * @param microLessonUseSuggestion
     */
    private void setmMicroLessonUseSuggestion(String microLessonUseSuggestion) {
        // An empty or missing suggestion hides both the heading and the text, instead of showing a
        // heading with no content.
        if (StringUtils.isEmpty(microLessonUseSuggestion)) {
            mTitleTinyCourseTv.setVisibility(View.GONE);
            mMicroLessonUseSuggestionTv.setVisibility(View.GONE);
        } else {
            mTitleTinyCourseTv.setVisibility(View.VISIBLE);
            mMicroLessonUseSuggestionTv.setVisibility(View.VISIBLE);
            mMicroLessonUseSuggestionTv.setText(microLessonUseSuggestion);
        }
    }

    private void showContent() {
        // The scale animation starts on the content before it is made visible.
        Animation showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_zhankai);
        mContentView.startAnimation(showAnim);
        mZhankaiBtn.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mShouqiBtn.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        mZhankaiBtn.setVisibility(View.VISIBLE);
        mShouqiBtn.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }


    private void initListView() {
        // The header is added before setAdapter, which ListView requires on older Android
        // versions. The first adapter wraps the still-empty list until loadData fills it.
        View headView = initHeaderView();
        mListView.addHeaderView(headView);
        mAdapter = new CourseListAdapter(data, getActivity(), mClassId, mBoxInfo);// mBoxInfo为盒子类型
        mListView.setAdapter(mAdapter);
        loadData(mCalendarView.getSelectTime());
    }

    private void loadData(long time) {
        // Decision order: with no CourseAssist record for the date the no-lesson page shows. With
        // a record and courses, the list and tips show. With a record but no courses, a non-empty
        // remark gives the review view, and an empty remark gives the no-lesson page.
        CourseAssist courseAssist = CourseTableUpdate.getCourseAssist(simpleDateFormat.format(new Date(time)), mClassType);
        if (courseAssist == null) {
            setNoLesson();
        } else {
            setOtherView();
            // Clearing the old list also empties the current adapter, which still refers to it,
            // before the reference is replaced with the new day's list.
            data.clear();
            data = CourseTableUpdate.getCourseTableByDate(simpleDateFormat.format(new Date(time)), mClassType, mBoxSSID);//根据不同的BoxSSID,获取对应盒子类型课程表

            if (!CheckUtils.isEmptyList(data)) {
                setHaveLesson();
                setGoodTeacherKnow(courseAssist.getNeedKnow());
                setmMicroLessonUseSuggestion(courseAssist.getPropose());
                // A new adapter is built on the new list, because the old adapter still holds the
                // cleared list.
                mAdapter = new CourseListAdapter(data, getActivity(), mClassId, mBoxInfo); // mBoxInfo为盒子类型
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

            } else {
                if (StringUtils.isEmpty(courseAssist.getRemark())) {
                    setNoLesson();
                } else {
                    // The remark goes into the tips text. The adapter here still holds the list
                    // cleared earlier, so notifying shows an empty course list.
                    setFridayView();
                    setGoodTeacherKnow(courseAssist.getRemark());
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private boolean isFriday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (calendar.get(calendar.DAY_OF_WEEK) == 6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载并设置错误页面
     */
    private void setLoadingError() {
        // Load errors hide both the calendar and the list, so no other date can be picked.
        llLoadingError.setVisibility(View.VISIBLE);
        llCalender.setVisibility(View.GONE);
        llCourseList.setVisibility(View.GONE);

        if (whereFrom.equals("1")) {
            tvStatusMsg.setText("课程表加载失败!\n可先用课程库上课。");
        } else if (whereFrom.equals("0")) {
            tvStatusMsg.setText("课程表加载失败!\n可先用课程库看教案。");
        }
        ivStatusIcon.setImageResource(R.drawable.icon_loading_error);
    }

    /***
     * 没有课程时加载页面
     */
    private void setNoLesson() {
        // The calendar stays visible on a day with no lessons, so another date can still be
        // selected.
        llLoadingError.setVisibility(View.VISIBLE);
        llCalender.setVisibility(View.VISIBLE);
        llCourseList.setVisibility(View.GONE);

        if (whereFrom.equals("1")) {
            tvStatusMsg.setText("如需上课，请点击课程库进行选课");
        } else if (whereFrom.equals("0")) {
            tvStatusMsg.setText("如需备课，请点击课程库进行选课");
        }
        ivStatusIcon.setImageResource(R.drawable.icon_no_lesson);
    }

    /**
     * 课程表有数据的情况
     */
    private void setHaveLesson() {
        // The error panel is hidden, and the calendar and course list are shown.
        llLoadingError.setVisibility(View.GONE);
        llCalender.setVisibility(View.VISIBLE);
        llCourseList.setVisibility(View.VISIBLE);
    }


    /**
     * Expanded state of the tips panel, changed only by the header buttons and read by
     * setOtherView on each date change.
     */
    boolean isZhankai = false;

    @Override
    public void onClick(View v) {
        // Both header buttons update isZhankai before changing the panel. The analytics event name
        // depends on whereFrom, and other values record nothing.
        switch (v.getId()) {
            case R.id.zhankai:
                isZhankai = true;
                if (whereFrom.equals("1")) {
                    UT.event(getActivity(), "course_schedule_tips_opentouch", new HashMap<String, String>());
                } else if (whereFrom.equals("0")) {
                    UT.event(getActivity(), "teaching_good_teacher_known_expand_touch", new HashMap<String, String>());
                }
                showContent();
                break;
            case R.id.shouqi:
                isZhankai = false;
                if (whereFrom.equals("1")) {
                    UT.event(getActivity(), "course_schedule_tips_closetouch", new HashMap<String, String>());
                } else if (whereFrom.equals("0")) {
                    UT.event(getActivity(), "teaching_good_teacher_known_shrink_touch", new HashMap<String, String>());
                }
                hideContent();
                break;
        }
    }

}

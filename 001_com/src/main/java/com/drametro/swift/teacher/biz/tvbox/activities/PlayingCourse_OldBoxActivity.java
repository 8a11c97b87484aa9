/*
 * Shows a lesson's steps in a list and drives playback elsewhere by broadcasting commands with the
 * action "action_hope_service". It listens on the same action for the current step, progress and
 * finish commands. The intent's course type picks the layout: type 0 flattens every stage's steps
 * into the list under a goal and preparations header, and type 1 shows only a goal header with no
 * steps. The intent's whereFrom value picks when teaching starts: at once for a class begin, or
 * only after the close button is pressed when opened from a lesson plan. Fling and double-tap
 * gestures on the root view, and the volume keys, become broadcast commands. The receiver is
 * registered in onResume and unregistered in onPause, and create, resume and stop are announced
 * through TeachCtx.
 */
package com.drametro.swift.teacher.biz.tvbox.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.TeachListAdapter2;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.biz.teachnew.utils.JASaveManager;
import com.drametro.swift.teacher.biz.tvbox.views.SwitchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PlayingCourse_OldBoxActivity extends HBaseActivity implements View.OnClickListener {
    private LinearLayout mShowStepLinear;
    private ListView mCourseStepList;
    private TextView mTitleText;
    private TextView mShowStepNumText;

    /**
     * Read from the EXTRA_LESSON parcelable extra. When it is null, the list gets no adapter and
     * the title is left unchanged.
     */
    public Lesson mLesson;

    private static final String TAG = PlayingCourse_OldBoxActivity.class.getSimpleName();

    /**
     * Stays -1 when the extra is absent. Only CLICK_CLASS_BEGIN and CLICK_LESSON_PLAN change the
     * screen's setup.
     */
    private int whereFrom = -1;
    /**
     * True while teaching is running. It decides whether the back and close buttons ask to exit or
     * start the lesson.
     */
    private boolean isStartPlaying = true;
    public static final String INTENT_WHERE_FROM_KEY = "whereFrom";

    private SwitchView mSwitchView;

    private View mTranslateView;
    private LinearLayout mRootView;
    public static final String EXTRA_LESSON = "extra_xml_name";
    public static final String EXTRA_COURSETYPE = "EXTRA_COURSETYPE";
    /**
     * Copied from EXTRA_COURSETYPE and passed as the TinyLesson type when a tiny lesson starts;
     * the value "game" sets isGame.
     */
    public String mType;

    private BroadcastReceiver mReceiver;

    public static final int CLICK_CLASS_BEGIN = 1;
    public static final int CLICK_LESSON_PLAN = 2;
    public static final String INTENT_VALUE_FROM_SERVER = "value_is_from_server";
    public static final String EXTRA_COURSE = "extra_couseid";
    public static final String INTENT_COURSE_TYPE = "course_type";
    private Context mContext;
    /**
     * Flat, ordered list of the lesson's steps. An index here matches an adapter row, and list
     * positions add the header view count on top.
     */
    private List<Step> mStepList;

    /**
     * 0 for a staged course and 1 for a tiny one; any other value, including the -1 default,
     * matches neither branch in getIntentData.
     */
    public int mCourseType = -1;
    private GestureDetector mGestureDetector;

    private boolean isGame = false;

    private TeachListAdapter2 mAdapter;
    private ProgressDialog mDialog;
    private TextView mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_playing_course);

        mContext = this;
        mDialog = new ProgressDialog(this);
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
        // Must come after mContext is assigned, because broadCreate passes mContext to TeachCtx.
        broadCreate();

        // Only created here; it is registered in onResume, so no broadcast arrives before the
        // screen resumes.
        mReceiver = new MyBroadcastReceiver();
        whereFrom = getIntent().getIntExtra(INTENT_WHERE_FROM_KEY, -1);
        mCourseType = getIntent().getIntExtra(INTENT_COURSE_TYPE, -1);
        // initView must run before setWithWhereFrom and getIntentData, which use the views it
        // looks up.
        initView();
        setWithWhereFrom();

        mLesson = getIntent().getParcelableExtra(EXTRA_LESSON);

        getIntentData(mLesson);
    }

    /**
     * Builds mStepList from the lesson, adds the header that fits the course type, attaches the
     * adapter and sets the title; mType is read even when the lesson is null.
     */
    private void getIntentData(Lesson lesson) {
        mStepList = new ArrayList<>();
        if (lesson != null) {
            switch (mCourseType) {
                //课程大纲
                case 0:
                    List<Stage> stageList = lesson.getStages();
                    // Flattens stages in order: two stages holding 2 and 3 steps give five
                    // entries, positions 0 to 4.
                    for (Stage stage : stageList) {
                        List<Step> stepList = stage.getSteps();
                        for (Step step : stepList) {
                            mStepList.add(step);
                        }
                    }


                    mSwitchView.setmToggleIsVisible(false);
                    initCourseTeSeHeadView();

                    // In lesson-plan mode the step counter stays hidden until the close button
                    // starts teaching.
                    if (whereFrom != CLICK_LESSON_PLAN) {
                        mShowStepLinear.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (!CheckUtils.isEmptyList(mStepList)) mStepList.clear();
                    initCourseTinyHeadView();
                    mSwitchView.setmToggleIsVisible(false);
                    mShowStepLinear.setVisibility(View.GONE);
                    break;

            }


            // Created for every course type: type 1 leaves the list empty, so only the header row
            // shows, and other types get no header at all.
            mAdapter = new TeachListAdapter2(mContext);
            mAdapter.setSteps(mStepList, 0);
            mCourseStepList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the first step row, which sits just after the header rows.
            mCourseStepList.smoothScrollToPosition(mCourseStepList.getHeaderViewsCount()
                    + 0);
            mTitleText.setText(lesson.getName());
        }
        mType = getIntent().getStringExtra(EXTRA_COURSETYPE);
        if (mType != null) {
            if (mType.equals("game")) {
                isGame = true;
            } else {
                isGame = false;
            }
        }

    }


    /**
     * Adds a header with the lesson goal and preparations, hiding each text view whose value is
     * empty. It is called before getIntentData sets the adapter, the order older ListView versions
     * require for headers.
     */
    private void initCourseTeSeHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_header, null);
        TextView show_content_textview = (TextView) headView.findViewById(R.id.goal_textview);
        show_content_textview.setTextColor(
                getResources().getColor(R.color.color_allcontent_textcolor));
        TextView prepare_textview = (TextView) headView.findViewById(R.id.prepare_textview);
        prepare_textview.setTextColor(
                getResources().getColor(R.color.color_allcontent_textcolor));

        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                show_content_textview.setVisibility(View.GONE);
            } else {
                show_content_textview.setVisibility(View.VISIBLE);
                show_content_textview.setText(mLesson.getGoal());
            }
            if (StringUtils.isEmpty(mLesson.getPreparations())) {
                prepare_textview.setVisibility(View.GONE);
            } else {
                prepare_textview.setVisibility(View.VISIBLE);
                prepare_textview.setText(mLesson.getPreparations());
            }
        }
        mCourseStepList.addHeaderView(headView);
    }

    /**
     * Tiny-course header: shows only the goal, hidden when the goal is empty.
     */
    private void initCourseTinyHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_tiny, null);
        TextView show_content_textview = (TextView) headView.findViewById(R.id.show_content_textview);
        show_content_textview.setTextColor(
                getResources().getColor(R.color.color_allcontent_textcolor));
        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                show_content_textview.setVisibility(View.GONE);
            } else {
                show_content_textview.setVisibility(View.VISIBLE);
                show_content_textview.setText(mLesson.getGoal());
            }
        }
        mCourseStepList.addHeaderView(headView);
    }

    /**
     * Maps a course mime type to the course type used by this screen (0 core, 1 tiny).
     *
     * @param type           the course mime type
     * @param default_course value returned for any other type
     * @return the course type
     */
    private int getCourseType(JASaveManager.CourseMimeType type, int default_course) {
        // RES and TINY both map to 1 and CORE to 0; any other constant returns default_course
        // unchanged.
        int result_type = default_course;
        switch (type) {
            case CORE:
                result_type = 0;
                break;
            case RES:
                result_type = 1;
                break;
            case TINY:
                result_type = 1;
                break;
            default:
                break;
        }

        return result_type;
    }


    /**
     * Looks up the views and wires the click, touch and switch listeners. It is called before the
     * intent data is read.
     */
    private void initView() {
        findViewById(R.id.prompt_teacher_course_sync_parents).setVisibility(View.GONE);
        mCourseStepList = (ListView) findViewById(R.id.playing_course_list);
        mSwitchView = (SwitchView) findViewById(R.id.playing_course_switchview);
        mCloseBtn = (TextView) findViewById(R.id.close_symbol);
        mCloseBtn.setOnClickListener(this);
        findViewById(R.id.back_symbol).setOnClickListener(this);
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        mTranslateView = findViewById(R.id.translate_view);
        mShowStepLinear = (LinearLayout) findViewById(R.id.show_step_num_linear);
        mShowStepNumText = (TextView) findViewById(R.id.step_count_info_textview);
        mTitleText = (TextView) findViewById(R.id.title_textview);
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes ACTION_DOWN, which the root view needs to keep getting
                // the rest of the gesture for the fling and double-tap detector.
                mGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Toggling the switch shows or hides the overlay view, then scrolls back to the current
        // step: for step 3 with one header row, position 4.
        mSwitchView.setmClickInterface(new SwitchView.OnClickOpenInterface() {
            @Override
            public void onClick(boolean isOpen) {
                if (isOpen) {
                    mTranslateView.setVisibility(View.VISIBLE);
                } else {
                    mTranslateView.setVisibility(View.GONE);
                }
                mCourseStepList.smoothScrollToPosition(
                        mAdapter.getCurrentStepPosition() + mCourseStepList.getHeaderViewsCount());
            }

            @Override
            public void clickToggle(int count) {

            }
        });
    }

    /**
     * Values other than the two click constants leave isStartPlaying true and the close label as
     * laid out.
     */
    private void setWithWhereFrom() {
        if (whereFrom == CLICK_CLASS_BEGIN) {
            mCloseBtn.setText("结束");
            isStartPlaying = true;
        } else if (whereFrom == CLICK_LESSON_PLAN) {
            isStartPlaying = false;
            lookupJAUISetting();
        }
    }

    /**
     * only the lesson plan call the Activity ,does not have to start playing the course that all set is invisible
     */
    private void lookupJAUISetting() {
        // Hides the switch, step counter and gesture root view, so no gesture commands can be sent
        // before teaching starts.
        mCloseBtn.setText("上课");
        mSwitchView.setVisibility(View.GONE);
        mShowStepLinear.setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_symbol:
                // During teaching, back asks for confirmation before exiting; otherwise the screen
                // just closes.
                if (isStartPlaying) {
                    AlertDialog dialog = getDialog();
                    dialog.show();
                } else {

                    finish();
                }
                break;
            case R.id.close_symbol:
                // The first press in lesson-plan mode starts teaching and restores the hidden
                // views; while teaching, the same button asks to exit.
                if (!isStartPlaying) {
                    isStartPlaying = true;
                    mCloseBtn.setText("结束");
                    mSwitchView.setVisibility(View.VISIBLE);
                    mRootView.setVisibility(View.VISIBLE);
                    if (mLesson != null && (mCourseType == 0)) {
                        mShowStepLinear.setVisibility(View.VISIBLE);

                        Bundle bundle = new Bundle();
                        bundle.putString("type", "tesekecheng");
                        // Broadcasts the start of the full lesson, passing the lesson itself.
                        TeachCtx.broadIntent(this,
                                TeachCtx.BROAD_START_LESSON,
                                mLesson,
                                null,
                                null);
                    } else if (mLesson != null && mCourseType == 1) {
                        mShowStepLinear.setVisibility(View.GONE);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "weikecheng");
                        // A tiny lesson is started with only the lesson id and the mType string.
                        TinyLesson tinyLesson = new TinyLesson();
                        tinyLesson.id = mLesson.getId();
                        tinyLesson.type = mType;
                        tinyStart(tinyLesson);
                    }
                } else {

                    AlertDialog dialog = getDialog();
                    dialog.show();
                }

                break;
        }
    }


    /**
     * Shows a one-button hint dialog that the confirm button dismisses.
     */
    private void initAlertDialog(Context context) {
        final StrongHintsDialog dialog = new StrongHintsDialog(context);
        dialog.setValue("您的宝盒中还没有这堂课程,请您将宝盒连接上网线进行升级!");
        dialog.setSureBtnValue("知道了");

        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds a new dialog on each call. Confirm calls exit, which broadcasts BROAD_EXIT and
     * finishes; cancel only dismisses.
     */
    private AlertDialog getDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("确定要退出教学吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

    }

    /**
     * The lifecycle broadcasts pass this activity's class instead of a lesson.
     */
    private void broadStop() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP,
                null, this.getClass(), null);
    }

    private void broadResume() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_RESUME,
                null, this.getClass(), null);
    }

    private void broadCreate() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_CREATE,
                null, this.getClass(), null);
    }


    /**
     * Linear search matching both step id and stage id, so a step is found only within its own
     * stage. Returns the first matching index, or logs and returns -1 when nothing matches or the
     * list is null.
     */
    private int getStepPosition(int stepId, int stageId) {
        if (mStepList != null) {
            for (int i = 0; i < mStepList.size(); ++i) {
                Step tmp = mStepList.get(i);
                if (tmp.getId() == stepId && tmp.getStageId() == stageId) {
                    return i;
                }
            }
        }
        LtLog.e(TAG, "getStepposition error: steplist:" + mStepList);
        return -1;
    }

    /**
     * Progress updates are dropped until the adapter exists.
     */
    private void updateProgress(int progress) {
        if (mAdapter != null) {
            mAdapter.updateProgress(progress);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Announces the resume, then registers for commands on each resume. On API 33 and above
        // the receiver is not exported, so it only gets broadcasts from this app.
        broadResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so commands are handled only while the screen is in
        // the foreground.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Announces the stop through TeachCtx each time the screen leaves view.
        broadStop();
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing command extra reads as 0, which matches no case.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            Parcelable parcelextra = intent.getParcelableExtra("Parcelable_extra_data");
            Serializable serialable = intent.getSerializableExtra("Serializable_extra_data");
            LtLog.i(TAG, "TeachActivity onReceive:" + cmd);
            switch (cmd) {
                // Highlights the reported step and scrolls its row, offset by the header count, to
                // 100 dp below the top over 100 ms. With density 2.0 the offset is (int)(200 +
                // 0.5) = 200 px, and the counter then shows pos + 1.
                case TeachCtx.BROAD_CURRENT_STEP: {
                    Step step = (Step) parcelextra;
                    int pos = getStepPosition(step.getId(), step.getStageId());
                    if (pos >= 0) {
                        mAdapter.setCurrentStep(pos);
                        mCourseStepList.smoothScrollToPositionFromTop(
                                mCourseStepList.getHeaderViewsCount()
                                        + pos, (int) (100 * mContext.getResources().getDisplayMetrics().density + 0.5f), 100);
                        setTextInfo(pos);
                        LtLog.i(TAG, "1smooth to postion:" + pos);
                    } else {
                        LtLog.e(TAG, "error current_step id:" + step.getId()
                                + "stageid:" + step.getStageId());
                    }
                }
                break;

                // Command 101 empties the step list; command 20 closes the screen.
                case 101:
                    mStepList.clear();
                    break;
                case 20:
                    finish();
                    break;
                case TeachCtx.BROAD_PROGRESS: {
                    // Progress arrives as a serializable Integer and is unboxed before it is
                    // passed to the adapter.
                    int seekbarProgress = (Integer) serialable;
                    updateProgress(seekbarProgress);
                }

                default:
                    break;
            }
        }

        /**
         * Rebuilds mStepList from the given lesson's stages in order, doing nothing when the
         * lesson is null.
         */
        private void addStep(Lesson lesson) {
            if (lesson != null) {
                mStepList.clear();
                List<Stage> stageList = lesson.getStages();
                for (Stage stage : stageList) {
                    List<Step> stepList = stage.getSteps();
                    for (Step step : stepList) {
                        mStepList.add(step);
                    }
                }
            }

        }
    }

    /**
     * Turns flings and double taps on the root view into playback commands.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Vertical movement is checked before horizontal, with a 100 px threshold. A fling
            // from y=300 to y=450 (+150) sends BROAD_SCREEN_BLACK even if it also moved far
            // sideways.
            if (e2.getY() - e1.getY() > 100) {
                LogUtils.e("abc", "------------下滑");
                sendCmd(TeachCtx.BROAD_SCREEN_BLACK);

            } else if (e2.getY() - e1.getY() < -100) {
                LogUtils.e("abc", "------------上滑");
                sendCmd(TeachCtx.BROAD_SCREEN_BRIGHT);

            } else if (e2.getX() - e1.getX() > 100) {
                LogUtils.e("abc", "------------右滑ok");
                sendCmd(TeachCtx.BROAD_NEXT);
            } else if (e2.getX() - e1.getX() < -100) {
                LogUtils.e("abc", "------------左滑");

                // A left swipe replays the current step only for a staged course, and only when
                // the adapter's current index is within the list.
                if(mCourseType == 0 && mAdapter.getCurrentStepPosition() < mStepList.size()) {
                    Step step = mStepList.get(mAdapter.getCurrentStepPosition());
                    sendCmdReplayCurrent(step, TeachCtx.BROAD_EXEC_STEP);
                }
            }
            // Always returns false, so the fling is not reported as consumed.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.e("abc", "------------双击ok");
            boolean isHandled = false;

            // A double tap sends BROAD_LAST for type 0 and BROAD_CLICK for type 1, and is reported
            // as handled only in those two cases.
            if (mCourseType == 0) {
               sendCmd(TeachCtx.BROAD_LAST);
                isHandled = true;
            }
           else if (mCourseType == 1) {
               sendCmd(TeachCtx.BROAD_CLICK);
                isHandled = true;
            }
            return isHandled;
        }

    }


    /**
     * The volume keys control playback volume through these broadcasts instead of the device
     * volume.
     */
    private void sendVolumeUp() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEUP);
        sendBroadcast(intent);
    }

    private void sendVolumeDown() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEDOWN);
        sendBroadcast(intent);
    }


    /**
     * Attaches the step under the same "Parcelable_extra_data" key the receiver reads.
     */
    private void sendCmdReplayCurrent(Step step, int cmd) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        intent.putExtra("Parcelable_extra_data", step);
        sendBroadcast(intent);

    }

    private void sendCmd(int cmd) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        sendBroadcast(intent);
    }

    /**
     * Broadcasts the exit before finishing, so the command goes out while the activity still
     * exists.
     */
    private void exit() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_EXIT);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Returns true for every key event, so no key reaches the default handling. Back shows the
     * exit dialog only on ACTION_DOWN, once per press, and the volume keys become broadcasts.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = getDialog();
            dialog.show();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            sendVolumeDown();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            sendVolumeUp();

        }
        return true;
    }

    /**
     * Fills the counter format with a 1-based index and the total: position 0 of 5 steps passes 1
     * and 5.
     */
    private void setTextInfo(int pos) {
        mShowStepNumText.setText(String.format(getString(R.string.string_step_count), pos + 1, mStepList.size()));
    }


    /**
     * 小课开始播放
     */
    private void tinyStart(TinyLesson lesson) {
        // Broadcasts the tiny-lesson start with the TinyLesson as the argument and no lesson.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_START_TINYLESSON, null, lesson, null);
    }

    /**
     * 小课的时候，停止播放
     */
    private void tinyStop() {
        // Sends the same stop broadcast as broadStop.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP, null, this.getClass(), null);
    }


}

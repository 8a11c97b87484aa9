/*
 * Shows the steps of one lesson from the launching intent and drives playback only through
 * broadcasts. It sends commands with TeachCtx.broadIntent or with "action_hope_service" intents,
 * and an inner receiver on that same action, registered in onResume and unregistered in onPause,
 * handles the replies. onCreate reads the extras, builds the list and its header, and uses
 * whereFrom to decide whether playback starts now. Course type 0 first asks for a saved step;
 * types 1 and 2 start straight away. Gestures and hardware keys become playback commands, and
 * returned step and progress updates move the adapter, scroll position and step counter.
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
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.adapter.TeachListAdapter2;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;
import com.drametro.swift.teacher.biz.teach.ltutils.LtXmlTool;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.biz.teachnew.dialogs.MemoryDialog;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;
import com.drametro.swift.teacher.biz.tvbox.views.SwitchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 上课演示界面入口
 *
 */
@Deprecated
public class TempPlayingCourseActivity extends HBaseActivity implements View.OnClickListener {
    private static final String TAG = TempPlayingCourseActivity.class.getSimpleName();
    public static final String EXTRA_COURSE = "extra_couseid";
    /**
     * Key of the Parcelable lesson model read into mLesson in onCreate.
     */
    public static final String EXTRA_LESSON = "extra_xml_name";
    /**
     * Key of an optional string extra: "game" sets isGame, any other non-null value clears it, and
     * absence leaves isGame at false.
     */
    public static final String EXTRA_COURSETYPE = "EXTRA_COURSETYPE";

    /**
     * Keys read in onCreate; missing int extras default to -1 and missing strings arrive as null,
     * replacing the empty-string initial values.
     */
    public static final String INTENT_CLASSID_KEY = "class_id";
    public static final String INTENT_COURSE_TYPE = "course_type";
    public static final String INTENT_VERSION_KEY = "version";
    public static final String INTENT_WHERE_FROM_KEY = "whereFrom";
    // 点击上课
    public static final int CLICK_CLASS_BEGIN = 1;
    // 点击教案
    public static final int CLICK_LESSON_PLAN = 2;
    // 跳转来源标识
    private int whereFrom = -1;
    // 默认为开始播放课程界面
    private boolean isStartPlaying = true;
    /**
     * Course type from the intent: 0 plays through the history request and playSubClass, 1 through
     * playMicClass, 2 through playResClass; -1 or any other value starts nothing and makes double
     * tap unhandled.
     */
    public int mCourseType = -1;
    private boolean isGame = false;

    private String mClassId = "";
    private String mVersion = "";
    private Context mContext;
    // 关闭按钮
    private TextView mCloseBtn;
    private LtXmlTool mXmlTool;
    /**
     * Every step of every stage in stage order; an index here equals the adapter position, which
     * sits after the list's header views in the ListView. Stays empty for types 1 and 2.
     */
    private List<Step> mStepList;
    public String mType;
    private TeachListAdapter2 mAdapter;
    /**
     * receiver to handle the playing broadcast
     */
    private BroadcastReceiver mReceiver;
    /**
     * the list view for show all step lists
     */
    private ListView mCourseStepList;
    // 进度Dialog
    private ProgressDialog mDialog;
    // 翻译View
    private View mTranslateView;
    // 滑动事件
    private GestureDetector mGestureDetector;
    // 根布局
    private LinearLayout mRootView;
    /**
     * Toggle whose callbacks show or hide the translation view and forward a loop count.
     */
    private SwitchView mSwitchView;
    // 显示第几个步骤
    private LinearLayout mShowStepLinear;
    // 显示步骤信息
    private TextView mShowStepNumText;
    // 当前播放的课程标题
    private TextView mTitleText;
    /**
     * Lesson from the intent; when null no adapter is created and mAdapter stays null.
     */
    public TempLessonModel mLesson;

    private Calendar mStartCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 除去标题栏需在setContentView之前调用
        setContentView(R.layout.ac_playing_course);
        mContext = this;
        mStartCalendar = Calendar.getInstance();
        mDialog = new ProgressDialog(this);
        mXmlTool = new LtXmlTool();
        mXmlTool.init();
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
        // The receiver is only registered in onResume, so broadcasts arriving during onCreate
        // never reach this screen's receiver.
        broadCreate();
        mReceiver = new MyBroadcastReceiver();

        whereFrom = getIntent().getIntExtra(INTENT_WHERE_FROM_KEY, -1);
        mClassId = getIntent().getStringExtra(INTENT_CLASSID_KEY);
        mVersion = getIntent().getStringExtra(INTENT_VERSION_KEY);
        mCourseType = getIntent().getIntExtra(INTENT_COURSE_TYPE, -1);
        // initView must run before setWithWhereFrom and getIntentData, because both use the views
        // it looks up. setWithWhereFrom must also precede the check below, since it sets
        // isStartPlaying.
        initView();
        // 设置来源跳转区域显示
        setWithWhereFrom();

        mLesson = getIntent().getParcelableExtra(EXTRA_LESSON);
        // Relies on mCourseType having been read above, as the header and list built here depend
        // on it.
        getIntentData(mLesson);
        // Playback starts only while isStartPlaying is true, so whereFrom 2 with type 1 keeps the
        // screen hidden until the close button is pressed.
        if (mCourseType == 0 && isStartPlaying) {
            // 这里是上课
            requestHistoryStep();
        } else if (mCourseType == 1 && isStartPlaying) {
            playMicClass();
        } else if (mCourseType == 2 && isStartPlaying) {
            playResClass();
        }

    }


    /**
     * request for the history step
     */
    private void requestHistoryStep() {
        // Sends command 128 with the lesson and a list holding the account phone number at index 0
        // and the string "0" at index 1. The receiver's BROAD_INTNET_HISTORY_STEP case then starts
        // from step 0 or offers the resume dialog.
        ArrayList<String> data = new ArrayList<String>();
        data.add(0, AppCtx.getInstance().mAccountInfo.getPhoneNo());
        data.add(1, "0");
        TeachCtx.broadIntent(this, 128, mLesson, null, data);

    }

    private void getIntentData(TempLessonModel lesson) {
        // Replaced on every call, so any earlier steps are dropped before the switch below fills
        // it.
        mStepList = new ArrayList<Step>();
        if (lesson != null) {
            switch (mCourseType) {
                case 0:
                    List<Stage> stages = lesson.getStages();
                    // Flattening gives each step its running number across the lesson; stages of 3
                    // and 2 steps give positions 0 to 4, with position 3 being the first step of
                    // the second stage.
                    for (Stage stage : stages) {
                        List<Step> steps = stage.getSteps();
                        for (Step step : steps) {
                            mStepList.add(step);
                        }
                    }
                    mSwitchView.setmToggleIsVisible(false);
                    initCourseTeSeHeadView();
                    // The step counter stays hidden in lesson-plan mode; the close button reveals
                    // it later.
                    if (whereFrom != CLICK_LESSON_PLAN) {
                        mShowStepLinear.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                case 2:
                    if (!CheckUtils.isEmptyList(mStepList)) {
                        mStepList.clear();
                    }
                    // 微课程头部
                    initCourseTinyHeadView();
                    mSwitchView.setmToggleIsVisible(true);
                    mShowStepLinear.setVisibility(View.GONE);
                    break;

            }
            // A new adapter starting at index 0; built only for a non-null lesson.
            mAdapter = new TeachListAdapter2(mContext);
            mAdapter.setSteps(mStepList, 0);
            mCourseStepList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // The first step sits after the header added above, so the header count is its
            // ListView position.
            mCourseStepList.smoothScrollToPosition(mCourseStepList.getHeaderViewsCount() + 0);
            // 设置标题
            mTitleText.setText(lesson.getName());
        }
        // Read even when the lesson is null.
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
     * 特色课程
     */
    private void initCourseTeSeHeadView() {
        // Every call adds one more header to the list, shifting each step's ListView position by
        // one; all scroll calls add getHeaderViewsCount for that reason.
        View listViewHeader = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_header, null);
        TextView goalTextview = (TextView) listViewHeader.findViewById(R.id.goal_textview);
        goalTextview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        TextView prepareTextview = (TextView) listViewHeader.findViewById(R.id.prepare_textview);
        prepareTextview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        // Goal and preparation rows are hidden when their text is empty; with a null lesson both
        // keep the layout's default visibility.
        if (mLesson != null) {
            // 设置课程目标
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                goalTextview.setVisibility(View.GONE);
            } else {
                goalTextview.setVisibility(View.VISIBLE);
                goalTextview.setText(mLesson.getGoal());
            }
            // 设置准备状态
            if (StringUtils.isEmpty(mLesson.getPreparations())) {
                prepareTextview.setVisibility(View.GONE);
            } else {
                prepareTextview.setVisibility(View.VISIBLE);
                prepareTextview.setText(mLesson.getPreparations());
            }
        }
        mCourseStepList.addHeaderView(listViewHeader);
    }

    /**
     * 微课程与资源课程
     */
    private void initCourseTinyHeadView() {
        // Header for types 1 and 2 showing only the goal, hidden when empty; it is added to the
        // list like the other header.
        View listViewHeader = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_tiny, null);
        TextView contentView = (TextView) listViewHeader.findViewById(R.id.show_content_textview);
        contentView.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(mLesson.getGoal());
            }
        }
        mCourseStepList.addHeaderView(listViewHeader);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Looks up every view field and wires listeners; nothing else in this screen may touch
        // these fields before this runs.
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

        // 滑动事件
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims the touch from the down event onward, so the detector
                // receives the whole sequence it needs to spot flings and double taps.
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        mSwitchView.setmClickInterface(new SwitchView.OnClickOpenInterface() {

            @Override
            public void onClick(boolean isVisible) {
                if (isVisible) {// 显示翻译
                    mTranslateView.setVisibility(View.VISIBLE);
                } else {
                    mTranslateView.setVisibility(View.GONE);
                }

                // After showing or hiding the translation view, the list returns to the current
                // step, offset by the header count.
                mCourseStepList.smoothScrollToPosition(mAdapter.getCurrentStepPosition()
                        + mCourseStepList.getHeaderViewsCount());

            }

            @Override
            public void clickToggle(int loopCount) {
                setLoopPlaying(loopCount);

            }
        });
    }

    /**
     * 循环播放
     *
     * @param loopCount
     */
    private void setLoopPlaying(int loopCount) {
        // Wraps the count in a one-item list and sends BROAD_SET_LOOP_PLAYING with no lesson or
        // fourth argument.
        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(0, loopCount);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SET_LOOP_PLAYING, null, null, data);

    }

    /**
     * 设置来源
     */
    private void setWithWhereFrom() {
        // Any other whereFrom, including the default -1, leaves isStartPlaying true and the button
        // text unchanged, so playback starts.
        if (CLICK_CLASS_BEGIN == whereFrom) {
            mCloseBtn.setText("结束");
            isStartPlaying = true;
        } else if (CLICK_LESSON_PLAN == whereFrom) {
            isStartPlaying = false;
            lookupJAUISetting();
        }
    }

    /**
     * 查看教案
     */
    private void lookupJAUISetting() {
        // Lesson-plan mode: the button becomes "上课", and the toggle, step counter and the root
        // view that takes gestures are hidden until it is pressed.
        mCloseBtn.setText("上课");
        mSwitchView.setVisibility(View.GONE);
        mShowStepLinear.setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_symbol:
                // The first press in lesson-plan mode switches to playing once and restores the
                // views lookupJAUISetting hid. It then starts playback by course type; with a null
                // lesson the views appear but nothing plays. Later presses only ask to exit.
                if (!isStartPlaying) {
                    isStartPlaying = true;
                    mCloseBtn.setText("结束");
                    mSwitchView.setVisibility(View.VISIBLE);
                    mRootView.setVisibility(View.VISIBLE);
                    if (mLesson != null && mCourseType == 0) {
                        mShowStepLinear.setVisibility(View.VISIBLE);
                        requestHistoryStep();

                    } else if (mLesson != null && mCourseType == 1) {
                        mShowStepLinear.setVisibility(View.GONE);
                        playMicClass();
                    } else if (mLesson != null && mCourseType == 2) {
                        mShowStepLinear.setVisibility(View.GONE);
                        playResClass();
                    }
                } else {
                    // 弹出对话框
                    AlertDialog dialog = this.getDialog();
                    dialog.show();
                }
                break;
            case R.id.back_symbol:
                // Back asks for confirmation only while playing; in lesson-plan mode it closes at
                // once.
                if (isStartPlaying) {
                    AlertDialog dialog = this.getDialog();
                    dialog.show();
                } else {
                    this.finish();
                }
                break;
        }
    }

    /**
     * 弹出窗口
     */
    private void initAlertDialog(Context ctx) {
        // One-button notice that only dismisses itself on confirm.
        final StrongHintsDialog dialog = new StrongHintsDialog(ctx);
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
     * 退出提示
     */
    private AlertDialog getDialog() {
        // A new dialog on every call: only the positive button calls exit, which broadcasts
        // BROAD_EXIT and finishes, while the negative one just closes the dialog.
        return new AlertDialog.Builder(this).setTitle("").setMessage("确定要退出教学吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exit();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    /**
     * Lifecycle notices each pass this activity's class as the fourth argument, with no lesson and
     * no data.
     */
    private void broadStop() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    private void broadResume() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_RESUME, null, getClass(), null);
    }

    private void broadCreate() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_CREATE, null, getClass(), null);
    }

    /**
     * 显示历史播放进度对话框
     */
    private void showConnectFailDialog(final int currentStep) {

        // Index 0 resumes from currentStep, index 1 restarts from step 0, and the bottom button
        // closes the whole screen. The prompt string is formatted with currentStep and
        // mStepList.size() in that order.
        String oneText = getResources().getString(R.string.playing_course_history_one_btn);
        String twoText = getResources().getString(R.string.playing_course_history_two_btn);
        String[] data = {oneText, twoText};
        String text = getResources().getString(R.string.playing_course_history_prompt);
        String prompt = String.format(text, currentStep, mStepList.size());
        final MemoryDialog dialog = new MemoryDialog(this, data, prompt, "取消");
        dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {

            @Override
            public void clickListItemInterface(int index) {
                dialog.dismiss();
                if (index == 0) {
                    // 播放从上次中断的地方开始播放
                    playSubClass(currentStep);
                } else if (index == 1) {
                    // 重新开始上课
                    playSubClass(0);
                }

            }

            @Override
            public void clickBottomBtn() {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 播放特色课程
     */
    private void playSubClass(int currentStep) {
        // Sends BROAD_START_LESSON_NEW with the lesson and a list of course type 0 and the start
        // step, so resuming at step 5 sends [0, 5].
        Bundle data = new Bundle();
        data.putString("type", "tesekecheng");
        ArrayList<Integer> value = new ArrayList<Integer>();
        value.add(0, 0);
        value.add(1, currentStep);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON_NEW, mLesson, null, value);
    }

    /**
     * 播放微课程
     */
    private void playMicClass() {
        // Same command with [1, 0]: type 1 always starts from step 0.
        Bundle data = new Bundle();
        data.putString("type", "weikecheng");
        ArrayList<Integer> value = new ArrayList<Integer>();
        value.add(0, 1);
        value.add(1, 0);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON_NEW, mLesson, null, value);
    }

    /**
     * 播放资源课程
     */
    private void playResClass() {
        // Same command with [2, 0] for type 2.
        Bundle data = new Bundle();
        data.putString("type", "ziyuan");
        ArrayList<Integer> value = new ArrayList<Integer>();
        value.add(0, 2);
        value.add(1, 0);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON_NEW, mLesson, null, value);
    }

    /**
     * get the step position in list
     *
     * @param id
     * @param stageId
     * @return
     */
    private int getStepPosition(int id, int stageId) {
        // A step matches only when both its id and its stage id are equal, and the first match
        // wins. When nothing matches or the list is null, an error is logged and -1 returned,
        // which the caller treats as not found.
        if (mStepList != null) {
            for (int i = 0; i < mStepList.size(); i++) {

                Step tmp = mStepList.get(i);
                if (tmp.getId() == id && tmp.getStageId() == stageId) {
                    return i;
                }
            }
        }

        LtLog.e(TAG, "getStepposition error: steplist:" + mStepList);

        return -1;
    }

    private void updateProgress(int duration) {
        // With no lesson there is no adapter and the progress value is dropped.
        if (mAdapter != null) {
            mAdapter.updateProgress(duration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadResume();
        // The receiver is registered here and unregistered in onPause, so this screen reacts to
        // playback messages only while in the foreground. The pair must stay balanced, since
        // unregisterReceiver throws for a receiver that is not registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        // API 33 added the export flag to registerReceiver; RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    }

    /**
     * broadcast receiver to receive the message from the playing service
     *
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each message carries its command in "extra_cmd", 0 when absent, plus optional
            // Parcelable and Serializable payloads whose use depends on the command.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            Parcelable parcelable = intent.getParcelableExtra("Parcelable_extra_data");
            Serializable serializable = intent.getSerializableExtra("Serializable_extra_data");

            LtLog.i(TAG, "TeachActivity onReceive:" + cmd);
            switch (cmd) {
                // 播放服务已销毁
                case 20:
                    finish();
                    break;
                case 101:
                    // 下载新的微课
                    mStepList.clear();
                    break;

                // 当前步骤播放进度
                case TeachCtx.BROAD_PROGRESS:
                    // The Serializable payload holds the progress value passed on to the adapter.
                    Integer progress = (Integer) serializable;
                    updateProgress(progress);

                    break;
                // 当前播放步骤
                case TeachCtx.BROAD_CURRENT_STEP:
                    Step step = (Step) parcelable;

                    // The reported step is found by id and stage id, marked current, then scrolled
                    // to sit 100 dp below the list top over 100 ms. The dp are converted with
                    // rounding, so density 2.0 gives 200 px.
                    int pos = getStepPosition(step.getId(), step.getStageId());
                    if (pos >= 0) {
                        mAdapter.setCurrentStep(pos);

                        mCourseStepList.smoothScrollToPositionFromTop(
                                pos + mCourseStepList.getHeaderViewsCount(), (int) (100 * mContext.getResources().getDisplayMetrics().density + 0.5f), 100);

                        setTextInfo(pos);
                        LtLog.i(TAG, "1smooth to postion:" + pos);
                    } else {
                        LtLog.e(TAG, "error current_step id:" + step.getId() + "stageid:" + step.getStageId());
                    }
                    break;

                // 获取历史播放记录
                case TeachCtx.BROAD_INTNET_HISTORY_STEP:
                    // Index 0 holds the saved step: 0 starts from the beginning without asking,
                    // any other value opens the resume dialog, and an empty or missing list does
                    // nothing.
                    ArrayList<Integer> list = intent.getIntegerArrayListExtra("extra_data_list");
                    if (!CheckUtils.isEmptyList(list)) {
                        int currentStep = list.get(0);
                        if (currentStep == 0) {
                            // 从头开始
                            playSubClass(0);
                        } else {
                            // 播放历史记录
                            showConnectFailDialog(currentStep);
                        }
                    }
                    break;

            }

        }

        /**
         * Replaces mStepList with the flattened steps of the lesson, as getIntentData does for
         * type 0, but leaves the adapter untouched.
         */
        private void addStep(Lesson lesson) {
            if (lesson != null) {
                mStepList.clear();
                List<Stage> stages = lesson.getStages();
                for (Stage stage : stages) {
                    List<Step> steps = stage.getSteps();
                    for (Step step : steps) {
                        mStepList.add(step);
                    }
                }

            }

        }
    }

    /**
     * 手势监听类
     *
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public MyOnGestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.e("abc", "------------双击ok");
            boolean reslet = true;
            // Type 0 sends BROAD_LAST and types 1 and 2 send BROAD_CLICK; for any other type the
            // tap is reported as not handled.
            if (mCourseType == 0) {
                // 切换播放状态
                sendCmd(TeachCtx.BROAD_LAST);
            } else if (mCourseType == 1 || mCourseType == 2) {
                // 切换微课程播放状态
                sendCmd(TeachCtx.BROAD_CLICK);
            } else {
                reslet = false;
            }

            return reslet;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float upAndDown = e2.getY() - e1.getY();// 获得纵向偏移
            float leftAndRight = (e2.getX() - e1.getX()); // 获得横向偏移

            // The larger axis decides the direction, and the move must exceed 100 px along it. A
            // swipe of dx 150, dy 40 is a right swipe sending BROAD_NEXT, while dx -30, dy 120
            // goes down and sends BROAD_SCREEN_BLACK.
            if (Math.abs(leftAndRight) > Math.abs(upAndDown)) {
                if (leftAndRight > 100) {
                    LogUtils.e("abc", "------------右滑ok");
                    // 右划
                    sendCmd(TeachCtx.BROAD_NEXT);
                } else if (leftAndRight < -100) {
                    LogUtils.e("abc", "------------左滑");

                    // A left swipe acts only for type 0, re-sending the adapter's current step
                    // with BROAD_EXEC_STEP; the bound check keeps that index inside mStepList.
                    if (mCourseType == 0 && mAdapter.getCurrentStepPosition() < mStepList.size()) {
                        int position = mAdapter.getCurrentStepPosition();
                        Step step = mStepList.get(position);
                        sendCmdReplayCurrent(step, TeachCtx.BROAD_EXEC_STEP);
                    }
                }
            } else {
                if (upAndDown > 100) {
                    LogUtils.e("abc", "------------下滑");
                    sendCmd(TeachCtx.BROAD_SCREEN_BLACK);
                } else if (upAndDown < -100) {
                    // 上滑
                    LogUtils.e("abc", "------------上滑");
                    sendCmd(TeachCtx.BROAD_SCREEN_BRIGHT);
                }

            }

            // Returns false even after a command has been sent.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    /**
     * 音量+
     */
    private void sendVolumeUp() {
        // Built directly on the receiver's action rather than through TeachCtx.broadIntent.
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEUP);
        sendBroadcast(intent);
    }

    /**
     * 音量-
     */
    private void sendVolumeDown() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEDOWN);
        sendBroadcast(intent);
    }

    /**
     * Like sendCmd, but also attaches the step under the same Parcelable key the receiver reads.
     */
    private void sendCmdReplayCurrent(Step step, int cmd) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        intent.putExtra("Parcelable_extra_data", step);
        sendBroadcast(intent);
    }

    /**
     * 发送命令
     *
     * @param cmd
     */
    private void sendCmd(int cmd) {
        // A command with no payload, on the same action the receiver listens to.
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        sendBroadcast(intent);
    }

    /**
     * 点击返回退出
     */
    private void exit() {
        // Playback is told to exit before the screen closes; only the confirmation dialog's
        // positive button leads here.
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_EXIT);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down always opens the exit dialog, even in lesson-plan mode where the back
        // view would just finish.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = getDialog();
            dialog.show();
        }
        // Every key event returns true and skips default handling, so back never closes on its own
        // and volume keys only send BROAD_VOLUMEDOWN or BROAD_VOLUMEUP.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量-
            sendVolumeDown();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {// 音量+
            sendVolumeUp();
        }
        return true;
    }

    /**
     * 设置显示文本信息
     *
     * @param position
     */
    private void setTextInfo(int position) {
        // Shows a 1-based position with the total, so position 3 in a 10-step list is formatted
        // with 4 and 10.
        mShowStepNumText.setText(String
                .format(this.getString(R.string.string_step_count), position + 1, mStepList.size()));
    }

    private void tinyStart(TinyLesson tinyLesson) {
        // The tiny lesson goes in the fourth argument slot, where the lifecycle notices pass a
        // class.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_START_TINYLESSON, null, tinyLesson, null);
    }

    private void tinyStop() {
        // Sends the same BROAD_ACTIVIT_STOP notice as broadStop.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }
}

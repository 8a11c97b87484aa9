/*
 * Shows the steps of a lesson parsed from an XML plan file and acts as a remote control for a
 * playback service that it reaches through "action_hope_service" broadcasts. onCreate reads the
 * intent extras, sets up the UI for the entry mode given by whereFrom, then parses the plan file
 * into mLesson and fills the step ListView below a header. Outgoing commands go through
 * TeachCtx.broadIntent or sendBroadcast. Replies come into MyBroadcastReceiver, which is
 * registered only between onResume and onPause; it highlights the current step, updates progress
 * and handles history-step answers. Gestures on the root view and hardware keys become playback
 * commands, and isStartPlaying decides whether back or close asks for confirmation, starts the
 * lesson or just finishes.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
import com.drametro.swift.teacher.biz.teach.ltutils.ModuleTool;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.biz.teachnew.dialogs.MemoryDialog;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;
import com.drametro.swift.teacher.biz.teachnew.utils.JASaveManager;
import com.drametro.swift.teacher.biz.tvbox.views.SwitchView;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayingCourseActivity extends HBaseActivity implements View.OnClickListener {

    private static final String TAG = PlayingCourseActivity.class.getSimpleName();
    /**
     * Values of the whereFrom extra: CLICK_CLASS_BEGIN opens straight into teaching mode with the
     * close button reading "结束", while CLICK_LESSON_PLAN opens in preview mode with most controls
     * hidden.
     */
    public static final int CLICK_CLASS_BEGIN = 1;
    public static final int CLICK_LESSON_PLAN = 2;

    /**
     * Keys of the extras read in onCreate; a missing int extra falls back to -1 and a missing
     * boolean to false.
     */
    public static final String INTENT_CLASSID_KEY = "class_id";
    public static final String INTENT_VERSION_KEY = "version";
    public static final String INTENT_LESSONID_KEY = "lesson_id";
    public static final String INTENT_BOXINFO_KEY = "mBoxInfo";
    public static final String INTENT_WHERE_FROM_KEY = "whereFrom";
    public static final String INTENT_COURSE_TYPE = "course_type";
    public final static String INTENT_JIAOAN_FILEPATH = "jiaoan_file_path";
    public static final String INTENT_COURSE_ISDOWM = "is_down";

    public static final String EXTRA_LESSON = "extra_xml_name"; // extra_xml_name
    public static final String EXTRA_COURSE = "extra_couseid";
    public static final String EXTRA_COURSETYPE = "EXTRA_COURSETYPE";

    /**
     * Set only in the XML parse callback, so it stays null when no plan path is given, the file is
     * missing or the root does not hold exactly one lesson element.
     */
    public TempLessonModel mLesson;
    private TextView mCloseBtn;
    private TeachListAdapter2 mAdapter;
    private ListView mCourseStepList;
    private LtXmlTool mXmlTool;
    /**
     * Flat list of steps in stage order; an index here is the adapter position, and the ListView
     * row is that index plus getHeaderViewsCount().
     */
    private List<Step> mStepList;
    private Context mContext;

    private BroadcastReceiver mReceiver;
    private ProgressDialog mDialog;

    private GestureDetector mGestureDetector;
    private SwitchView mSwitchView;
    private LinearLayout mRootView;
    private View mTranslateView;
    private LinearLayout mShowStepLinear;

    private TextView mShowStepNumText;
    private TextView mTitleText;
    private int whereFrom = -1;
    private String mLessonId;

    /**
     * True while teaching is under way, when back and close ask to confirm exit; false in preview,
     * when back finishes at once and close starts the lesson.
     */
    private boolean isStartPlaying = true;
    /**
     * Taken in onCreate and not reset when the lesson is started later, so the one-minute check in
     * getDialog measures from screen creation.
     */
    private Calendar mStartCalendar;

    public int mCourseType = -1;//-1:无课程  0：精致课程  1:微课
    public String mType;//courceType
    private boolean isGame = false;
    private String mBoxInfo;
    private String mJiaoAnFilePath = "";
    /**
     * When false, pressing start only shows a hint that the box lacks this course, and playback
     * never begins.
     */
    private boolean mCourseIsDown = false;

    /**
     * Together with mLesson's id these form the "id,version,classId" record; an empty class id or
     * a version of -1 disables recording.
     */
    private String mClassId = "";
    private int mVersion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_playing_course);
        mContext = this;
        mStartCalendar = Calendar.getInstance();
        mDialog = new ProgressDialog(this);
        mXmlTool = new LtXmlTool();
        // The parser is initialised here, before startParse is called further down.
        mXmlTool.init();
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
        whereFrom = getIntent().getIntExtra(INTENT_WHERE_FROM_KEY, -1);
        mClassId = getIntent().getStringExtra(INTENT_CLASSID_KEY);
        mVersion = getIntent().getIntExtra(INTENT_VERSION_KEY, -1);
        mLessonId = getIntent().getStringExtra(INTENT_LESSONID_KEY);
        mBoxInfo = getIntent().getStringExtra(INTENT_BOXINFO_KEY);
        mCourseIsDown = getIntent().getBooleanExtra(INTENT_COURSE_ISDOWM, false);
        mCourseType = getIntent().getIntExtra(INTENT_COURSE_TYPE, -1);
        mJiaoAnFilePath = getIntent().getStringExtra(INTENT_JIAOAN_FILEPATH);
        // Announces creation with this class as payload, before any view or plan setup.
        broadCreate();
        // The receiver object is made once; it is registered in onResume with a filter of its own.
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hope_service");


        // initView must come first because setWithWhereFrom uses mCloseBtn and other views.
        // setWithWhereFrom may also replace mJiaoAnFilePath and mCourseType from the intent's data
        // URI, so it must run before the file check below.
        initView();
        setWithWhereFrom();
        // Any non-empty plan path forces preview mode, even when whereFrom was CLICK_CLASS_BEGIN.
        if (!StringUtils.isEmpty(mJiaoAnFilePath)) {
            isStartPlaying = false;
            File file = new File(mJiaoAnFilePath);
            if (file.exists()) {
                // The callback needs exactly one "lesson" element under the root; any other count
                // is only logged, and no list, header or title is built.
                mXmlTool.startParse(mJiaoAnFilePath, new LtXmlTool.XmlCallback() {
                    @Override
                    public void xmlEndEvent(LtXmlTool.XmlElement root) {
                        List<LtXmlTool.XmlElement> lesson = root.getElements("lesson");
                        if (lesson != null && lesson.size() == 1) {
                            mLesson = ModuleTool.parseNewLessonElement(lesson.get(0), 1);
                            if (mLesson != null) {
                                // The lesson id from the intent replaces whatever id the parsed
                                // lesson carried.
                                mLesson.setLessonId(mLessonId);
                                getIntentData(mLesson);
                            }
                        } else {
                            Log.e(TAG, "error xmlEndEvent------------------------------");
                        }
                    }
                });
            }
        }

        // A non-empty box info string is saved and announced right away.
        if (!StringUtils.isEmpty(mBoxInfo)) {
            handleQrCode(mBoxInfo);
        }
    }

    /**
     * Rebuilds mStepList and the list header from the parsed lesson according to mCourseType. Type
     * 0 lists every step with a goal/preparation header; type 1 leaves the list empty and uses the
     * single-text header; other values, such as -1, add no header and no steps. The adapter is
     * created afterwards, so each header is added before setAdapter. mType and isGame are read
     * from the intent even when the lesson is null.
     */
    private void getIntentData(TempLessonModel mLesson) {
        mStepList = new ArrayList<Step>();
        if (mLesson != null) {
            switch (mCourseType) {
                case 0:
                    //精致课程
                    for (Stage stage : mLesson.getStages()) {
                        for (Step step : stage.getSteps()) {
                            mStepList.add(step);
                        }
                    }

                    // Refined courses hide the loop toggle.
                    mSwitchView.setmToggleIsVisible(false);
                    initCourseTeSeHeadView();
                    // The step counter stays hidden in lesson-plan mode, where lookupJAUISetting
                    // already hid it.
                    if (whereFrom != PlayingCourseActivity.CLICK_LESSON_PLAN) {
                        mShowStepLinear.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    //微课播放
                    if (!CheckUtils.isEmptyList(mStepList)) {
                        mStepList.clear();
                    }
                    initCourseTinyHeadView();
                    // Micro courses show the toggle, whose clicks reach setLoopPlaying, and hide
                    // the step counter because there are no steps to count.
                    mSwitchView.setmToggleIsVisible(true);
                    mShowStepLinear.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            mAdapter = new TeachListAdapter2(mContext);
            mAdapter.setSteps(mStepList, 0);
            mCourseStepList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the first step row, which comes right after the header rows.
            mCourseStepList.smoothScrollToPosition(mCourseStepList.getHeaderViewsCount() + 0);


            mTitleText.setText(mLesson.getName());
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
     * Builds the header for refined courses. The goal and preparations texts are each hidden when
     * empty. Because the header is added to the ListView, every step row is shifted by
     * getHeaderViewsCount(), which every scroll call in this class adds.
     */
    private void initCourseTeSeHeadView() {
        View mListViewHeader = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_header, null);
        TextView goal_textview = (TextView) mListViewHeader.findViewById(R.id.goal_textview);
        goal_textview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        TextView prepare_textview = (TextView) mListViewHeader.findViewById(R.id.prepare_textview);
        prepare_textview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                goal_textview.setVisibility(View.GONE);
            } else {
                goal_textview.setVisibility(View.VISIBLE);
                goal_textview.setText(mLesson.getGoal());
            }
            if (StringUtils.isEmpty(mLesson.getPreparations())) {
                prepare_textview.setVisibility(View.GONE);
            } else {
                prepare_textview.setVisibility(View.VISIBLE);
                prepare_textview.setText(mLesson.getPreparations());
            }
        }
        mCourseStepList.addHeaderView(mListViewHeader);
    }

    /**
     * Header for micro courses, showing only the lesson goal and hidden when the goal is empty.
     */
    private void initCourseTinyHeadView() {
        View mListViewHeader = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_tiny, null);
        TextView show_content_textview = (TextView) mListViewHeader.findViewById(R.id.show_content_textview);
        show_content_textview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));


        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                show_content_textview.setVisibility(View.GONE);
            } else {
                show_content_textview.setVisibility(View.VISIBLE);
                show_content_textview.setText(mLesson.getGoal());
            }
        }
        mCourseStepList.addHeaderView(mListViewHeader);
    }

    /**
     * Maps the stored file's type to a course type: CORE gives 0, RES and TINY give 1, and any
     * other type keeps the passed value (-1 from setWithWhereFrom, meaning no course).
     */
    private int getCourseType(JASaveManager.CourseMimeType type, int value) {
        int courseType = value;
        switch (type) {
            case CORE:
                courseType = 0;
                break;
            case RES:
            case TINY:
                courseType = 1;
                break;
        }
        return courseType;
    }

    private void initView() {
        mCourseStepList = (ListView) findViewById(R.id.playing_course_list);
        mSwitchView = (SwitchView) findViewById(R.id.playing_course_switchview);
        mCloseBtn = (TextView) this.findViewById(R.id.close_symbol);
        mCloseBtn.setOnClickListener(this);

        this.findViewById(R.id.back_symbol).setOnClickListener(this);

        mRootView = (LinearLayout) findViewById(R.id.root_view);
        mTranslateView = findViewById(R.id.translate_view);
        mShowStepLinear = (LinearLayout) findViewById(R.id.show_step_num_linear);

        mShowStepNumText = (TextView) findViewById(R.id.step_count_info_textview);
        mTitleText = (TextView) findViewById(R.id.title_textview);

        // Every touch on the root view goes to the gesture detector, and returning true makes the
        // root consume all of them.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Opening the switch shows the overlay view, and both states scroll back to the current
        // step; toggle clicks are forwarded as a loop-playing command.
        mSwitchView.setmClickInterface(new SwitchView.OnClickOpenInterface() {
            @Override
            public void onClick(boolean open) {
                if (open) {
                    mTranslateView.setVisibility(View.VISIBLE);
                } else {
                    mTranslateView.setVisibility(View.GONE);
                }
                if (mAdapter != null) {
                    // Current step index plus header count gives the ListView row; for example,
                    // step 3 below one header is row 4.
                    mCourseStepList.smoothScrollToPosition(mAdapter.getCurrentStepPosition() + mCourseStepList.getHeaderViewsCount());
                }
            }

            @Override
            public void clickToggle(int clickPosition) {
                setLoopPlaying(clickPosition);
            }
        });
    }

    /**
     * Chooses the starting UI. Class-begin means playing. Lesson-plan means preview. Otherwise
     * only an intent with a data URI (a plan opened as a file) switches to preview, after
     * JASaveManager resolves its stored path and type; without a URI, isStartPlaying keeps its
     * default of true.
     */
    private void setWithWhereFrom() {
        if (whereFrom == CLICK_CLASS_BEGIN) {
            mCloseBtn.setText("结束");

            isStartPlaying = true;
        } else if (whereFrom == CLICK_LESSON_PLAN) {
            isStartPlaying = false;
            lookupJAUISetting();
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                JASaveManager.JAFile jaFile = JASaveManager.getStoreFilePath(this, getIntent());
                if (jaFile != null) {
                    mJiaoAnFilePath = jaFile.path;
                    mCourseType = getCourseType(jaFile.type, -1);
                }
                isStartPlaying = false;
                lookupJAUISetting();
            }
        }
    }

    /**
     * Preview layout: the close button reads "开始" (start), and the switch, step counter and
     * gesture area are hidden, so no gesture commands can be sent before starting.
     */
    private void lookupJAUISetting() {
        mCloseBtn.setText("开始");
        mSwitchView.setVisibility(View.GONE);
        mShowStepLinear.setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
    }


    /**
     * Back finishes directly in preview but confirms while playing. Close in preview either shows
     * the missing-course hint or turns on teaching mode and starts playback by course type. Close
     * while playing asks to confirm exit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_symbol: {
                if (isStartPlaying) {
                    AlertDialog dialog = getDialog();
                    dialog.show();
                } else {
                    finish();
                }
            }
            break;
            case R.id.close_symbol: {
                if (!isStartPlaying) {
                    if (!mCourseIsDown) {
                        initAlertDialog(mContext);
                    } else {
                        isStartPlaying = true;
                        mCloseBtn.setText("结束");
                        mSwitchView.setVisibility(View.VISIBLE);
                        mRootView.setVisibility(View.VISIBLE);
                        // Type 0 sends the whole lesson with BROAD_START_LESSON; type 1 sends only
                        // the lesson id and mType wrapped in a TinyLesson.
                        if (mLesson != null && mCourseType == 0) {
                            mShowStepLinear.setVisibility(View.VISIBLE);
                            TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON, mLesson, null, null);

                        } else if (mLesson != null && mCourseType == 1) {
                            mShowStepLinear.setVisibility(View.GONE);
                            TinyLesson tinyLesson = new TinyLesson();
                            tinyLesson.id = mLesson.getId();
                            tinyLesson.type = mType;
                            tinyStart(tinyLesson);
                        }

                    }
                } else {
                    AlertDialog dialog = getDialog();
                    dialog.show();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Hint dialog saying the box lacks this course; its only button dismisses it.
     */
    private void initAlertDialog(Context context) {
        final StrongHintsDialog dialog = new StrongHintsDialog(context);
        dialog.setValue("您的宝盒中还没有这堂课程,请您将宝盒连接上网线进行升级!");
        dialog.setSureBtnValue("知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A new dialog is built on each call. Confirming runs exit() first, then records the lesson
     * only if more than 60,000 ms have passed and class id, version and lesson are all set. For
     * example, 90 s gives 90000 > 60000 and is recorded, while 45 s is not. The early return skips
     * the explicit dismiss.
     */
    private AlertDialog getDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("确定要退出教学吗？")
                        // 设置内容
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exit();
                                Calendar mCurrentCalendar = Calendar.getInstance();
                                long time = mCurrentCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis();
                                if (time > 60 * 1000) {
                                    //上课时间超过1分钟才记录
                                    if (StringUtils.isEmpty(mClassId) || mVersion == -1 || mLesson == null) {
                                        return;
                                    }
                                    String str = mLesson.getId() + "," + mVersion + "," + mClassId;
                                    AppCtx.getInstance().getCourseRecorder().saveValueToFile(str);
                                }
                                dialog.dismiss();
                            }
                        }
                ).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
    }

    /**
     * These three send lifecycle notices carrying this class; broadStop is sent from onStop,
     * broadResume from onResume and broadCreate from onCreate.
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
     * Makes the update check run only once: on the first wifi-finish event that finds the progress
     * dialog showing.
     */
    private boolean mIsFirst = true;

    /*=========== wifi连接======*/
    private void onWifiConnectStart() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setCancelable(true);
        mDialog.setTitle("");
        mDialog.setMessage(getString(R.string.wifi_connect_dialog_hint));
        mDialog.show();
    }

    /**
     * The update check depends on the dialog still showing, so a finish event after the user
     * cancelled it does not trigger the install check.
     */
    private void onWifiConnectFinish() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            if (mIsFirst) {
                mIsFirst = false;
                HopeUpdateInstaller.checkAndInstall(this);
            }
        }
    }

    /**
     * Each connect event asks the service for the saved history step, whose answer arrives as
     * BROAD_INTNET_HISTORY_STEP.
     */
    private void onConnect() {
        LogUtils.e("abc", "----------------onConnect");
        requestHistoryStep();
    }

    private void onDisconnect() {
    }

    /**
     * Sends the toggle position as the only element of an integer list.
     */
    private void setLoopPlaying(int type) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0, type);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SET_LOOP_PLAYING, null, null, list);
    }

    /**
     * Sends the account phone number and "0" as a string list along with the current lesson, under
     * command 128.
     */
    private void requestHistoryStep() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(0, AppCtx.getInstance().mAccountInfo.getPhoneNo());
        list.add(1, "0");
        TeachCtx.broadIntent(this, 128, mLesson, null, list);
    }

    /**
     * Asks whether to resume at the saved step or restart. The prompt is formatted with the saved
     * position and the total step count, for example 4 and 10. List index 0 resumes at position,
     * index 1 restarts at 0, and the bottom button closes the screen.
     */
    private void showConnectFailDialog(final int position) {
        String head_one_btn = getResources().getString(R.string.playing_course_history_one_btn);
        String head_two_btn = getResources().getString(R.string.playing_course_history_two_btn);

        final String[] btn_list = {head_one_btn, head_two_btn};
        String prompt_text = getResources().getString(R.string.playing_course_history_prompt);
        String temp_date = String.format(prompt_text, position, mStepList.size());
        final MemoryDialog dialog = new MemoryDialog(this, btn_list, temp_date, "取消");
        dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {
            @Override
            public void clickBottomBtn() {
                finish();
                dialog.dismiss();
            }

            @Override
            public void clickListItemInterface(int index) {
                dialog.dismiss();
                if (index == 0) {
                    //选择接着播放
                    playSubClass(position);
                } else if (index == 1) {
                    //选择重头开始播放
                    playSubClass(0);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends [0, step] with the lesson; the first element is 0 here and 1 in playMicClass, matching
     * the mCourseType branches that call each one.
     */
    private void playSubClass(int step) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0, 0);
        list.add(1, step);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON_NEW, mLesson, null, list);
    }

    /**
     * Sends [1, 0] with the lesson, used for micro courses once the service reports the lesson
     * exists.
     */
    private void playMicClass() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0, 1);
        list.add(1, 0);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON_NEW, mLesson, null, list);
    }

    /*==============================*/
    class MyBroadcastReceiver extends BroadcastReceiver {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every command arrives on the same action with its code in "extra_cmd"; the payload
            // sits in a Parcelable or Serializable extra depending on the command.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            Parcelable parcelable_data = intent.getParcelableExtra("Parcelable_extra_data");
            Serializable serilizable_data = intent.getSerializableExtra("Serializable_extra_data");
            LtLog.i(TAG, "TeachActivity onReceive:" + cmd);
            switch (cmd) {
                case TeachCtx.BROAD_CURRENT_STEP: {
                    // Finds the step by both step id and stage id, highlights it and scrolls its
                    // row to 100 dp below the top over 100 ms. At density 2.0 the offset is
                    // (int)(200 + 0.5) = 200 px. The step counter and the 80% record check then
                    // follow.
                    Step step = (Step) parcelable_data;
                    int position = getStepPosition(step.getId(), step.getStageId());
                    if (position >= 0) {
                        mAdapter.setCurrentStep(position);
                        mCourseStepList.smoothScrollToPositionFromTop(mCourseStepList.getHeaderViewsCount() + position, (int) (100 * mContext.getResources().getDisplayMetrics().density + 0.5f), 100);
                        setTextInfo(position);
                        LtLog.i(TAG, "1smooth to postion:" + position);
                    } else
                        LtLog.e(TAG, "error current_step id:" + step.getId() + "stageid:" + step.getStageId());
                }
                break;
                case TeachCtx.BROAD_CONNECT: {
                    onConnect();
                }
                break;
                case TeachCtx.BROAD_DISCONNECT: {
                    onDisconnect();
                }
                break;
                case TeachCtx.BROAD_PROGRESS: {
                    updateProgress((Integer) serilizable_data);
                }
                break;
                case TeachCtx.BROAD_INTNET_HISTORY_STEP: {
                    // A saved position of 0 restarts silently; any other position asks the user
                    // first. An empty or missing list is ignored.
                    ArrayList<Integer> list = intent.getIntegerArrayListExtra("extra_data_list");
                    if (!CheckUtils.isEmptyList(list)) {
                        int position = list.get(0);
                        if (position == 0) {
                            playSubClass(0);
                        } else {
                            showConnectFailDialog(position);
                        }
                    }
                }
                break;
                case TeachCtx.BROAD_WIFICONNECT_START: {
                    onWifiConnectStart();
                }
                break;
                case TeachCtx.BROAD_WIFICONNECT_FINISH: {
                    onWifiConnectFinish();
                }
                break;
                // Acts only in teaching mode: refined courses first ask for the history step,
                // while micro courses start right away.
                case TeachCtx.BROAD_INTENT_EXIST: {
                    if (mCourseType == 0 && isStartPlaying) {
                        requestHistoryStep();
                    } else if (mCourseType == 1 && isStartPlaying) {
                        playMicClass();
                    }
                }
                break;
                // Command 20 closes this screen; command 101 empties the step list and then falls
                // through to default.
                case 20: {
                    PlayingCourseActivity.this.finish();
                }
                break;
                case 101: {
                    mStepList.clear();
                }
                default:
                    break;
            }
        }

        private void addStep(Lesson lesson) {
            if (lesson != null) {
                mStepList.clear();
                for (Stage stage : lesson.getStages()) {
                    for (Step step : stage.getSteps()) {
                        mStepList.add(step);
                    }
                }
            }
        }

    }


    /**
     * Linear search that returns the first index matching both ids, or -1 when the list is null or
     * nothing matches; callers act only on results of 0 or more.
     */
    private int getStepPosition(int stepid, int stageid) {
        if (mStepList != null) {
            Step tmp;
            for (int i = 0; i < mStepList.size(); i++) {
                tmp = mStepList.get(i);
                if (tmp.getId() == stepid && tmp.getStageId() == stageid) {
                    return i;
                }
            }
        }
        LtLog.e(TAG, "getStepposition error: steplist:" + mStepList);
        return -1;
    }


    /**
     * The adapter exists only after a lesson has been parsed, so progress events that arrive
     * before then are dropped.
     */
    private void updateProgress(int progress) {
        if (mAdapter != null) {
            mAdapter.updateProgress(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is paired with the unregister in onPause, so
        // commands are handled only while the screen is in front. From API 33 the receiver is
        // registered as not exported.
        broadResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hope_service");
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this relies on the matching
        // registration in onResume.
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
        broadStop();
    }


    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public MyOnGestureListener() {
        }

        /**
         * Double tap sends BROAD_LAST for refined courses and BROAD_CLICK for micro courses; with
         * no course type the event is reported as unhandled.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.e("abc", "------------双击ok");
            boolean bReturn = true;
            if (mCourseType == 0) {
                sendCmd(TeachCtx.BROAD_LAST);
            } else if (mCourseType == 1) {
                sendCmd(TeachCtx.BROAD_CLICK);
            } else
                bReturn = false;

            return bReturn;
        }

        /**
         * Vertical movement beyond 100 px is checked before horizontal. For example, dx 150 and dy
         * 120 counts as a downward swipe and blanks the screen. A left swipe on a refined course
         * replays the highlighted step when its index is inside the list. The method always
         * returns false.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
                if (mCourseType == 0 && mAdapter.getCurrentStepPosition() < mStepList.size()) {
                    Step mStep = mStepList.get(mAdapter.getCurrentStepPosition());
                    sendCmdReplayCurrent(mStep, TeachCtx.BROAD_EXEC_STEP);
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    /**
     * Volume changes are forwarded to the service as commands rather than changing the phone's own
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
     * The step goes into the same Parcelable extra that the receiver reads, with the command code
     * supplied by the caller.
     */
    private void sendCmdReplayCurrent(Step step, int next) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", next);
        intent.putExtra("Parcelable_extra_data", step);
        sendBroadcast(intent);
    }

    private void sendCmd(int next) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", next);
        sendBroadcast(intent);
    }

    /**
     * The exit command goes out before finish, and the confirm handler keeps running after this
     * returns, so the record step in getDialog still happens.
     */
    private void exit() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_EXIT);
        sendBroadcast(intent);

        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-down always shows the exit confirmation, in preview as well, and every back
        // event is consumed, so the system back action never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AlertDialog dialog = getDialog();
            dialog.show();
        }

        // Volume keys are consumed on both down and up but send a command only on down; every
        // other key falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendVolumeDown();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendVolumeUp();
            }
        } else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    /**
     * Shows a one-based counter and records the lesson once the step reaches 80% of the total.
     * With 10 steps, position 7 gives 8 >= 8.0 and records, as does every later step event;
     * position 6 gives 7 and does not.
     */
    private void setTextInfo(int stepPosition) {
        mShowStepNumText.setText(String.format(getString(R.string.string_step_count), (stepPosition + 1), mStepList.size()));
        if ((stepPosition + 1) >= mStepList.size() * 0.8 && !StringUtils.isEmpty(mClassId) && mVersion != -1) {
            //记录课程
            String str = mLesson.getId() + "," + mVersion + "," + mClassId;
            AppCtx.getInstance().getCourseRecorder().saveValueToFile(str);
        }
    }

    /**
     * Passes the TinyLesson in the argument that the lifecycle broadcasts use for the class.
     */
    private void tinyStart(TinyLesson tinyLesson) {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_START_TINYLESSON, null, tinyLesson, null);
    }

    private void tinyStop() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    //处理宝盒二维码信息
    private void handleQrCode(String result) {
        //保存二维码
        saveQrCode(result);

        //广播服务器信息变更
        broadServerInfoChange();
    }

    /**
     * handleQrCode calls this before broadServerInfoChange, so the box info is stored before the
     * change notice goes out.
     */
    private void saveQrCode(String result) {
        TeachCtx.saveTvInfo(this, result);
    }

    /**
     * Sends BROAD_SERVERINFO_CHANGED with no payload after the box info has been saved.
     */
    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
    }

}

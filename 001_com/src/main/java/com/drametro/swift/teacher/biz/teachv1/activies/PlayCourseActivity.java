/*
 * Shows a lesson's steps as a list and drives a playback box through broadcasts on the
 * "action_hope_service" action. onCreate reads the intent extras, parses the stored lesson XML
 * with LtXmlTool into mLesson, and getIntentData then flattens its stages into mStepList behind a
 * TeachListAdapter2 with a header view. Buttons, keys and gestures send commands through
 * TeachCtx.broadIntent or direct broadcasts. MyBroadcastReceiver takes connection, progress and
 * current-step events and moves the list highlight. isStartPlaying and mCourseType are shared by
 * every handler and decide whether exiting needs confirmation and which start command goes out.
 */
package com.drametro.swift.teacher.biz.teachv1.activies;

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
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachnew.utils.JASaveManager;
import com.drametro.swift.teacher.biz.tvbox.views.SwitchView;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayCourseActivity extends HBaseActivity implements View.OnClickListener {
    private static final String TAG = PlayCourseActivity.class.getSimpleName();
    /**
     * Compared only against CLICK_CLASS_BEGIN (1) and CLICK_LESSON_PLAN (2) in setWithWhereFrom;
     * any other value, including the default -1, takes the intent-URI path there.
     */
    private int whereFrom = -1; //默认为-1
    public static final int CLICK_CLASS_BEGIN = 1;
    public static final int CLICK_LESSON_PLAN = 2;
    public static final String EXTRA_COURSE = "extra_couseid";
    public static final String EXTRA_LESSON = "extra_xml_name";
    public static final String EXTRA_COURSETYPE = "EXTRA_COURSETYPE";
    private TextView mCloseBtn;
    public TempLessonModel mLesson;
    private ListView mCourseStepList;
    /**
     * True means a lesson is treated as playing: back and close then ask to confirm exit instead
     * of finishing. It is cleared when a lesson file exists or a preview path is taken, and set
     * again when the close button starts playback.
     */
    private boolean isStartPlaying = true;
    private BroadcastReceiver mReceiver;
    /**
     * Lets onResume skip registration when onCreate has already registered the receiver and no
     * onPause has removed it yet.
     */
    private boolean mReceiverRegistered = false;
    private TextView mTitleText;
    private LtXmlTool mXmlTool;
    private String mLessonId;
    /**
     * Steps in stage order; an index here plus the list's header count gives the ListView row.
     * Null until getIntentData runs, which happens only from the XML parse callback.
     */
    private List<Step> mStepList;
    public String mType;
    private TeachListAdapter2 mAdapter;
    private View mTranslateView;
    private Calendar mStartCalendar;
    /**
     * 0 and 1 select the stepwise or tiny playback paths in the click, receiver and gesture
     * handlers; 2 and 3 only affect layout in getIntentData; -1 means unknown.
     */
    public int mCourseType = -1;
    private GestureDetector mGestureDetector;
    private SwitchView mSwitchView;

    private Context mContext;

    private boolean isGame = false;
    private ProgressDialog mDialog;

    private LinearLayout mRootView;

    /**
     * When false, pressing start shows the missing-course hint instead of starting playback.
     */
    private boolean mCourseIsDown = false;

    private TextView mShowStepNumText;

    private String mClassId = "";  //班级id
    /**
     * Together with mClassId and the lesson id, forms the "id,version,classId" record given to the
     * course recorder; -1 blocks saving.
     */
    private int mVersion = -1;  //版本号，默认-1
    private File mJAFile = null; //脚本文件

    private LinearLayout mShowStepLinear;

    /**
     * Limits HopeUpdateInstaller.checkAndInstall to the first Wi-Fi dialog dismissal in this
     * activity instance.
     */
    private boolean mIsFirst = true;

    public static final String INTENT_LESSONID_KEY = "lesson_id";
    public static final String INTENT_BOXINFO_KEY = "mBoxInfo";
    public static final String INTENT_WHERE_FROM_KEY = "whereFrom";
    public static final String INTENT_JIAOAN_FILEPATH = "jiaoan_file_path";
    public static final String INTENT_VERSION_KEY = "version";
    public static final String INTENT_CLASSID_KEY = "class_id";
    public static final String INTENT_COURSE_TYPE = "course_type";
    public static final String INTENT_COURSE_ISDOWM = "is_down";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_playing_course);
        mContext = this;
        // Start time that the exit dialog compares against to decide whether the session lasted
        // over one minute.
        mStartCalendar = Calendar.getInstance();
        mDialog = new ProgressDialog(this);
        mXmlTool = new LtXmlTool();
        // The tool is initialised here, before startParse is called further down.
        mXmlTool.init();
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());

        whereFrom = getIntent().getIntExtra(INTENT_WHERE_FROM_KEY, -1);
        mClassId = getIntent().getStringExtra(INTENT_CLASSID_KEY);
        mVersion = getIntent().getIntExtra(INTENT_VERSION_KEY, -1);
        mLessonId = getIntent().getStringExtra(INTENT_LESSONID_KEY);
        mBoxInfo = getIntent().getStringExtra(INTENT_BOXINFO_KEY);
        mCourseIsDown = getIntent().getBooleanExtra(INTENT_COURSE_ISDOWM, false);
        mCourseType = getIntent().getIntExtra(INTENT_COURSE_TYPE, -1);
        // The lesson file is looked up only when both lesson id and box info are present;
        // otherwise mJAFile stays null and no step list is built.
        if(!StringUtils.isEmpty(mLessonId) && !StringUtils.isEmpty(mBoxInfo)){
            mJAFile = LessonFileUpdate.getStoreLessonFile(mBoxInfo, mLessonId);
        }
        broadCreate();
        mReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_hope_service");
        // RECEIVER_NOT_EXPORTED exists from API 33, so only those levels pass it to keep other
        // apps' broadcasts out; older levels use the plain overload.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mReceiver, intentFilter);
        mReceiverRegistered = true;
        // initView must run before setWithWhereFrom and the parse callback, because both use the
        // views it looks up.
        initView();
        setWithWhereFrom();

        if (mJAFile != null) {
            // This runs after setWithWhereFrom, so a present lesson file overrides it: with
            // whereFrom 1 the flag is first set true, then reset to false here.
            isStartPlaying = false;
            if (mJAFile.exists()) {
                mXmlTool.startParse(mJAFile, new LtXmlTool.XmlCallback() {
                    @Override
                    public void xmlEndEvent(LtXmlTool.XmlElement tree) {
                        List<LtXmlTool.XmlElement> elements = tree.getElements("lesson");
                        // Exactly one lesson element is accepted; zero or several only log an
                        // error and leave mLesson null.
                        if (elements != null && elements.size() == 1) {
                            mLesson = ModuleTool.parseNewLessonElement(elements.get(0), 1);
                            if (mLesson != null) {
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
        // The box info is also handled as a QR code: it is stored and a server-info change is
        // broadcast.
        if (!StringUtils.isEmpty(mBoxInfo)) {
            handleQrCode(mBoxInfo);
        }
    }

    /**
     * Box info string from the intent, used both to locate the stored lesson file and as the value
     * saved by saveQrCode.
     */
    private String mBoxInfo;


    /**
     * 获取跳转数据
     * @param lesson
     */
    private void getIntentData(TempLessonModel lesson) {
        // A fresh list is built on each call, so the adapter below never shares the previous list.
        mStepList = new ArrayList<Step>();
        if (lesson != null) {
            // Types 0 and 1 fill the list from every stage; 2 and 3 leave it empty with the loop
            // toggle shown; any other type gets an empty adapter and no header.
            switch (mCourseType) {
                case 0:
                case 1:
                    for (Stage stage : lesson.getStages()) {
                        for (Step step : stage.getSteps()) {
                            mStepList.add(step);
                        }
                    }
                    mSwitchView.setmToggleIsVisible(false);
                    initCourseTeSeHeadView();
                    // The step counter is hidden when the screen was opened from the lesson plan.
                    if (whereFrom != CLICK_LESSON_PLAN) {
                        mShowStepLinear.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                case 3:
                    if(!CheckUtils.isEmptyList(mStepList)) {
                        mStepList.clear();
                    }
                    initCourseTinyHeadView();
                    mSwitchView.setmToggleIsVisible(true);
                    mShowStepLinear.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            mAdapter = new TeachListAdapter2(mContext);//将解析出来的课程适配给listview
            mAdapter.setSteps(mStepList, 0); //0 表示还没有步骤进度

            mCourseStepList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mCourseStepList.smoothScrollToPosition(mCourseStepList.getHeaderViewsCount() + 0); //listview定位到第一步
            mTitleText.setText(lesson.getName());
        }
        // Only the value "game" sets isGame; a null extra leaves it at its previous value. mType
        // is also passed as the tiny lesson type when playback starts.
        mType = getIntent().getStringExtra(EXTRA_COURSETYPE);
        if (mType != null) {
            if (mType.equals("game")) {
                isGame = true;
            } else {
                isGame = false;
            }
        }
    }

    //精品课头信息
    private void initCourseTeSeHeadView() {
        // Each call adds one more header view, and getHeaderViewsCount, used for every scroll
        // offset, grows with it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_header, null);
        TextView goalTextview = (TextView)headerView.findViewById(R.id.goal_textview);
        goalTextview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        TextView prepareTextview = (TextView)headerView.findViewById(R.id.prepare_textview);
        prepareTextview.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        // With no lesson, both text views keep the visibility set in the layout.
        if(mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                goalTextview.setVisibility(View.GONE);
            }else {
                goalTextview.setVisibility(View.VISIBLE);
                goalTextview.setText(mLesson.getGoal());
            }
            if (StringUtils.isEmpty(mLesson.getPreparations())) {
                prepareTextview.setVisibility(View.GONE);
            }else {
                prepareTextview.setVisibility(View.VISIBLE);
                prepareTextview.setText(mLesson.getPreparations());
            }
        }
        mCourseStepList.addHeaderView(headerView);
    }

    //微课头信息
    private void initCourseTinyHeadView() {
        // Tiny-lesson header shows only the goal text, hidden when the goal is empty.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_lesson_detail_tiny, null);
        TextView contentView = (TextView)headerView.findViewById(R.id.show_content_textview);
        contentView.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        if (mLesson != null) {
            if(StringUtils.isEmpty(mLesson.getGoal())) {
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(mLesson.getGoal());
            }
        }
        mCourseStepList.addHeaderView(headerView);
    }

    /**
     * RES and TINY map to 1, CORE to 0, and anything else returns defaultValue unchanged, so an
     * unmapped type called with -1 yields -1.
     */
    private int getCourseType(JASaveManager.CourseMimeType type, int defaultValue) {
        switch (type) {
            case RES:
            case TINY:
                defaultValue = 1;
                break;
            case CORE:
                defaultValue = 0;
                break;
            default:
                break;
        }
        return defaultValue;
    }

    private void initView() {
        mCourseStepList = (ListView) findViewById(R.id.playing_course_list);
        mSwitchView = (SwitchView) findViewById(R.id.playing_course_switchview);
        mCloseBtn = (TextView) findViewById(R.id.close_symbol);
        mCloseBtn.setOnClickListener(this);
        findViewById(R.id.back_symbol).setOnClickListener(this);
        mRootView = (LinearLayout)findViewById(R.id.root_view);
        mTranslateView = findViewById(R.id.translate_view);
        mShowStepLinear = (LinearLayout)findViewById(R.id.show_step_num_linear);
        mShowStepNumText = (TextView)findViewById(R.id.step_count_info_textview);
        mTitleText = (TextView)findViewById(R.id.title_textview);

        // Every event goes to the gesture detector and true is returned so the view keeps
        // receiving the rest of each touch sequence; double taps and flings need the events after
        // ACTION_DOWN.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        // Toggling shows or hides the overlay view, then scrolls back to the current step shifted
        // by the header count, e.g. step index 3 with one header scrolls to row 4.
        mSwitchView.setmClickInterface(new SwitchView.OnClickOpenInterface() {
            @Override
            public void onClick(boolean isVisible) {
                if(isVisible) {
                    mTranslateView.setVisibility(View.VISIBLE);
                } else {
                    mTranslateView.setVisibility(View.GONE);
                }
                if (mAdapter != null) {
                    mCourseStepList.smoothScrollToPosition(mAdapter.getCurrentStepPosition()
                            + mCourseStepList.getHeaderViewsCount());
                }
            }

            @Override
            public void clickToggle(int loopCount) {
                // The loop count from the toggle is sent straight on to the box.
                setLoopPlaying(loopCount);
            }
        });
    }

    private void setWithWhereFrom() {
        // Starting a class shows the end label and counts as playing; opening from the lesson plan
        // shows the preview layout instead.
        if (whereFrom == CLICK_CLASS_BEGIN) {
            mCloseBtn.setText("结束");
            isStartPlaying = true;
        } else if (whereFrom == CLICK_LESSON_PLAN) {
            isStartPlaying = false;
            lookupJAUISetting();
        } else {
            // Without a data URI this branch changes nothing and isStartPlaying keeps its current
            // value.
            Uri uri = getIntent().getData();
            if (uri != null) {
                // The course type comes from the stored file's type; a null file leaves the
                // intent's type in place.
                JASaveManager.JAFile file = JASaveManager.getStoreFilePath(this, getIntent());
                if (file != null) {
                    mCourseType = getCourseType(file.type, -1);
                }
                isStartPlaying = false;
                lookupJAUISetting();
            }
        }
    }

    //查看教案时的界面状态
    private void lookupJAUISetting() {
        // Preview state: start label, and the switch, counter and root view (which also carries
        // the gesture surface) stay hidden until the close button starts playback.
        mCloseBtn.setText("开始");
        mSwitchView.setVisibility(View.GONE);
        mShowStepLinear.setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_symbol:
                // While playing, back asks to confirm; otherwise it finishes immediately.
                if (isStartPlaying) {
                    AlertDialog dialog = getDialog();
                    dialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.close_symbol:
                // The close button acts as start while not playing and as exit while playing.
                if (!isStartPlaying) {
                    // The course is not on the box, so only the hint is shown and the state stays
                    // unchanged.
                    if(!mCourseIsDown) {
                        initAlertDialog(mContext);
                        return;
                    } else {
                        isStartPlaying = true;
                        mCloseBtn.setText("结束");
                        mSwitchView.setVisibility(View.VISIBLE);
                        mRootView.setVisibility(View.VISIBLE);
                        // Type 0 sends the whole lesson with BROAD_START_LESSON and shows the
                        // counter; type 1 sends a TinyLesson built from the lesson id and mType;
                        // other types only reveal the playing layout.
                        if (mLesson != null && mCourseType == 0) {
                            mShowStepLinear.setVisibility(View.VISIBLE);
                            TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON,
                                    mLesson, null, null);
                        } else if(mLesson != null && mCourseType == 1) {
                            mShowStepLinear.setVisibility(View.GONE);
                            TinyLesson tiny = new TinyLesson();
                            tiny.id = mLesson.getId();
                            tiny.type = mType;
                            tinyStart(tiny);
                        }
                    }
                } else {
                    AlertDialog dialog = getDialog();
                    dialog.show();
                }
            default:
                break;
        }
    }

    /**
     * Single-button hint dialog whose confirm button only dismisses it.
     */
    private void initAlertDialog(final Context ctx) {
        final StrongHintsDialog dialog = new StrongHintsDialog(ctx);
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
     * A new dialog is built on every call; callers show it right away.
     */
    private AlertDialog getDialog() {
        return new AlertDialog.Builder(this).setTitle("")
                .setMessage("确定要退出教学吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exit command is broadcast and the activity finishes before the
                        // session record is considered.
                        exit();
                        Calendar mCurrentCalendar = Calendar.getInstance();
                        // Records only sessions longer than 60,000 ms that have a class id,
                        // version and lesson; e.g. 90 seconds with version 3 writes
                        // "lessonId,3,classId".
                        if (mCurrentCalendar.getTimeInMillis() - mStartCalendar.getTimeInMillis() > 60 * 1000L) {
                            if(StringUtils.isEmpty(mClassId) || mVersion == -1 || mLesson == null) return;
                            String value = mLesson.getId() + "," + mVersion + "," + mClassId;
                            AppCtx.getInstance().getCourseRecorder().saveValueToFile(value);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    private void broadStop() {
        // Lifecycle notices pass this class as the fourth broadIntent argument and no lesson.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    private void broadResume() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_RESUME, null, getClass(), null);
    }

    private void broadCreate() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_CREATE, null, getClass(), null);
    }

    /**
     * Inner receiver that shares mStepList, mAdapter and the view fields with the activity, so its
     * handlers need getIntentData to have run first.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Rebuilds mStepList in stage order from the given lesson; a null lesson leaves the list
         * untouched, and the list itself must already exist.
         */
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

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing command defaults to 0, which matches no case.
            int cmd = intent.getIntExtra("extra_cmd", 0);
            Parcelable p = intent.getParcelableExtra("Parcelable_extra_data");
            Serializable serializable = intent.getSerializableExtra("Serializable_extra_data");
            LtLog.i(TAG, "TeachActivity onReceive:" + cmd);
            switch (cmd) {
                // Command 20 closes the screen; command 101 empties the step list.
                case 20:
                    finish();
                    break;
                case 101:
                    if (mStepList != null) {
                        mStepList.clear();
                    }
                    break;
                case TeachCtx.BROAD_CURRENT_STEP:
                    // The Parcelable extra is cast to Step and located by id and stage id. When
                    // found, the row is highlighted, scrolled to 100 dp from the top (density 2.0
                    // gives 200.5, cast to 200 px) over 100 ms, and the counter is updated.
                    Step step = (Step) p;
                    int position = getStepPosition(step.getId(), step.getStageId());
                    if (position >= 0) {
                        mAdapter.setCurrentStep(position);
                        mCourseStepList.smoothScrollToPositionFromTop(position + mCourseStepList.getHeaderViewsCount(), (int) (100 * mContext.getResources().getDisplayMetrics().density + 0.5f), 100);
                        setTextInfo(position);
                        LtLog.i(TAG, "1smooth to postion:" + position);
                    } else {
                        LtLog.e(TAG, "error current_step id:" + step.getId() + "stageid:" + step.getStageId());
                    }
                    break;
                case TeachCtx.BROAD_WIFICONNECT_START:
                    onWifiConnectStart();
                    break;
                case TeachCtx.BROAD_WIFICONNECT_FINISH:
                    onWifiConnectFinish();
                    break;
                case TeachCtx.BROAD_CONNECT:
                    onConnect();
                    break;
                case TeachCtx.BROAD_DISCONNECT:
                    onDisconnect();
                    break;
                case TeachCtx.BROAD_PROGRESS:
                    // The Serializable extra is unboxed to int here.
                    updateProgress((Integer) serializable);
                    break;
                case TeachCtx.BROAD_INTNET_HISTORY_STEP:
                    // The first element is the box's last played step: 0 starts the lesson from
                    // the beginning, any other value asks whether to resume there or restart.
                    ArrayList<Integer> list = intent.getIntegerArrayListExtra("extra_data_list");
                    if(!CheckUtils.isEmptyList(list)) {
                        int currentStep = list.get(0);
                        if(currentStep == 0) {
                            playSubClass(0);
                        } else {
                            showConnectFailDialog(currentStep);
                        }
                    }
                    break;
                case TeachCtx.BROAD_INTENT_EXIST:
                    // Acts only while playing: type 0 asks the box for the last played step, type
                    // 1 starts the tiny lesson.
                    if(mCourseType == 0 && isStartPlaying) {
                        requestHistoryStep(); //获取历史步骤
                    } else if(mCourseType == 1 && isStartPlaying) { //播放微课
                        playMicClass();
                    }
                default:
                    break;
            }
        }
    }


    private void onWifiConnectStart() {
        // One ProgressDialog is reused; it is dismissed first so it can be shown again with the
        // connecting message.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setCancelable(true);
        mDialog.setTitle("");
        mDialog.setMessage(getString(R.string.wifi_connect_dialog_hint));
        mDialog.show();
    }

    private void onWifiConnectFinish() {
        // The update check runs only when a dialog was actually showing, and only the first time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            if (mIsFirst) {
                mIsFirst = false;
                HopeUpdateInstaller.checkAndInstall(this);
            }
        }
    }

    private void onConnect() {
        LogUtils.e("abc", "----------------onConnect");
        requestHistoryStep();
    }


    private void onDisconnect() {
    }

    /**
     * The loop count travels as a single-element integer list.
     */
    private void setLoopPlaying(int loopCount) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0, loopCount);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SET_LOOP_PLAYING, null, null, list);
    }

    //向盒子发送查询上次播放步骤的命令
    private void requestHistoryStep() {
        // The payload is [phone number, "0"], sent with command 128 and the current lesson.
        ArrayList<String> list = new ArrayList<>();
        list.add(0, AppCtx.getInstance().mAccountInfo.getPhoneNo());
        list.add(1, "0");

        TeachCtx.broadIntent(PlayCourseActivity.this,
                128,
                mLesson, null, list);
    }

    //弹出展示上次播放进度的框
    private void showConnectFailDialog(final int currentStep) {
        String oneText = getResources().getString(R.string.playing_course_history_one_btn);
        String twoText = getResources().getString(R.string.playing_course_history_two_btn);
        String[] names = {oneText, twoText};
        String value = getResources().getString(R.string.playing_course_history_prompt);
        // The prompt is filled with the remembered step and the step total, e.g. 5 and 20;
        // mStepList must already exist.
        String strValue = String.format(value, currentStep, mStepList.size());
        final MemoryDialog dialog = new MemoryDialog(this, names, strValue, "取消");
        dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {
            @Override
            public void clickBottomBtn() {
               // Cancelling closes the whole screen, not just the dialog.
               finish();
                dialog.dismiss();
            }

            @Override
            public void clickListItemInterface(int position) {
                dialog.dismiss();
                // Item 0 resumes at the remembered step; item 1 restarts from step 0.
                if(position == 0) {
                    playSubClass(currentStep);
                } else if(position == 1) {
                    playSubClass(0);
                }
            }
        });
        dialog.show();
    }

    //盒子播放精品课
    private void playSubClass(int step) {
        // The payload is [0, starting step]; playMicClass sends [1, 0] with the same command.
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0, 0);
        list.add(1, step);
        TeachCtx.broadIntent(PlayCourseActivity.this, TeachCtx.BROAD_START_LESSON_NEW, mLesson,
                null, list);
    }

    //盒子播放微课
    private void playMicClass() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(0, 1);
        list.add(1, 0);
        TeachCtx.broadIntent(this, TeachCtx.BROAD_START_LESSON_NEW, mLesson, null, list);
    }


    /**
     * Linear search needing both id and stage id to match; returns the first matching index, or
     * logs and returns -1 when none match or the list is null.
     */
    private int getStepPosition(int id, int stageId) {
        if (mStepList != null) {
            for (int i = 0; i < mStepList.size(); i++) {
                Step tmp = mStepList.get(i);
                if ((tmp.getId() == id) && (tmp.getStageId() == stageId)) {
                    return i;
                }
            }
        }
        LtLog.e(TAG, "getStepposition error: steplist:" + mStepList);
        return -1;
    }

    /**
     * Progress that arrives before the adapter exists is dropped.
     */
    private void updateProgress(int progress) {
        if (mAdapter != null) {
            mAdapter.updateProgress(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadResume();
        // After onPause has unregistered, the receiver is added back here; on the first resume the
        // flag from onCreate prevents a second registration.
        if (!mReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_hope_service");
            if (Build.VERSION.SDK_INT >= 33)
                registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(mReceiver, intentFilter);
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is removed on every pause, so box events sent while paused are not
        // delivered to this screen.
        unregisterReceiver(mReceiver);
        mReceiverRegistered = false;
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
        // The stop notice is sent on every onStop, even when the activity will be restarted.
        broadStop();
    }

    private void sendVolumeUp() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEUP);
        this.sendBroadcast(intent);
    }

    private void sendVolumeDown() {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_VOLUMEDOWN);
        this.sendBroadcast(intent);
    }

    /**
     * The step is attached under the same Parcelable key that onReceive reads.
     */
    private void sendCmdReplayCurrent(Step step, int cmd) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        intent.putExtra("Parcelable_extra_data", step);
        this.sendBroadcast(intent);
    }

    private void sendCmd(int cmd) {
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", cmd);
        this.sendBroadcast(intent);
    }

    private void exit() {
        // The exit command is broadcast before finish so it goes out while the activity is still
        // alive.
        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_EXIT);
        PlayCourseActivity.this.sendBroadcast(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key down always shows the exit confirmation, whatever isStartPlaying is; back key
        // up is also consumed, so the default back handling never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            AlertDialog dialog = getDialog();
            dialog.show();
        }
        // Volume keys send a command on key down only, and both down and up are consumed, so the
        // system volume is not changed.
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

    private void setTextInfo(int position) {
        // The counter is 1-based: position 0 of 12 shows step 1 of 12.
        mShowStepNumText.setText(String.format(getString(R.string.string_step_count),
                position + 1, mStepList.size()));
        // Reaching 80% of the steps saves the record; with 10 steps, positions 7 to 9 pass (8 >=
        // 8.0). It is saved again on each later step event past that point.
        if((position + 1) >= (mStepList.size() * 0.8)) {
            if(StringUtils.isEmpty(mClassId) || mVersion == -1) return;
            String value = mLesson.getId() + "," + mVersion + "," + mClassId;
            AppCtx.getInstance().getCourseRecorder().saveValueToFile(value);
        }
    }



    private void tinyStart(TinyLesson tl) {
        // The TinyLesson goes in the fourth broadIntent slot, where lifecycle notices put the
        // class.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_START_TINYLESSON, null, tl, null);
    }

    private void tinyStop() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_ACTIVIT_STOP, null, getClass(), null);
    }

    private void handleQrCode(String qrcode) {
        // The info is saved first, and the change is broadcast after it.
        saveQrCode(qrcode);
        broadServerInfoChange();
    }

    private void saveQrCode(String qrcode) {
        TeachCtx.saveTvInfo(this, qrcode);
    }

    private void broadServerInfoChange() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Type 0 sends BROAD_LAST and type 1 sends BROAD_CLICK; other types leave the double tap
         * unhandled by returning false.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.e("abc", "------------双击ok");
            if (mCourseType == 0) {
                sendCmd(TeachCtx.BROAD_LAST);
            } else if (mCourseType == 1) {
                sendCmd(TeachCtx.BROAD_CLICK);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Fling thresholds are 100 px, and vertical movement is checked first, so a fling 150
            // px down and 200 px right counts as a downward fling.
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
                // A left fling replays the highlighted step only for type 0 and only when its
                // index is inside the list.
                if (mCourseType == 0 && mAdapter.getCurrentStepPosition() < mStepList.size()) {
                    Step step = mStepList.get(mAdapter.getCurrentStepPosition());
                    sendCmdReplayCurrent(step, TeachCtx.BROAD_EXEC_STEP);
                }
            }
            return false;
        }
    }
}

/*
 * Runs one teaching session against a box. It reads a locally stored lesson XML, lists its steps,
 * and joins the box's Wi-Fi network through a chain of HopeWifiService requests and notifier
 * callbacks. It then opens a socket through HopeNativeManager and exchanges lesson commands, with
 * gestures and volume keys sent as box commands. The course type read from the intent picks the
 * gesture listener, the box callback class, the exit dialog and the recorder's course tag, with 0
 * versus every other value. mPlayState moves from IDLE through CONNECTING and CONNECTTED to
 * PLAYING, and falls to FALED or DISCONNECTED on errors. The first onResume parses the lesson and,
 * unless only the plan is being viewed, starts connecting 500 ms later, while
 * TimeRecordLifeCircleAttatcher keeps timing records in step with the lifecycle.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.teach.adapter.TeachListAdapter2;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;
import com.drametro.swift.teacher.biz.teach.ltutils.LtXmlTool;
import com.drametro.swift.teacher.biz.teach.ltutils.ModuleTool;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teach.module.TeacherInfo;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.biz.teachnew.content.SimpleHopeEventCallback;
import com.drametro.swift.teacher.biz.teachnew.dialogs.MemoryDialog;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachnew.utils.WifiSSIDValidator;
import com.drametro.swift.teacher.biz.teachv1.dialogs.ConnectWifiFailedDialog;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptorFactory;
import com.drametro.swift.teacher.biz.tvbox.views.SwitchView;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.box.ActionListener;
import com.drametro.swift.teacher.content.box.HopeWifiService;
import com.drametro.swift.teacher.content.box.IHopeWifiNotifier;
import com.drametro.swift.teacher.content.box.RecorderEntity;
import com.drametro.swift.teacher.content.box.SimpleHopeWifiNotifier;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ActionListener so the Wi-Fi layer can report onStarted, onSuccess and onFailure, and
 * View.OnClickListener for the back and close buttons.
 */
public class PlayActivity extends HBaseActivity implements View.OnClickListener, ActionListener {
    /**
     * Course tag given to the time recorder; basicInit sets it to "weike", "zhuke" or "ziyuan" for
     * types 0, 1 and 2 and leaves it null for any other type.
     */
    public String mBoxCourseType;
    /**
     * Stays -1 until basicInit reads the intent; 0 takes the main-lesson paths everywhere, while 1
     * and 2 share the micro and resource paths.
     */
    public int mCourseType = -1;
    public static final int CLICK_CLASS_BEGIN = 1;
    public static final int CLICK_LESSON_PLAN = 2;
    /**
     * Read only in initDataWithLesson, where it fills mType.
     */
    public static final String EXTRA_COURSETYPE = "EXTRA_COURSETYPE";
    public static final String EXTRA_COURSE = "extra_couseid";
    public static final String EXTRA_LESSON = "extra_xml_name";
    /**
     * Extra keys that launch writes and that basicInit and setData read back; a caller that builds
     * its own intent must use the same keys.
     */
    public static final String INTENT_KEY_FROM_COURSE_LIB = "intent_key_from_course_lib";
    public static final String INTENT_KEY_COURSE_TYPE = "intent_key_course_type";
    public static final String INTENT_KEY_CLASSID = "intent_key_classid";
    public static final String INTENT_KEY_LESSON_ID = "intent_key_lesson_id";
    public static final String INTENT_KEY_VERSION = "intent_key_version";
    public static final String INTENT_KEY_JIAOAN_CHECK = "intent_key_jiaoan_check";
    public static final String INTENT_KEY_JIAOAN_FILEPATH = "intent_key_jiaoan_filepath";
    public static final String INTENT_KEY_TIME_OF_WEIKE_ZIYUAN = "intent_key_time_of_weike_ziyuan";
    public static final String INTENT_KEY_BOX_INFO = "intent_key_box_info";

    /**
     * Marks the return from the system Wi-Fi settings screen in onActivityResult.
     */
    private static final int REQUEST_CODE_WIFI_SETTING = 15;

    private static final String TAG = PlayActivity.class.getSimpleName();
    /**
     * Filled from EXTRA_COURSETYPE after the lesson is parsed, and copied into a TinyLesson in
     * prepareToStart for type 1.
     */
    public String mType;
    /**
     * 上课状态：IDLE：待上课，CONNECTING：连接中，PLAYING：上课中
     */
    private enum PlayState {IDLE, CONNECTING, CONNECTTED, PLAYING, FALED, DISCONNECTED}

    /**
     * Changed only on the main flow: onStarted, handleWifiConnectFailed, handleConnectEvent,
     * handleDisconnectEvent and handleRecvTeachScene2; onClick, doFinish, finish and doStop branch
     * on it.
     */
    private PlayState mPlayState = PlayState.IDLE;
    private LinearLayout mRootView;
    private View mTranslateView;
    private ListView mCourseStepList;
    private TeachListAdapter2 mAdapter;
    private LinearLayout mShowStepLinear;
    private TextView mShowStepNumText;
    private TextView mTitleText;
    private TextView mCloseBtn;
    private SwitchView mSwitchView;
    /**
     * The "" defaults are replaced in basicInit by getStringExtra, which gives null when the extra
     * is missing.
     */
    private String mLessonId = "";
    private String mClassId = "";
    private String mVersion = "";
    /**
     * Updated by the list's scroll listener and passed to the adapter's updateProgress so progress
     * redraws can target the visible rows.
     */
    private int mListViewFirstVisiblePosition = 0;
    private int mListViewVisibleItemCount = 0;
    /**
     * Raw QR info passed in launch's ssid argument; it locates the stored lesson file and is
     * parsed into mBoxDescriptor.
     */
    private String mBoxInfo = "";
    private BoxDescriptor mBoxDescriptor;
    private Lesson mLesson;
    private AlertDialog mExitConfirmDialog;
    private HopeNativeManager mNativeHandler;
    private PageLoadingDialog mProgressDialog;
    private GestureDetector mGestureDetector;
    /**
     * release sets this to null, after which postSafety and postSafetyDelayed silently drop
     * runnables, so late box callbacks cannot touch a finished screen.
     */
    private SafeHandler<PlayActivity> mPlayHandler = new SafeHandler<>(this);
    /**
     * Makes setData, and with it lesson parsing and the connection start, run on the first
     * onResume only.
     */
    private boolean mIsFirst = true;
    /**
     * Set when the box confirms the lesson exists; doStop measures the 10 second threshold from
     * it.
     */
    private long mStartTime;
    /**
     * Fallback next-step length for startLesson when there are no steps, which is always the case
     * for types 1 and 2.
     */
    private long mTimeOfWeiKeAndZiYuan;
    /**
     * Flattened steps of every stage for type 0, empty for types 1 and 2; positions here match
     * adapter positions, not ListView positions, which also count header views.
     */
    private List<Step> mStepList;
    private LinearLayout mUpgradleLinear;
    private TextView mUpgradlePrompt;
    /**
     * Stored lesson XML found from the box info and lesson id; parseJiaoAn finishes the activity
     * when it does not exist.
     */
    private File mJAFile;
    private TimeRecordLifeCircleAttatcher mTimeRecordLifeCircleAttatcher;
    /**
     * Set by doStop so the stop sequence runs once even when several dialogs or box events ask for
     * it.
     */
    boolean mIsStoping;
    /**
     * Created lazily by getWifiMonitor after a return from Wi-Fi settings; release destroys it.
     */
    private WifiMonitor mWifiMonitor;
    /**
     * Class name sent to the box in TeacherInfo, looked up from the account's classes by mClassId.
     */
    private String mClassName = "";
    /**
     * Only picks which analytics event the start button records.
     */
    private boolean isFromCourseLib = false;
    //记录课程是否已经提交过,避免多次提交
    private boolean isAlreadyCommit = false;
    /**
     * Gesture listener for types other than 0: a double tap sends click, and a vertical fling of
     * more than 100 pixels blanks or lights the box screen.
     */
    private GestureDetector.SimpleOnGestureListener mMircoAndResGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mNativeHandler.click();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Screen y grows downward, so a positive difference is a downward fling: from y 300 to
            // y 450 gives 150, which is over 100 and sends screenBlack.
            float y = e2.getY() - e1.getY();
            if (y > 100) {
                LogUtils.e("abc", "------------下滑");
                mNativeHandler.screenBlack();
            } else if (y < -100) {
                LogUtils.e("abc", "------------上滑");
                mNativeHandler.screenLight();
            }
            // Returning false from onFling does not change the touch handling, since the root
            // view's touch listener always consumes the event itself.
            return false;
        }
    };

    /**
     * Gesture listener for type 0: a double tap sends last, a right fling sends next, a left fling
     * re-executes the current step, and vertical flings blank or light the screen.
     */
    private GestureDetector.SimpleOnGestureListener mMainLessonGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.e("abc", "------------双击ok");
            mNativeHandler.last();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            // The dominant axis decides; a fling with dx -200 and dy 50 is horizontal, and with
            // velocityX -300 it takes the left branch.
            if (Math.abs(x) > Math.abs(y)) {
                // Both distance and velocity must pass 100 in the same direction, so a slow long
                // drag does not count as a fling.
                if (x > 100 && velocityX > 100) {
                    LogUtils.e("abc", "------------右滑ok");
                    mNativeHandler.next();
                } else if (x < -100 && velocityX < -100) {
                    LogUtils.e("abc", "------------左滑");
                    // basicInit picks this listener only for type 0, so the check holds here; the
                    // lookup relies on parseJiaoAn having built mStepList and mAdapter.
                    if (mCourseType == 0) {
                        Step s = mStepList.get(mAdapter.getCurrentStepPosition());
                        mNativeHandler.execStep(s.getId(), s.getStageId());
                    }
                }
            } else {
                if (y > 100 && velocityY > 100) {
                    LogUtils.e("abc", "------------下滑");
                    mNativeHandler.screenBlack();
                } else if (y < -100 && velocityY < -100) {
                    LogUtils.e("abc", "------------上滑");
                    mNativeHandler.screenLight();
                }
            }
            return false;
        }
    };
    /**
     * Drives joining the box network one step at a time: each callback answers one HopeWifiService
     * request and issues the next, from Wi-Fi state to opening, scanning, the saved-network check,
     * adding or the in-use check, and switching. The chain ends in handleWifiConnectSuccess or
     * handleWifiConnectFailed.
     */
    private IHopeWifiNotifier mNotifier = new SimpleHopeWifiNotifier() {
        // Network id of the box's saved configuration or of the newly added one; it stays -1 until
        // one of them is known and is handed to requestSwitch.
        private int mAddedNetId = -1;

        @Override
        public void onWifiState(boolean open) {
            if (!open) {
                // Wi-Fi off: ask to turn it on, with the answer arriving in onOpenWifiResult.
                HopeWifiService.getInstance().requestOpenWifi();
            } else {
                HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
            }
        }

        @Override
        public void onOpenWifiResult(boolean success) {
            if (success)
                HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
            else
                handleWifiConnectFailed(mBoxDescriptor.SSID);
        }

        @Override
        public void onScanResult(boolean success) {
            // The scan outcome does not change the path; the saved-configuration check follows
            // either way.
            if (success) {
                HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
            } else {
                HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
            }
        }

        @Override
        public void onAddedStateResult(WifiConfiguration config) {
            // A saved configuration exists: keep its id for a later switch, then ask whether it is
            // the network in use now.
            if (config != null) {
                mAddedNetId = config.networkId;
                HopeWifiService.getInstance().checkIsCurrentUsing(config.SSID);
            } else {
                HopeWifiService.getInstance().requestAddWifi(mBoxDescriptor.SSID);
            }
        }

        @Override
        public void onAddWifiResult(int netId) {
            // -1 is the failure value for a network id, so the chain stops here with the failure
            // dialog.
            if (netId == -1) {
                handleWifiConnectFailed(mBoxDescriptor.SSID);
            } else {
                mAddedNetId = netId;
                HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
            }
        }

        @Override
        public void onIsCurrentUsingResult(WifiInfo info) {
            // Non-null info means the phone is already on the box network, so no switch is
            // requested.
            if (info != null) {
                handleWifiConnectSuccess();
            } else {
                HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
            }
        }

        @Override
        public void onSwitchResult(boolean connected) {
            if (connected) {
                PlayActivity.this.handleWifiConnectSuccess();
            } else {
                PlayActivity.this.handleWifiConnectFailed(mBoxDescriptor.SSID);
            }
        }
    };

    /**
     * Convenience overload that passes 0 for the micro or resource duration, so startLesson has no
     * fallback length from the intent.
     */
    public static void launch(Context act, String ssid, String classId, int type,
                              String lessonId, String version,
                              boolean justCheckJiaoAn, boolean isFromCourseLib) {

        launch(act, ssid, classId, type, lessonId, version, 0,
                justCheckJiaoAn, isFromCourseLib);
    }


    /**
     * Starts PlayActivity with every extra basicInit and setData read. When CheckUtils.isNull
     * reports the context, lesson id or class id missing, it only logs and nothing is launched.
     */
    public static void launch(Context act, String ssid, String classId, int type, String lessonId,
                              String version, long timeOfWeiKeAndZiYuan, boolean justCheckJiaoan, boolean fromCourseLib) {
        if (CheckUtils.isNull(act, lessonId, classId)) {
            LogUtils.d("UnKown ERROR", "QRCode is " + ssid + "  --:--  class id " + classId + " " +
                    "--:--  jiaoan " + lessonId);
        } else {
            Intent intent = new Intent(act, PlayActivity.class);
            intent.putExtra(PlayActivity.INTENT_KEY_COURSE_TYPE, type);
            intent.putExtra(PlayActivity.INTENT_KEY_CLASSID, classId);
            intent.putExtra(PlayActivity.INTENT_KEY_LESSON_ID, lessonId);
            intent.putExtra(PlayActivity.INTENT_KEY_VERSION, version);
            intent.putExtra(PlayActivity.INTENT_KEY_JIAOAN_CHECK, justCheckJiaoan);
            intent.putExtra(PlayActivity.INTENT_KEY_BOX_INFO, ssid);
            intent.putExtra(INTENT_KEY_TIME_OF_WEIKE_ZIYUAN, timeOfWeiKeAndZiYuan);
            intent.putExtra(INTENT_KEY_FROM_COURSE_LIB, fromCourseLib);
            act.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the phone screen on for the whole session so gestures stay available while
        // teaching.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ac_playing_course);
        basicInit();
        initView();
        setViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time, so a return from the background switches the timing record back to
        // foreground.
        mTimeRecordLifeCircleAttatcher.onResume();

        if (mIsFirst) {
            mIsFirst = false;
            setData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Moves timing to a background record while the screen is hidden.
        mTimeRecordLifeCircleAttatcher.onStop();
    }

    /**
     * Only logs; the key is passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            LogHelper.d(TAG, "onKeyDown--HOME");
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stop sequence, run at most once because of mIsStoping. It ends the timing record with a zero
     * next-step length, saves a course record when a non-zero type was playing for more than 10
     * seconds, tells the box to exit and finishes. Example: 12 seconds after mStartTime with
     * lesson id and version set, it saves "lessonId,version,classId".
     */
    private synchronized void doStop() {
        if (mIsStoping) {
            return;
        }

        if (mTimeRecordLifeCircleAttatcher != null) {
            mTimeRecordLifeCircleAttatcher.onDestroy();
        }

        mIsStoping = true;

        // Type 0 sessions are recorded by setTextInfo's 80% rule instead of this elapsed-time
        // rule.
        if (mPlayState == PlayState.PLAYING
                && mCourseType != 0) {

            if (System.currentTimeMillis() - mStartTime > 10 * 1000
                    && !StringUtils.isEmpty(mLessonId)
                    && !StringUtils.isEmpty(mVersion)) {
                AppCtx.getInstance().getCourseRecorder().saveValueToFile(mLessonId + "," + mVersion + "," + mClassId);
            }
        }

        mNativeHandler.sendExit();

        finish();
    }

    /**
     * Asks for confirmation only while connected or playing; in any other state the screen closes
     * at once.
     */
    private void doFinish() {
        if (mPlayState == PlayState.CONNECTTED || mPlayState == PlayState.PLAYING) {
            showFinishConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * The isFinishing guard makes repeated calls from dialogs, doStop and parseJiaoAn release only
     * once. A connection still in progress has its listening stopped and the Wi-Fi chain forced to
     * quit first.
     */
    @Override
    public void finish() {
        if (!isFinishing()) {
            if (mPlayState == PlayState.CONNECTING) {
                mNativeHandler.stopListening();
                HopeWifiService.getInstance().forceQuit();
            }

            release();

            super.finish();
        }
    }

    /**
     * Stops the Wi-Fi monitor's polling, drops every pending runnable and nulls the handler so
     * later posts are ignored.
     */
    private void release() {
        if (mWifiMonitor != null) {
            mWifiMonitor.destroy();
        }

        if (mPlayHandler != null)
            mPlayHandler.removeCallbacksAndMessages(null);
        mPlayHandler = null;
    }

    /**
     * Box callbacks route UI work through here; after release the runnable is dropped instead of
     * posted.
     */
    private void postSafety(Runnable action) {
        if (mPlayHandler != null)
            mPlayHandler.post(action);
    }

    private void postSafetyDelayed(Runnable action, long delayMillis) {
        if (mPlayHandler != null)
            mPlayHandler.postDelayed(action, delayMillis);
    }

    /**
     * Finds the views and wires the back and close buttons. When the stored preference value is
     * "0" the close button is hidden and the list gets 10dp side margins.
     */
    private void initView() {
        mCourseStepList = (ListView) findViewById(R.id.playing_course_list);
        mSwitchView = (SwitchView) findViewById(R.id.playing_course_switchview);
        mCloseBtn = (TextView) findViewById(R.id.close_symbol);
        String whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
        if (whereFrom.equals("0")) {
            mCloseBtn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams topPar = (RelativeLayout.LayoutParams) mCourseStepList
                    .getLayoutParams();
            topPar.setMargins(DensityUtils.dip2px(this, 10), 0, DensityUtils.dip2px(this, 10), 0);
        } else if (whereFrom.equals("0")) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
        mCloseBtn.setOnClickListener(this);
        findViewById(R.id.back_symbol).setOnClickListener(this);
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        mTranslateView = findViewById(R.id.translate_view);
        mShowStepLinear = (LinearLayout) findViewById(R.id.show_step_num_linear);
        mShowStepNumText = (TextView) findViewById(R.id.step_count_info_textview);
        mTitleText = (TextView) findViewById(R.id.title_textview);
        mUpgradleLinear = (LinearLayout) findViewById(R.id.layout_upgrad_linear);
        mUpgradlePrompt = (TextView) findViewById(R.id.upgrade_prompt);
    }


    private void setViews() {
        // The root view consumes every touch and feeds it to whichever gesture listener basicInit
        // chose.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        mSwitchView.setmClickInterface(new SwitchView.OnClickOpenInterface() {
            @Override
            public void onClick(boolean open) {
                // Opening the switch view shows the overlay view; either way the list scrolls back
                // to the current step.
                if (open) {
                    mTranslateView.setVisibility(View.VISIBLE);
                } else {
                    mTranslateView.setVisibility(View.GONE);
                }

                // Adapter positions exclude header views while ListView positions include them:
                // with one header, step 3 is list position 4.
                mCourseStepList.smoothScrollToPosition(mAdapter.getCurrentStepPosition() + mCourseStepList.getHeaderViewsCount());
            }

            @Override
            public void clickToggle(int isChecked) {
                mNativeHandler.lessonLoop(isChecked);

                // The toggle value -1 becomes loop flag 1 and any other value becomes 0, so the
                // recorder's loop flag follows the toggle.
                mTimeRecordLifeCircleAttatcher.setIsLoop((isChecked == -1) ? 1 : 0);
            }
        });
        mCourseStepList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Cached for handleRecvProgress, which passes the visible range to the adapter.
                mListViewFirstVisiblePosition = firstVisibleItem;
                mListViewVisibleItemCount = visibleItemCount;
            }
        });
        // Types 1 and 2 use the horizontal weak display of the switch view; type 0 keeps the
        // default.
        switch (mCourseType) {
            case 1:
            case 2:
                mSwitchView.setHorizontalWeakDisplay();
                break;
        }
    }

    private void setData() {
        // Parsing comes first so the step list and headers exist before any connection can report
        // steps.
        parseJiaoAn();

        //只查看教案时不连接宝盒
        boolean mJiaoAnCheckOnly = getIntent().getBooleanExtra(INTENT_KEY_JIAOAN_CHECK, false);
        if (mJiaoAnCheckOnly) {
            setStartUI();
            LogHelper.i("HopeWifiManager#", "PLAY - set JIAOAN");
            return;
        }

        LogHelper.i("HopeWifiManager#", "PLAY - setData ");
        // The 500 ms delay goes through postSafetyDelayed, so finishing before it fires cancels
        // the start.
        postSafetyDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("HopeWifiManager#", "PLAY - setData POST");
                performStarting();
            }
        }, 500);
    }

    /**
     * Layout for viewing the plan without a box: the close button is relabelled as the start
     * button and the session controls are hidden. A later tap goes through onClick to
     * performStarting, because the state is still IDLE.
     */
    private void setStartUI() {
        mCloseBtn.setText("上课");
        mSwitchView.setVisibility(View.GONE);
        mShowStepLinear.setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams topPar = (RelativeLayout.LayoutParams) mCourseStepList.getLayoutParams();
        topPar.setMargins(DensityUtils.dip2px(this, 10), 0, DensityUtils.dip2px(this, 10), 0);
    }

    /**
     * Reads every intent extra and builds what depends on the course type. mCourseType must be
     * read before the choices of gesture listener, box callback and exit dialog, all of which test
     * for 0.
     */
    private void basicInit() {
        mProgressDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        isFromCourseLib = getIntent().getBooleanExtra(INTENT_KEY_FROM_COURSE_LIB, false);

        mClassId = getIntent().getStringExtra(INTENT_KEY_CLASSID);
        mLessonId = getIntent().getStringExtra(INTENT_KEY_LESSON_ID);
        mVersion = getIntent().getStringExtra(INTENT_KEY_VERSION);
        mCourseType = getIntent().getIntExtra(INTENT_KEY_COURSE_TYPE, -1);
        mBoxInfo = getIntent().getStringExtra(INTENT_KEY_BOX_INFO);
        // The lesson file and the box descriptor both come from the same QR info string.
        mJAFile = LessonFileUpdate.getStoreLessonFile(mBoxInfo, mLessonId);
        mBoxDescriptor = BoxDescriptorFactory.createFromQRInfo(mBoxInfo);
        mTimeOfWeiKeAndZiYuan = getIntent().getLongExtra(INTENT_KEY_TIME_OF_WEIKE_ZIYUAN, 0L);
        mGestureDetector = new GestureDetector(this, (mCourseType == 0)
                ? mMainLessonGestureListener : mMircoAndResGestureListener);
        // The callback given here is the route by which every box event reaches this activity.
        mNativeHandler = HopeNativeManager.getInstance((mCourseType == 0)
                ? new MainPlayCallback()
                : new TinyOrResPlayCallback());
        mExitConfirmDialog = (mCourseType == 0) ?
                getMainExitDialog() : getTinyAndResExitDialog();

        switch (mCourseType) {
            case 0:
                mBoxCourseType = "weike";
                break;
            case 1:
                mBoxCourseType = "zhuke";
                break;
            case 2:
                mBoxCourseType = "ziyuan";
                break;
        }

        // mClassName starts empty, so the lookup always runs on first init; when several classes
        // share the id, the last match wins.
        if (StringUtils.isEmpty(mClassName)) {
            List<AccClass> classList = AppCtx.getInstance().mAccountInfo.getClasses();
            if (classList != null) {
                for (AccClass classItem : classList) {
                    if (classItem != null) {
                        if (mClassId.equals(classItem.getClass_id())) {
                            mClassName = classItem.getClass_name();
                        }
                    }
                }
            }
        }

        // Created last because it needs the class id, the course tag, the lesson id and the
        // descriptor set above.
        mTimeRecordLifeCircleAttatcher = new TimeRecordLifeCircleAttatcher(
                mClassId,
                mBoxCourseType,
                mLessonId,
                mBoxDescriptor);
    }

    /**
     * Parses the stored lesson XML. Exactly one "lesson" element is accepted; zero or several only
     * log an error and leave mLesson null, so no adapter is created. A missing file shows a toast
     * and finishes.
     */
    private void parseJiaoAn() {
        if (mJAFile.exists()) {
            LtXmlTool.newInstance().startParse(mJAFile, new LtXmlTool.XmlCallback() {
                @Override
                public void xmlEndEvent(LtXmlTool.XmlElement doc) {
                    List<LtXmlTool.XmlElement> eles = doc.getElements("lesson");
                    if (eles != null && eles.size() == 1) {
                        mLesson = ModuleTool.parseLessonElement(eles.get(0), 1);
                        LogUtils.e("abc", mLesson + "----------------");
                        if (mLesson != null) {
                            initDataWithLesson(mLesson);
                        }
                    } else {
                        Log.e(TAG, "error xmlEndEvent------------------------------");
                    }
                }
            });
        } else {
            ToastUtils.show(this, "本地文件已损坏...");
            finish();
        }
    }

    /**
     * Builds the list data from the parsed lesson. Type 0 flattens every stage's steps in order
     * and adds the goal and preparations header; types 1 and 2 keep an empty step list and add the
     * short header. The adapter starts with step 0 as current.
     */
    private void initDataWithLesson(Lesson lesson) {
        mStepList = new ArrayList<>();
        if (lesson != null) {
            switch (mCourseType) {
                case 0:
                    // Example: a stage with 2 steps followed by one with 3 gives positions 0 to 4,
                    // and the counter later reads out of 5.
                    for (Stage stage : lesson.getStages()) {
                        List<Step> steps = stage.getSteps();
                        for (Step step : steps) {
                            mStepList.add(step);
                        }
                    }
                    mSwitchView.setmToggleIsVisible(false);
                    // Header views are added here, before setAdapter below, which older ListView
                    // versions require.
                    initCourseTeSeHeadView();
                    break;
                case 1:
                case 2:
                    if (!CheckUtils.isEmptyList(mStepList))
                        mStepList.clear();
                    initCourseTinyHeadView();
                    mSwitchView.setmToggleIsVisible(true);
                    mShowStepLinear.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            mAdapter = new TeachListAdapter2(PlayActivity.this);
            mAdapter.setSteps(mStepList, 0);
            mCourseStepList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the first row after the header views, that is, the first step.
            mCourseStepList.smoothScrollToPosition(mCourseStepList.getHeaderViewsCount());
            mTitleText.setText(lesson.getName());
        }
        mType = getIntent().getStringExtra(EXTRA_COURSETYPE);
    }

    /**
     * Header for type 0 with the lesson goal and preparations; each text is hidden when empty, and
     * both stay visible with no text when mLesson is null.
     */
    private void initCourseTeSeHeadView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout
                .item_lesson_detail_header, null);
        TextView mTvGoal = (TextView) headerView.findViewById(R.id.goal_textview);
        mTvGoal.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        TextView mTvPreper = (TextView) headerView.findViewById(R.id.prepare_textview);
        mTvPreper.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));
        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                mTvGoal.setVisibility(View.GONE);
            } else {
                mTvGoal.setVisibility(View.VISIBLE);
                mTvGoal.setText(mLesson.getGoal());
            }

            if (StringUtils.isEmpty(mLesson.getPreparations())) {
                mTvPreper.setVisibility(View.GONE);
            } else {
                mTvPreper.setVisibility(View.VISIBLE);
                mTvPreper.setText(mLesson.getPreparations());
            }
        }
        mCourseStepList.addHeaderView(headerView);
    }

    /**
     * Header for types 1 and 2: the label text depends on the type and only the goal is shown,
     * hidden when empty.
     */
    private void initCourseTinyHeadView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout
                .item_lesson_detail_tiny, null);
        TextView mTvGoal = (TextView) headerView.findViewById(R.id.show_content_textview);
        mTvGoal.setTextColor(getResources().getColor(R.color.color_allcontent_textcolor));

        TextView mubiaoTv = (TextView) headerView.findViewById(R.id.lesson_tiny_mubiao_tv);
        if (mCourseType == 1) {
            mubiaoTv.setText(getResources().getString(R.string.string_res_content_prompt));
        } else if (mCourseType == 2) {
            mubiaoTv.setText(getResources().getString(R.string.string_tiny_content_prompt));
        }

        if (mLesson != null) {
            if (StringUtils.isEmpty(mLesson.getGoal())) {
                mTvGoal.setVisibility(View.GONE);
            } else {
                mTvGoal.setVisibility(View.VISIBLE);
                mTvGoal.setText(mLesson.getGoal());
            }
        }
        mCourseStepList.addHeaderView(headerView);
    }

    /**
     * Finds a step by both its step id and its stage id; the first match wins. When nothing
     * matches, or before the list exists, it logs and returns -1.
     */
    private int getStepPosition(int stepId, int stageId) {
        if (mStepList != null) {
            for (int i = 0; i < mStepList.size(); i++) {
                Step s = mStepList.get(i);
                if (s.getId() == stepId && s.getStageId() == stageId) {
                    return i;
                }
            }
        }
        LtLog.e(TAG, "getStepposition error: steplist:" + mStepList);
        return -1;
    }

    /**
     * Shows the step as 1-based, then saves the course record once when 80% is reached. Example:
     * with 10 steps, position 7 gives 8, which meets 8.0 and saves. isAlreadyCommit is set only
     * when a save happens, so missing ids let later steps try again.
     */
    private void setTextInfo(int currentStep) {
        mShowStepNumText.setText(String.format(getString(R.string.string_step_count),
                currentStep + 1, mStepList.size()));
        //课程进度到了80%时记录课程信息,只记录一次
        if ((currentStep + 1 >= mStepList.size() * 0.8) && isAlreadyCommit == false) {
            if (!StringUtils.isEmpty(mLessonId) && !StringUtils.isEmpty(mVersion)) {
                isAlreadyCommit = true;
                AppCtx.getInstance().getCourseRecorder().saveValueToFile(mLessonId + "," + mVersion + "," + mClassId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back goes through doFinish. Close starts a session from IDLE or FALED, asks for
        // confirmation while connected or playing, and does nothing while connecting or
        // disconnected.
        switch (v.getId()) {
            case R.id.back_symbol:
                doFinish();
                break;
            case R.id.close_symbol:
                if (mPlayState == PlayState.IDLE || mPlayState == PlayState.FALED) {
                    performStarting();


                    // One analytics event for the course type and another for the entry point;
                    // other types record only the entry event.
                    if (mCourseType == 0) {
                        UT.event(PlayActivity.this, "home_course_lesson_main_plan_start", new HashMap<String, String>());
                    } else if (mCourseType == 1) {
                        UT.event(PlayActivity.this, "home_course_lesson_micro_plan_start", new HashMap<String, String>());
                    } else if (mCourseType == 2) {

                        UT.event(PlayActivity.this, "home_course_resource_introduction_start", new HashMap<String, String>());

                    }
                    if (isFromCourseLib) {
                        UT.event(PlayActivity.this, "course_library_pagebegin_touch", new HashMap<String, String>());
                    } else {
                        UT.event(PlayActivity.this, "course_schedule_pagebegin_touch", new HashMap<String, String>());
                    }
                } else if (mPlayState == PlayState.CONNECTTED ||
                        mPlayState == PlayState.PLAYING) {
                    showFinishConfirmDialog();
                }
                break;
        }
    }

    /**
     * Shows the session UI first, then starts the connection chain.
     */
    private void performStarting() {
        LogHelper.i("HopeWifiManager#", "PLAY - performStarting");

        prepareToStart();
        startWithConnecttingWiFi();
    }

    /**
     * Session layout: switch view and root view shown, list margins with 40dp at the bottom, and
     * the step counter shown only for type 0 with a parsed lesson.
     */
    private void prepareToStart() {
        mSwitchView.setVisibility(View.VISIBLE);
        mRootView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams topPar = (RelativeLayout.LayoutParams) mCourseStepList.getLayoutParams();
        topPar.setMargins(DensityUtils.dip2px(this, 10), 0, DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 40));
        if (mLesson != null && mCourseType == 0) {
            mShowStepLinear.setVisibility(View.VISIBLE);
        } else if (mLesson != null && mCourseType == 1) {
            mShowStepLinear.setVisibility(View.GONE);
            TinyLesson tinyLesson = new TinyLesson();
            tinyLesson.id = mLesson.getId();
            tinyLesson.type = mType;
        }
    }

    /**
     * Plain setter; no listener or UI update follows a state change.
     */
    private void setCurrentConnectState(PlayState state) {
        mPlayState = state;
    }

    /**
     * Every key event is consumed here and none is passed to super. Back acts only on ACTION_DOWN.
     * The volume keys send a box command on key down only.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            doFinish();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mNativeHandler.volumeDown();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            mNativeHandler.volumeUp();
        }
        return true;
    }

    /**
     * The Wi-Fi layer reports a connection attempt: the state becomes CONNECTING, so finish knows
     * to stop it.
     */
    @Override
    public void onStarted(String target) {
        setCurrentConnectState(PlayState.CONNECTING);
        showWifiProgress("提示", "正在连接宝盒\n（" + mBoxDescriptor.SSID + "）");
    }

    @Override
    public void onSuccess(String target) {
        handleWifiConnectSuccess();
    }

    /**
     * Reached once the phone is on the box network, from the notifier chain, onSuccess, the
     * settings return or the monitor. Without a socket it connects to the descriptor's IP and port
     * and waits for onConnect; with one it moves straight to handleConnectEvent.
     */
    private void handleWifiConnectSuccess() {
        if (!mNativeHandler.isConnected()) {
            showWifiProgress("提示", "正在连接宝盒\n（" + mBoxDescriptor.SSID + "）");
            LogHelper.i("HopeWifiManager#", "PLAY - SOCKET connect");
            mNativeHandler.connect(mBoxDescriptor.IP, mBoxDescriptor.PORT);
        } else {
            dismissWifiProgress();
            handleConnectEvent();
            LogHelper.i("HopeWifiManager#", "PLAY - SOCKET connectted");
        }
    }

    @Override
    public void onFailure(String target) {
        handleWifiConnectFailed(target);
    }

    /**
     * FALED lets the close button retry through performStarting.
     */
    @NonNull
    private void handleWifiConnectFailed(String target) {
        dismissWifiProgress();
        setCurrentConnectState(PlayState.FALED);
        showWifiFailedDialog(target);
    }

    /**
     * The dialog offers the Wi-Fi settings screen, whose return is handled in onActivityResult, or
     * closing the screen.
     */
    private void showWifiFailedDialog(final String target) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                ConnectWifiFailedDialog dialog = new ConnectWifiFailedDialog(PlayActivity.this, target);
                dialog.setClickInterface(new ConnectWifiFailedDialog.ClickGoToSettingWifiInter() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                        startActivityForResult(intent, REQUEST_CODE_WIFI_SETTING);
                    }

                    @Override
                    public void onClickClose() {
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Teacher details sent to the box on the first connect; an account that is not ready gives an
     * empty TeacherInfo. decodeFile gives null for a path it cannot decode, so the head image may
     * be null.
     */
    private TeacherInfo generateTeachInfo() {
        TeacherInfo teacher = new TeacherInfo();
        if (AppCtx.getInstance().mAccountInfo.isReady()) {
            teacher.setName(AppCtx.getInstance().mAccountInfo.getUserName());
            Bitmap bitmap = BitmapFactory.decodeFile(AppCtx.getInstance().mAccountInfo.getAvatarUrl());
            teacher.setHeadImage(bitmap);
            teacher.setClassName(mClassName);
            teacher.setId(AppCtx.getInstance().mAccountInfo.getPhoneNo());
        }
        return teacher;
    }

    /**
     * Reuses the single PageLoadingDialog, so repeated calls only change its message.
     */
    private void showWifiProgress(String title, String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            mProgressDialog.showDialog();
        }
    }

    private void dismissWifiProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Offered when the box remembers a step past the first: item 0 resumes at currentStep, item 1
     * restarts at 0, and the bottom button stops the whole session.
     */
    private void showSelectStepialog(final int type, final String lessonId, final int currentStep) {
        String one = getResources().getString(R.string.playing_course_history_one_btn);
        String two = getResources().getString(R.string.playing_course_history_two_btn);
        final String[] content = {one, two};
        String promptOri = getResources().getString(R.string.playing_course_history_prompt);
        String prompt = String.format(promptOri, currentStep, mStepList.size());
        final MemoryDialog dialog = new MemoryDialog(PlayActivity.this, content, prompt, "取消");
        dialog.setClickInterface(new MemoryDialog.OnItemClickListener() {

            @Override
            public void clickListItemInterface(int position) {
                dialog.dismiss();
                if (position == 0) {
                    startLesson(type, lessonId, currentStep);
                } else if (position == 1) {
                    startLesson(type, lessonId, 0);
                }

            }

            @Override
            public void clickBottomBtn() {
                doStop();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The box does not hold this lesson; acknowledging the alert stops the session.
     */
    private void showNoExistAlertDialog() {
        postSafety(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(PlayActivity.this)
                        .setTitle("提示")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("您的宝盒中没有这堂课，请您将宝盒连接上网线下载！")
                        .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doStop();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }


    /**
     * Built once in basicInit and kept in mExitConfirmDialog; confirming runs doStop.
     */
    private AlertDialog getTinyAndResExitDialog() {
        return new AlertDialog.Builder(PlayActivity.this).setTitle("")
                .setMessage("确定要退出教学吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doStop();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Exit dialog for type 0; confirming runs doStop.
     */
    private AlertDialog getMainExitDialog() {
        return new AlertDialog.Builder(PlayActivity.this).setTitle("")
                .setMessage("确定要退出教学吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doStop();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * The isShowing check keeps repeated back presses from stacking dialogs.
     */
    private void showFinishConfirmDialog() {
        postSafety(new Runnable() {
            @Override
            public void run() {
                if (mExitConfirmDialog != null && !mExitConfirmDialog.isShowing()) {
                    mExitConfirmDialog.show();
                }
            }
        });
    }

    /**
     * The box reports the last step taught: 1 or less starts from step 0 without asking, while 5
     * opens the choice to resume at 5 or restart.
     */
    private void handleMainHistoryStep(final int type, final String lessonId, final int stepId) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                if (stepId <= 1) {
                    startLesson(type, lessonId, 0);
                } else {
                    showSelectStepialog(type, lessonId, stepId);
                }
            }
        });
    }

    /**
     * The box reports its current step: it is highlighted, scrolled into view and counted. On API
     * 11 and later the row is placed 100dp from the top over 100 ms. Unknown ids only log.
     */
    private void handleCurrentStep(final int stepId, final int stageId) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                int postion = getStepPosition(stepId, stageId);
                if (postion >= 0) {
                    mAdapter.setCurrentStep(postion);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // 精准定位
                        mCourseStepList.smoothScrollToPositionFromTop(mCourseStepList.getHeaderViewsCount() + postion, DensityUtils.dip2px(PlayActivity.this, 100), 100);
                    } else {
                        mCourseStepList.smoothScrollToPosition(mCourseStepList.getHeaderViewsCount() + postion);
                    }

                    setTextInfo(postion);

                    LtLog.i(TAG, "1smooth to postion:" + postion);
                } else {
                    LtLog.e(TAG, "error current_step id:" + stepId + "stageid:" + stageId);
                }
            }
        });
    }

    /**
     * Picks the next length from the adapter's current step duration, but only when that step is
     * not the last; the last step, a missing position or an empty list gives 0. It then records a
     * node and vibrates for 400 ms. Example: with 5 steps, position 2 uses step 2's duration and
     * position 4 uses 0.
     */
    private void handleStepOver() {
        long next_step_length = 0;
        int current_step = mAdapter.getCurrentStepPosition();
        if (current_step >= 0 && current_step < mStepList.size() - 1) {
            Step s = mStepList.get(current_step);
            if (s != null) {
                next_step_length = s.getDuration();
            }
        }

        mTimeRecordLifeCircleAttatcher.setNextStepLength(next_step_length);
        mTimeRecordLifeCircleAttatcher.nodeRecord();

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }

    private void handleRecvProgress(final int step) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                // The adapter exists only after a lesson was parsed, so progress before that is
                // ignored.
                if (mAdapter != null)
                    mAdapter.updateProgress(step, mListViewFirstVisiblePosition, mListViewVisibleItemCount);
            }
        });
    }

    /**
     * For type 0, an existing lesson sets the start time and asks the box for the history step,
     * whose answer comes back through onHistoryStep to handleMainHistoryStep.
     */
    private void handleMainLessonExist(final int type, final String lessonId, final boolean
            exist) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                dismissWifiProgress();
                if (exist) {
                    mStartTime = System.currentTimeMillis();
                    mNativeHandler.historyStep(AppCtx.getInstance().mAccountInfo.getPhoneNo(), type, lessonId);
                } else {
                    showNoExistAlertDialog();
                }
            }
        });

    }

    /**
     * Types 1 and 2 have no history step, so an existing lesson starts at step 0 directly.
     */
    private void handleTinyAndResLessonExist(final int type, final String lessonId, final
    boolean exist) {
        postSafety(new Runnable() {
            @Override
            public void run() {
                dismissWifiProgress();
                if (exist) {
                    mStartTime = System.currentTimeMillis();
                    startLesson(type, lessonId, 0);
                } else {
                    showNoExistAlertDialog();
                }
            }
        });
    }

    /**
     * After 500 ms the state becomes DISCONNECTED, so the next handleConnectEvent counts as a
     * reconnect and does not resend teacher and lesson data.
     */
    private void handleDisconnectEvent() {
        postSafetyDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentConnectState(PlayState.DISCONNECTED);
                dismissWifiProgress();
            }
        }, 500);
    }

    /**
     * A first connect relabels the close button, then sends teacher info and asks whether the box
     * holds the lesson; a reconnect only restores the CONNECTTED state.
     */
    private void handleConnectEvent() {
        System.out.println("----setData start handleConnectEvent");
        postSafety(new Runnable() {
            @Override
            public void run() {
                if (mPlayState == PlayState.DISCONNECTED) {
                    setCurrentConnectState(PlayState.CONNECTTED);
                    System.out.println("----handleConnectEvent reconnect");
                } else {
                    setCurrentConnectState(PlayState.CONNECTTED);
                    mCloseBtn.setText("结束");
                    System.out.println("----handleConnectEvent first-time");
                    mNativeHandler.sendTeacher(generateTeachInfo());
                    mNativeHandler.sendLessonExist(mCourseType, mLessonId);
                }
            }
        });
    }

    /**
     * -1 while playing means the course finished and stops the session; any value of 0 or more
     * marks PLAYING. -1 in any other state, and values below -1, change nothing.
     */
    private void handleRecvTeachScene2(final int finish_sign) {
        if (finish_sign == -1 && mPlayState == PlayState.PLAYING) {
            handleCourseFinished();
        } else if (finish_sign > -1) {
            mPlayState = PlayState.PLAYING;
        }
    }


    private void handleCourseFinished() {
        doStop();
    }

    /**
     * Opens the foreground timing record and sets its next length. A step equal to the list size
     * gives 0, otherwise that step's duration is used. An empty list falls back to the intent
     * duration when it is above 0. Example: 6 steps resumed at 6 gives 0, and resumed at 2 gives
     * step 2's duration.
     */
    private void startLesson(int type, final String lessonId, int step) {
        mTimeRecordLifeCircleAttatcher.onStart();
        if (!CheckUtils.isEmptyList(mStepList)) {
            if (mStepList.size() == step) {
                mTimeRecordLifeCircleAttatcher.setNextStepLength(0);
            } else {
                mTimeRecordLifeCircleAttatcher.setNextStepLength(mStepList.get(step).getDuration());
            }
        } else if (mTimeOfWeiKeAndZiYuan > 0) {
            mTimeRecordLifeCircleAttatcher.setNextStepLength(mTimeOfWeiKeAndZiYuan);
        }

        mNativeHandler.startLesson2(type, lessonId, step, "12345678");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not consulted; the current connection is checked directly, and
        // polling starts when the phone is not yet on the box network.
        switch (requestCode) {
            case REQUEST_CODE_WIFI_SETTING:
                boolean connected = validatingCurrentWifi(mBoxDescriptor.SSID);
                if (connected) {
                    handleWifiConnectSuccess();
                } else {
                    getWifiMonitor().monitorWifiAfterSetting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created once; when polling ends, its callback checks the network again and reports success
     * or failure.
     */
    private WifiMonitor getWifiMonitor() {
        if (mWifiMonitor == null) {
            mWifiMonitor = new WifiMonitor(this, mBoxDescriptor.SSID, new Runnable() {
                @Override
                public void run() {
                    boolean connected = validatingCurrentWifi(mBoxDescriptor.SSID);
                    if (connected) {
                        handleWifiConnectSuccess();
                    } else {
                        handleWifiConnectFailed(mBoxDescriptor.SSID);
                    }
                }
            });
        }

        return mWifiMonitor;
    }

    /**
     * Compares the SSID of the current connection with the box SSID through WifiSSIDValidator.
     */
    private boolean validatingCurrentWifi(String targetSsid) {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo currentWifi = wm.getConnectionInfo();
        return WifiSSIDValidator.equals(targetSsid, currentWifi.getSSID());
    }

    /**
     * With a socket already open it skips Wi-Fi entirely; otherwise it registers mNotifier and
     * starts the chain with checkWifiOpen, which answers in onWifiState.
     */
    private void startWithConnecttingWiFi() {
        if (mNativeHandler.isConnected()) {
            handleConnectEvent();
        } else {
            LogHelper.i("HopeWifiManager#", "PLAY - startWithConnecttingWiFi");
            showWifiProgress("提示", "正在连接宝盒\n（" + mBoxDescriptor.SSID + "）");
            HopeWifiService.getInstance().buildNotifier(mNotifier);
            HopeWifiService.getInstance().checkWifiOpen();
        }
    }

    /**
     * Box events for type 0, each logged and forwarded to the matching handler on the activity.
     */
    private class MainPlayCallback extends SimpleHopeEventCallback {
        @Override
        public void onConnect() {
            LogHelper.i("MainPlayCallback#", "onConnect");
            PlayActivity.this.handleConnectEvent();
        }

        @Override
        public void onDisconnect() {
            LogHelper.i("MainPlayCallback#", "onDisconnect");
            PlayActivity.this.handleDisconnectEvent();
        }

        @Override
        public void onHistoryStep(int type, String lessonId, int stepId) {
            LogHelper.i("MainPlayCallback#", "onHistoryStep");
            PlayActivity.this.handleMainHistoryStep(type, lessonId, stepId);
        }

        @Override
        public void onRecvProgress(int progress) {
            LogHelper.i("MainPlayCallback#", "onRecvProgress");
            PlayActivity.this.handleRecvProgress(progress);
        }

        @Override
        public void onLessonExist(int type, String lessonId, boolean exist) {
            LogHelper.i("MainPlayCallback#", "onLessonExist");
            PlayActivity.this.handleMainLessonExist(type, lessonId, exist);
        }

        @Override
        public void onRecvCurrentStep(int stepId, int stageId) {
            LogHelper.i("MainPlayCallback#", "onRecvCurrentStep");
            PlayActivity.this.handleCurrentStep(stepId, stageId);
        }

        @Override
        public void onRecvStepOver() {
            LogHelper.i("MainPlayCallback#", "onRecvStepOver");
            PlayActivity.this.handleStepOver();
        }

        @Override
        public void onRecvTeachScene2(int scene2) {
            LogHelper.i("MainPlayCallback#", "onRecvTeachScene2");
            PlayActivity.this.handleRecvTeachScene2(scene2);
        }
    }

    /**
     * Box events for types 1 and 2; history step, progress and current step are not overridden
     * here, so SimpleHopeEventCallback's handling applies to them.
     */
    private class TinyOrResPlayCallback extends SimpleHopeEventCallback {
        @Override
        public void onConnect() {
            PlayActivity.this.handleConnectEvent();
        }

        @Override
        public void onDisconnect() {
            PlayActivity.this.handleDisconnectEvent();
        }

        @Override
        public void onLessonExist(int type, String lessonId, boolean exist) {
            PlayActivity.this.handleTinyAndResLessonExist(type, lessonId, exist);
        }

        @Override
        public void onRecvTeachScene2(int scene2) {
            PlayActivity.this.handleRecvTeachScene2(scene2);
        }

        @Override
        public void onRecvStepOver() {
            LogHelper.i("MainPlayCallback#", "onRecvStepOver");
            PlayActivity.this.handleStepOver();
        }
    }

    /**
     * Polls the current network once a second while a progress dialog is shown, after the user
     * returns from Wi-Fi settings. Dismissing the dialog, whether on success, at the limit or by
     * the user, resets the count, cancels pending polls and runs the finish callback one second
     * later.
     */
    private class WifiMonitor {
        private int mMonitorCount;
        private ProgressDialog mWifiMonitorPD;
        private Context mCtx;
        private String mTargetSSID;
        private SafeHandler mMonitorHandler;
        private Runnable mFinishCallback;
        private String mClassName = "";

        public WifiMonitor(Activity act, String targetSsid, Runnable finishCallback) {
            mCtx = act;
            mTargetSSID = targetSsid;
            mMonitorHandler = new SafeHandler<Activity>(act);
            mFinishCallback = finishCallback;
        }

        private void monitorWifiAfterSetting() {
            if (StringUtils.isEmpty(mClassName)) {
                List<AccClass> classList = AppCtx.getInstance().mAccountInfo.getClasses();
                if (classList != null) {
                    for (AccClass classItem : classList) {
                        if (classItem != null) {
                            if (mClassId.equals(classItem.getClass_id())) {
                                mClassName = classItem.getClass_name();
                            }
                        }
                    }
                }
            }
            // The dialog and its dismiss listener are created once and reused by every later poll
            // round.
            if (mWifiMonitorPD == null) {
                mWifiMonitorPD = ProgressDialog.show(mCtx, "提示", "正在连接宝盒\n（" + mBoxDescriptor.SSID + "）");
                mWifiMonitorPD.setIcon(android.R.drawable.ic_dialog_info);
                // Cancelable, so the user can back out; the dismiss listener then runs the finish
                // callback, which reports failure when still not connected.
                mWifiMonitorPD.setCancelable(true);
                mWifiMonitorPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mMonitorCount = 0;
                        mMonitorHandler.removeCallbacksAndMessages(null);
                        if (mFinishCallback != null)
                            mMonitorHandler.postSafetyDelayed(mFinishCallback, 1000);
                    }
                });
            }
            if (!mWifiMonitorPD.isShowing())
                mWifiMonitorPD.show();
            // Each round schedules one check a second later; the check calls this method again to
            // continue.
            mMonitorHandler.postSafetyDelayed(mMonitorWifiRunnable, 1000);
        }

        private Runnable mMonitorWifiRunnable = new Runnable() {
            @Override
            public void run() {
                boolean isLooping = false;

                boolean connected = validatingCurrentWifi(mTargetSSID);
                // The count rises on every check, so polling continues through 20 failed checks
                // and the 21st dismisses the dialog; a match at check 3 dismisses it at once.
                mMonitorCount++;
                if (mMonitorCount <= 20 && !connected)
                    isLooping = true;

                if (isLooping) {
                    monitorWifiAfterSetting();
                } else {
                    if (mWifiMonitorPD.isShowing())
                        mWifiMonitorPD.dismiss();
                }
            }
        };

        /**
         * Cancels pending checks and a pending finish callback; the dialog itself is not touched.
         */
        public void destroy() {
            if (mMonitorHandler != null)
                mMonitorHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps at most one foreground and one background RecorderEntity from the box recorder.
     * onStart opens the foreground one, onStop records it, drops it and opens a background one,
     * and onResume records the background one and reopens a foreground one after a real stop. The
     * loop flag and next-step length are copied into open entities and into new ones.
     */
    public static class TimeRecordLifeCircleAttatcher {
        private String mClassId;
        private String mCourseType;
        private String mCourseId;
        private BoxDescriptor mBoxDescriptor;
        private RecorderEntity mForegroundRecorderEntity;
        private RecorderEntity mBackgroundRecorderEntity;

        private int mIsLoop = 0;
        private long mNextSteplength = 0L;

        private boolean mIsBackground;

        public TimeRecordLifeCircleAttatcher(String class_id, String course_type, String course_id, BoxDescriptor boxDescriptor) {
            mClassId = class_id;
            mCourseType = course_type;
            mCourseId = course_id;
            mBoxDescriptor = boxDescriptor;
        }

        public void onStart() {
            startAForegroundEntity();
        }

        private void startAForegroundEntity() {
            // The null check means repeated onStart calls do not open a second foreground record.
            if (mForegroundRecorderEntity == null) {
                mForegroundRecorderEntity =
                        AppCtx.getInstance().getTvBoxRecorder().
                                startANewRecord(mClassId, mCourseType, mCourseId,
                                        mBoxDescriptor.SSID, mBoxDescriptor.CID,
                                        mBoxDescriptor.VER_LAUNCHER, mBoxDescriptor.VER_UPDATER);

                mForegroundRecorderEntity.setIs_background(0);
                mForegroundRecorderEntity.setIs_loop(mIsLoop);
                mForegroundRecorderEntity.setNext_step_length(mNextSteplength);
            }
        }

        public void onResume() {
            // Only a resume that follows onStop reopens foreground; on the first resume there is
            // no background record, so nothing changes.
            boolean needRestart = mIsBackground;

            mIsBackground = false;

            if (mBackgroundRecorderEntity != null) {
                AppCtx.getInstance().getTvBoxRecorder().
                        nodeRecord(mBackgroundRecorderEntity);

                mBackgroundRecorderEntity = null;

                if (needRestart) {
                    startAForegroundEntity();
                }
            }
        }

        /**
         * Marks background before swapping records, so the next onResume knows to reopen
         * foreground.
         */
        public void onStop() {
            mIsBackground = true;

            if (mForegroundRecorderEntity != null) {
                AppCtx.getInstance().getTvBoxRecorder().
                        nodeRecord(mForegroundRecorderEntity);
                mForegroundRecorderEntity = null;
            }

            startABackgroundEntity();
        }

        /**
         * Sets a zero next length before recording, so the final node of each open entity carries
         * 0.
         */
        public void onDestroy() {
            setNextStepLength(0);

            nodeRecord();
        }

        /**
         * Always replaces the reference with a new background record with the current loop flag
         * and length.
         */
        private void startABackgroundEntity() {
            mBackgroundRecorderEntity =
                    AppCtx.getInstance().getTvBoxRecorder().
                            startANewRecord(mClassId, mCourseType, mCourseId,
                                    mBoxDescriptor.SSID, mBoxDescriptor.CID,
                                    mBoxDescriptor.VER_LAUNCHER, mBoxDescriptor.VER_UPDATER);
            mBackgroundRecorderEntity.setIs_background(1);
            mBackgroundRecorderEntity.setIs_loop(mIsLoop);
            mBackgroundRecorderEntity.setNext_step_length(mNextSteplength);
        }

        /**
         * Stored for later entities and pushed into whichever are open now.
         */
        public void setIsLoop(int isLoop) {
            mIsLoop = isLoop;

            if (mForegroundRecorderEntity != null)
                mForegroundRecorderEntity.setIs_loop(isLoop);

            if (mBackgroundRecorderEntity != null)
                mBackgroundRecorderEntity.setIs_loop(isLoop);
        }

        /**
         * Passes each open entity to the recorder's nodeRecord; the references are kept, so the
         * entities stay open afterwards.
         */
        public void nodeRecord() {
            if (mForegroundRecorderEntity != null) {
                AppCtx.getInstance().getTvBoxRecorder().
                        nodeRecord(mForegroundRecorderEntity);
            }

            if (mBackgroundRecorderEntity != null) {
                AppCtx.getInstance().getTvBoxRecorder().
                        nodeRecord(mBackgroundRecorderEntity);
            }

        }

        /**
         * Stored for later entities and pushed into whichever are open now, as setIsLoop does.
         */
        public void setNextStepLength(long length) {
            mNextSteplength = length;

            if (mForegroundRecorderEntity != null) {
                mForegroundRecorderEntity.setNext_step_length(length);
            }
            if (mBackgroundRecorderEntity != null) {
                mBackgroundRecorderEntity.setNext_step_length(length);
            }
        }
    }
}

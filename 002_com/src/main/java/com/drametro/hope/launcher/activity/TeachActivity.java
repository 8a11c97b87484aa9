/*
 * Runs a lesson, made of stages that hold numbered steps, full screen on a TV-box display, driven
 * by commands that a service broadcasts. After a 2.5-second start cover, it reads the lesson from
 * the launching Intent and starts a thread that ticks once a second to update the elapsed minutes.
 * It hands the lesson to the inner HopeManager, which walks steps by ID, saves the current step
 * through HvDb and broadcasts it. HopeManager passes each step to StepsExec with itself as the
 * callback, and its callbacks post messages to a weakly referenced MainHandler. That handler does
 * most view work on the main thread: flipping between the video view and the image pager with a
 * two-half 3D rotation, and showing dialogs, the QR code and head icons. When no step is left, it
 * clears the saved progress, shows an end cover and relaunches MainActivity.
 */
package com.drametro.hope.launcher.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.Rotate3dAnimation;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.dialog.TextDialog;
import com.drametro.hope.launcher.hopeutils.HopeInterface;
import com.drametro.hope.launcher.hopeutils.StepsExec;
import com.drametro.hope.launcher.hopeutils.VideoCallback;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.ltutils.dbutil.HvDb;
import com.drametro.hope.launcher.module.Lesson;
import com.drametro.hope.launcher.module.Stage;
import com.drametro.hope.launcher.module.Step;
import com.drametro.hope.launcher.module.TeacherInfo;
import com.drametro.hope.launcher.views.HopeBoardView;
import com.drametro.hope.launcher.views.HopeVideoView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The outer fields are shared by the main-thread handler, the broadcast receiver, the inner
 * HopeManager and the background TimerThread.
 */
public class TeachActivity extends HopeBaseActivity {

    private static final String TAG = TeachActivity.class.getSimpleName();

    private VideoView mVideoView;
    private TextView mLessonNameTextView;
    private TextView mTotalTimeTextView;
    private TextView mUsedTimeTextView;
    private ImageView mCurrentStepImageView;

    private TextView mStepInfoTextView;
    private ViewPager mViewPager;

    /**
     * Set when the start cover is hidden; a value of zero means the lesson clock has not started
     * yet, and onRestart checks this before it restarts the timer.
     */
    private long mStartLessonTime;
    /**
     * The message "what" codes are switched on in MainHandler.handleMessage, so each value must
     * stay distinct.
     */
    private static final int MSG_VIDEO_PATTERN = 1;
    private static final int MSG_AUDIO_PATTERN = 2;
    private static final int MSG_BOARD_PATTERN = 3;

    private static final int MSG_UPDATE_TIME = 4;

    private static final int MSG_UPDATE_LESSONINFO = 5;
    private static final int MSG_NEXT_IMAGE = 6;
    private static final int MSG_LAST_IMAGE = 7;
    private static final int MSG_SHOW_DIALOG = 8;
    private static final int MSG_HIDE_DIALOG = 9;
    private static final int MSG_CHANGE_HEAD_ICON = 10;
    private static final int MSG_SET_BRIGHTNESS = 11;
    private static final int MSG_SHOW_QRCODE = 12;
    private static final int MSG_HIDE_QRCODE = 13;

    private static final int MSG_HEADBACK_ANIMATION = 14;
    private static final int MSG_HEADBACK_ANIMATIONCANCLE = 15;

    private static final int MSG_PLAY_STEP_OVER =16;




    /**
     * Created in initLessons, so both stay null until the cover delay ends or a lesson broadcast
     * arrives; onStop checks mHopeVideoView for null for this reason.
     */
    private HopeBoardView mHopeBoardView;
    private HopeVideoView mHopeVideoView;

    private Handler mHandler;
    /**
     * These extra keys are written in launchActivity and read back in initLessonFromIntent, so the
     * two methods must use the same key names.
     */
    private static final String EXTRA_LESSON = "EXTRA_LESSON";
    private static final String EXTRA_PATH = "EXTRA_PATH";
    private static final String EXTRA_UUID = "EXTRA_UUID";
    private static final String EXTRA_START_STEP_ID = "EXTRA_START_STEP_ID";
    /**
     * A pulsing scale animation for the head-back icon; a speak step starts it and the next onNext
     * cancels it.
     */
    private ScaleAnimation mHeadBackAnimation;
    private ImageView mHeadBackImageView;

    /**
     * The lesson UUID from the intent, passed with the teacher ID to HvDb.updateLessonStep
     * whenever the current step is saved.
     */
    private String nUuid;
    /**
     * The step ID at which firstStep resumes the lesson; it defaults to 0 when the intent has no
     * such extra.
     */
    private int mStartStepId;


    /**
     * The Lesson is stored as a Parcelable extra and read back with getParcelableExtra.
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen, and CLEAR_TOP
     * removes any activities stacked above an existing instance.
     */
    public static void launchActivity(Context ctx, Lesson lesson, String uuid, String lessonPath, int startStepId) {

        Intent intent = new Intent(ctx, TeachActivity.class);
        intent.putExtra(EXTRA_LESSON, lesson);
        intent.putExtra(EXTRA_PATH, lessonPath);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_START_STEP_ID, startStepId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which initView calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The handler and manager are built before onResume registers the receiver, because the
        // receiver forwards commands to mHopeManager.
        mHandler = new MainHandler(this);
        mHopeManager = new HopeManager();

        // Lets the TimerThread loop run; onStop sets this flag to true to end the loop.
        mExit = false;
        // The teacher info is read before initView, because initView shows the teacher's name in
        // the step info text.
        mTeacherInfo = TeachCtx.getTeacherInfo();

        initView();
        mCoverImageView.setImageResource(R.drawable.video_play_start_cover);
        mCoverImageView.setVisibility(View.VISIBLE);

        // Drops any queued messages before the 2500 ms cover delay is posted.
        mHandler.removeCallbacksAndMessages(null);
        // Until this runnable runs, no lesson is loaded and the board and video views are null, so
        // the receiver ignores BROAD_EXEC_STEP while the cover is still visible.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCoverImageView.setVisibility(View.INVISIBLE);
                mStartLessonTime = System.currentTimeMillis();
                new Thread(new TimerThread()).start();
                initLessonFromIntent();
            }
        }, 2500);


    }

    private void initLessonFromIntent() {

        Intent intent = getIntent();
        Lesson lesson = intent.getParcelableExtra(EXTRA_LESSON);
        String lessonPath = intent.getStringExtra(EXTRA_PATH);
        // Read before initLessons, because setLesson calls firstStep, which searches for this ID.
        mStartStepId = intent.getIntExtra(EXTRA_START_STEP_ID, 0);
        nUuid= intent.getStringExtra(EXTRA_UUID);
        initLessons(lessonPath, lesson);

    }

    /**
     * A new receiver is created on each resume and unregistered on each pause, so service commands
     * are handled only while the activity is in the foreground.
     */
    private BroadcastReceiver mReceiver;

    @Override
    protected void onResume() {
        LtLog.i(TAG, "onResume:" + getClass().getSimpleName());
        super.onResume();
        //接收服务过来的广播
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("action_hope_service");
        mReceiver=new MyBroadcastReceiver();
        // Only senders holding this permission reach the receiver. With a null handler, onReceive
        // runs on the main thread, so the direct view and Toast calls it leads to run there too.
        registerReceiver(mReceiver,intentFilter, TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, null);
    }

    @Override
    protected void onPause() {
        LtLog.i(TAG, "onPause:" + getClass().getSimpleName());
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    /**
     * The command code comes from "extra_cmd", with 0 when it is absent, which no case here
     * handles. The payload comes from the Parcelable or Serializable extra, and its cast depends
     * on the command: BROAD_LESSON expects a String path and a Lesson, BROAD_START_ACTIVITY a
     * Class, and connect or disconnect a String IP. A payload of another type throws
     * ClassCastException. Codes with no matching case are ignored.
     */
    class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd=intent.getIntExtra("extra_cmd",0);
            Parcelable data=null;
            data=intent.getParcelableExtra("extra_data");
            Serializable serializableData=null;
            serializableData=intent.getSerializableExtra("Serializable_extra_data");

            LtLog.i(TAG, "onReceive cmd:" + cmd);
            switch (cmd) {
                case TeachCtx.BROAD_EXIT:
                    finish();
                    break;
                case TeachCtx.BROAD_LESSON:
                    // Reloads a lesson sent by the service. This resets the step position, runs
                    // the lesson's start step and builds new board and video views.
                    initLessons((String)serializableData,(Lesson)data);
                    break;
                case TeachCtx.BROAD_START_ACTIVITY:
                    startActivity((Class) serializableData);
                    break;
                case TeachCtx.BROAD_CARD_CHANGE:
                    finish();
                    break;
                case TeachCtx.BROAD_EXEC_STEP:
                    // Jumping to a step is allowed only after the cover delay, because before then
                    // setLesson has not given the manager a stage list to search.
                    if(mCoverImageView.getVisibility() !=View.VISIBLE){
                        //执行下一步
                        mHopeManager.onExecStep((Step) data);
                    }
                    break;
                case TeachCtx.BROAD_LAST:
                    mHopeManager.onLast();
                    break;
                case TeachCtx.BROAD_NEXT:
                    mHopeManager.onNext();
                    break;
                case TeachCtx.BROAD_LEFT:
                    mHopeManager.onLeft();
                    break;
                case TeachCtx.BROAD_RIGHT:
                    mHopeManager.onRight();
                    break;
                case TeachCtx.BROAD_CONNECT:
                    LtLog.i(TAG, "teach activity receiv connect");
                    mHopeManager.onConnect((String)serializableData);
                    break;
                case TeachCtx.BROAD_DISCONNECT:
                    LtLog.i(TAG, "teach activity receiv disconnect");
                    mHopeManager.onDisconnect((String)serializableData);
                    break;
            }
        }
    }

    private void initView() {
        setContentView(R.layout.ac_main_tvbox);

        mLayout = (ViewGroup) findViewById(R.id.view_group);
        mLessonNameTextView = (TextView) findViewById(R.id.lesson_name_textview);
        mTotalTimeTextView = (TextView) findViewById(R.id.total_time_textview);
        mUsedTimeTextView = (TextView) findViewById(R.id.used_time_textview);
        mCurrentStepImageView = (ImageView) findViewById(R.id.current_step_head_imageview);

        mHeadBackImageView = (ImageView) findViewById(R.id.icon_back_imageview);
        // Scales from 100% to 130% around the view's centre over 1000 ms, then reverses without
        // end, so one full pulse takes about 2 seconds.
        mHeadBackAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mHeadBackAnimation.setDuration(1000);
        mHeadBackAnimation.setRepeatMode(Animation.REVERSE);
        mHeadBackAnimation.setRepeatCount(Animation.INFINITE);


        mVideoView = (VideoView) findViewById(R.id.videoView);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The pager starts hidden, so the first board step's visibility check in boardPattern
        // triggers the flip to the image pager.
        mViewPager.setVisibility(View.GONE);


        mDialogImageView = (ImageView) findViewById(R.id.dialog_imageview);
        mQrImageView = (ImageView) findViewById(R.id.qr_imageview);

        mDialogImageView.setImageResource(R.drawable.exit_dialog);
        //生成连接用的二维码
        mQrBitmap = LtUtils.encodeBarcode(TeachCtx.createQrStr(TeachCtx.getWifiApName(this), TeachCtx.getWifiapPwd(this),
                TeachCtx.getIp(this), TeachCtx.getPort()), 600, 600);
        mQrImageView.setImageBitmap(mQrBitmap);
        mQrImageView.setVisibility(View.GONE);

        mStepInfoTextView = (TextView) findViewById(R.id.stepinfo_textview);
        if (mTeacherInfo != null)
            mStepInfoTextView.setText(mTeacherInfo.getName());

        // Must be found here, because onCreate sets the start cover image right after initView
        // returns.
        mCoverImageView = (ImageView) findViewById(R.id.imageView_cover);

    }

    /**
     * Runs on the main thread, from the delayed runnable or the receiver. Any messages that
     * setLesson posts through firstStep are therefore handled only after this method returns, by
     * which point both views built below exist.
     */
    private void initLessons(String lessonPath, Lesson lesson) {
        updateLessonInfo(lesson);
        mHopeManager.setLesson(lesson, lessonPath);
        mHopeBoardView = new HopeBoardView(mViewPager, mStepInfoTextView);
        mHopeVideoView = new HopeVideoView(mVideoView, mStepInfoTextView, mHopeManager);
    }


    /**
     * Posts an elapsed-time update every 1000 ms until onStop sets mExit; onRestart starts a new
     * thread after that.
     */
    class TimerThread implements Runnable {
        @Override
        public void run() {
            // A fallback for a thread started before the lesson start time was recorded.
            if (mStartLessonTime == 0) {
                mStartLessonTime = System.currentTimeMillis();
            }
            while (!mExit) {
                // The thread only posts a message; updateTime changes the text on the main thread.
                mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by HopeManager, which moves it from step to step, and by the handler and
     * updateHeadIcon, which read it.
     */
    private Step mCurrentStep;

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive.
     * Built with no looper argument in onCreate, it handles messages on the main thread.
     */
    private static class MainHandler extends Handler {
        private WeakReference<TeachActivity> mActivity;

        public MainHandler(TeachActivity act) {
            mActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            TeachActivity act = mActivity.get();
            if (act == null) {
                // Once the activity has been collected, it drops every pending message rather than
                // handling them.
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case MSG_VIDEO_PATTERN:
                    act.videoPattern();
                    // msg.obj is the movie path, and arg1 and arg2 are the start and end times
                    // that playVideo converted with unFormatTime.
                    act.mHopeVideoView.play(msg.obj.toString(), msg.arg1, msg.arg2);
                    if (act.mTextDialog != null && act.mTextDialog.isShowing()) {
                        act.mTextDialog.cancel();
                    }
                    break;
                case MSG_AUDIO_PATTERN:
                    // Audio uses the same player but does not flip the view, so whichever view is
                    // showing stays on screen.
                    act.mHopeVideoView.play(msg.obj.toString(), msg.arg1, msg.arg2);
                    break;
                case MSG_BOARD_PATTERN:
                    act.boardPattern();
                    // msg.obj is the ArrayList of image paths built in showImages.
                    act.mHopeBoardView.start((List)msg.obj);
                    break;
                case MSG_UPDATE_TIME:
                    act.updateTime();
                    break;
                case MSG_NEXT_IMAGE:
                    act.mHopeBoardView.nextImage();
                    break;
                case MSG_LAST_IMAGE:
                    act.mHopeBoardView.lastImage();
                    break;
                case MSG_SHOW_DIALOG:
                    act.mDialogImageView.setVisibility(View.VISIBLE);
                    act.mDialogImageView.setImageResource(R.drawable.exit_dialog);
                    break;
                case MSG_HIDE_DIALOG:
                    act.mDialogImageView.setVisibility(View.GONE);
                    break;
                case MSG_CHANGE_HEAD_ICON:
                    // msg.obj is null once the lesson has run out of steps, and updateHeadIcon
                    // then does nothing.
                    act.updateHeadIcon((Step) msg.obj);
                    break;
                case MSG_SHOW_QRCODE:
                    act.mQrImageView.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_QRCODE:
                    act.mQrImageView.setVisibility(View.GONE);
                    break;
                case MSG_HEADBACK_ANIMATION:
                    // Attaching the animation and calling startNow restarts the pulse even if it
                    // is already attached.
                    act.mHeadBackImageView.setAnimation(act.mHeadBackAnimation);
                    act.mHeadBackAnimation.startNow();

                    break;
                case MSG_HEADBACK_ANIMATIONCANCLE:
                    act.mHeadBackAnimation.cancel();
                    act.mHeadBackImageView.clearAnimation();
                    break;
                case MSG_PLAY_STEP_OVER:
                    // Posted by nextStep once no step remains.
                    act.exitActivity();

                    break;
            }
        }
    }



    private Bitmap mQrBitmap;
    private ImageView mQrImageView;
    private boolean mExit;

    private HopeManager mHopeManager;
    private Dialog mTextDialog;
    private boolean mVideoStepPlaying;
    private ImageView mDialogImageView;
    private TeacherInfo mTeacherInfo;
    private ImageView mCoverImageView;
    private ViewGroup mLayout;

    /**
     * A transparent background lets the video show through; onStop restores it to opaque. The flip
     * runs only when the video view is hidden, and any position other than 3 selects video.
     */
    private void videoPattern() {
        //视频开始就切换到video的pattern
        mVideoView.getBackground().setAlpha(0);
        if (mVideoView.getVisibility() == View.GONE) {
            applyRotation(1, 0, 90);
        }
    }

    /**
     * Position 3 makes SwapViews show the pager; no flip happens if the pager is already visible.
     */
    private void boardPattern() {
        if (mViewPager.getVisibility() == View.GONE) {
            applyRotation(3, 0, 90);
        }
    }



    /**
     * Tracks the current stage and step by their IDs and finds the next step as the current ID
     * plus one, so step IDs must run in sequence within a stage and stage IDs must run in
     * sequence. For example, if stage 2 holds steps 5 and 6, then after step 6 the lookup for step
     * 7 in stage 2 fails and the manager moves to stage 3's first step.
     */
    class HopeManager implements VideoCallback, HopeInterface {
        private List<Stage> mStageList;
        private int mCurrentStageId;
        private int mCurrentStepId;
        private Stage mCurrentStage;
        private String mLessonPath;

        /**
         * Resets the position and runs the start step at once, so calling this again restarts the
         * lesson.
         */
        public void setLesson(Lesson lesson, String lessonPath) {
            mLessonPath = lessonPath;
            mStageList = lesson.getStages();
            mCurrentStageId = 0;
            mCurrentStepId = 0;
            mCurrentStage = null;
            mCurrentStep = null;
            firstStep();
        }

        /**
         * Scans every stage for a step whose ID equals mStartStepId. The break leaves only the
         * step loop, so the stage scan carries on, and a later stage with a step of the same ID
         * would replace the match.
         */
        private void firstStep() {
            if (mStageList != null && mStageList.size() > 0) {
                for (int i = 0; i < mStageList.size(); i++) {
                    Stage stage = mStageList.get(i);
                    List<Step> steps = stage.getSteps();
                    if (steps != null && steps.size() > 0) {
                        for (int j = 0; j < steps.size(); j++) {
                            Step step = steps.get(j);
                            if (step.getId() == mStartStepId) {
                                mCurrentStage = stage;
                                mCurrentStageId = stage.getId();
                                mCurrentStep = step;
                                mCurrentStepId = step.getId();
                                break;
                            }
                        }
                    }
                }
                // The fallback when no step matched, such as when no start ID was given and no
                // step has ID 0: the lesson starts at the first stage's first step.
                if (mCurrentStage == null) {
                    mCurrentStage = mStageList.get(0);
                    mCurrentStageId = mCurrentStage.getId();
                    if (mCurrentStage.getSteps() != null && mCurrentStage.getSteps().size() > 0) {
                        mCurrentStep = mCurrentStage.getSteps().get(0);
                        mCurrentStepId = mCurrentStep.getId();
                    }
                }
                //通知老师端改变步骤
                broadCurrentStep();
                StepsExec.getInstance(mCurrentStep).exec(this);
            }
            else {
                LtLog.e(" first step error stage list null");
            }
        }

        /**
         * Example: with step 6 as the last step in stage 2, the step ID becomes 7, which is not
         * found, so the stage ID becomes 3. Stage 3's first step becomes current and its own ID
         * replaces 7. If stage 3 does not exist, the current step becomes null, which nextStep
         * treats as the end of the lesson.
         */
        private void setNextStep() {
            mCurrentStepId++;
            mCurrentStep = getStep(mCurrentStepId, mCurrentStage);
            if (mCurrentStep == null) {
                mCurrentStageId++;
                mCurrentStage = getStage(mCurrentStageId);
                if (mCurrentStage != null && mCurrentStage.getSteps() != null && mCurrentStage.getSteps().size() > 0) {
                    mCurrentStep = mCurrentStage.getSteps().get(0);
                    mCurrentStepId = mCurrentStep.getId();
                }
            }
            Message msg = new Message();
            msg.what = MSG_CHANGE_HEAD_ICON;
            msg.obj = mCurrentStep;
            mHandler.sendMessage(msg);
        }

        /**
         * Looks ahead without changing state. At a stage boundary it looks for the same ID,
         * current plus one, inside the next stage, not for that stage's first step. So it returns
         * a step there only when step IDs continue across stages: after step 4 ends stage 1, it
         * looks for step 5 in stage 1, then step 5 in stage 2.
         */
        private Step getNextStep() {
            int nextStepId = mCurrentStepId + 1;
            Step nextStep = getStep(nextStepId, mCurrentStage);
            if (nextStep == null) {
                int nextStageId = mCurrentStageId + 1;
                Stage nextStage = getStage(nextStageId);
                if (nextStage != null && nextStage.getSteps() != null && nextStage.getSteps().size() > 0) {
                    nextStep = getStep(nextStepId, nextStage);
                }
            }
            return nextStep;
        }

        /**
         * A linear search that returns null for a null stage or when no step has this ID.
         */
        private Step getStep(int stepId, Stage stage) {
            if (stage == null)
                return null;
            for (Step step : stage.getSteps()) {
                if (step.getId() == stepId) {
                    return step;
                }
            }
            return null;
        }

        /**
         * A linear search of the stage list that returns null when no stage has this ID.
         */
        private Stage getStage(int stageId) {
            for (Stage stage : mStageList) {
                if (stage.getId() == stageId) {
                    return stage;
                }
            }
            return null;
        }

        /**
         * Moves to the next step and runs it. When none is left, it saves step 0 as the lesson's
         * progress and posts MSG_PLAY_STEP_OVER, which shows the end cover and leaves the
         * activity.
         */
        private void nextStep() {
            setNextStep();
            //通知老师端改变步骤
            if (mCurrentStep != null) {
                broadCurrentStep();
                StepsExec.getInstance(mCurrentStep).exec(this);

                LtLog.i(TAG, "next step :" + mCurrentStep.getAction() + "step id:" + mCurrentStep.getId());
            } else {
                LtLog.i(TAG, "teach over");
                if(mCurrentStep ==null){
                    //只有到最后一步 到最后一个舞台才让其为0
                    HvDb.getInstance(TeachActivity.this).updateLessonStep(mTeacherInfo.getId(),0,nUuid,0);
                    Message msg=new Message();
                    msg.what=MSG_PLAY_STEP_OVER;
                    mHandler.sendMessage(msg);

                }
                //课程也结束了
            }

        }



        private void nextImage() {
            mHandler.sendEmptyMessage(MSG_NEXT_IMAGE);
        }

        private void lastImage() {
            mHandler.sendEmptyMessage(MSG_LAST_IMAGE);
        }

        /**
         * Makes the next button work as a two-press confirm on board steps: the first press shows
         * the exit dialog image, and the second hides it and moves on. onLast resets it to false.
         */
        private boolean mClientWarnShown = false;

        /**
         * Synchronized so that overlapping next presses do not advance the step twice at once. Any
         * head-back pulse is cancelled first.
         */
        public synchronized void onNext() {
            TeachActivity.this.mHandler.sendEmptyMessage(MSG_HEADBACK_ANIMATIONCANCLE);
            if (mCurrentStep == null) {
                return;
            }
            if (mCurrentStep.getAction().equals("video")) {
                //教室正在播放视频
                if (mVideoStepPlaying) {
                    if (!mVideoView.isPlaying()) {
                        //继续播放
                        mVideoView.start();
                        if (mTextDialog != null && mTextDialog.isShowing()) {
                            mTextDialog.cancel();
                        }
                    }
                    LtLog.w(TAG, "onNext hopemanager onnext when videoplay is playing");
                }
                //下一步是视频，而且现在未播放视频，下一步，就是按next键
                else {
                    //不是视频播放的情况下
                    nextStep();
                }
            } else if (mCurrentStep.getAction().equals("board")) {
                //弹出对话框提醒
                if (mClientWarnShown) {
                    nextStep();
                    mHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else {
                    //主要是图片步骤，按下一步，弹出对话框
                    mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                }
                // Flipped after the check: a press that shows the dialog sets it to true, and a
                // press that advances sets it back to false.
                mClientWarnShown = !mClientWarnShown;
            } else {
                nextStep();
            }
        }

        /**
         * On a board step this dismisses a pending exit dialog, so the next press asks again. On a
         * playing video step it toggles between pausing, which shows the text dialog, and
         * resuming, which cancels it.
         */
        public void onLast() {
            if (mCurrentStep != null) {
                if (mCurrentStep.getAction().equals("board")) {
                    mHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    mClientWarnShown = false;
                }
                //视频播放时，按暂停
                else if (mCurrentStep.getAction().equals("video") && mVideoStepPlaying) {
                    if (mVideoView.isPlaying()) {
                        if (mTextDialog == null) {
                            // The dialog is created once and reused; onNext and MSG_VIDEO_PATTERN
                            // also cancel it when playback resumes.
                            mTextDialog = TextDialog.makeSimpleDialog(TeachActivity.this, "已暂停");
                        }
                        mTextDialog.show();
                        mVideoView.pause();
                    } else {
                        mVideoView.start();
                        if (mTextDialog != null && mTextDialog.isShowing())
                            mTextDialog.cancel();
                    }
                }
            }
        }

        /**
         * The left and right commands page through images only while a board step is current, and
         * are ignored for other actions.
         */
        public void onLeft() {
            if (mCurrentStep != null) {
                if (mCurrentStep.getAction().equals("board")) {
                    lastImage();
                }
            }
        }

        public void onRight() {
            if (mCurrentStep != null) {
                if (mCurrentStep.getAction().equals("board")) {
                    nextImage();
                }

            }
        }

        /**
         * Jumps to the step named in a broadcast by looking up its stage ID and step ID in this
         * lesson, so the lesson's own Step object runs, not the received copy. If no match is
         * found, nothing runs, but the stored IDs have already been overwritten. The head icon is
         * set directly because the receiver calls this on the main thread.
         */
        public void onExecStep(Step step) {
            mCurrentStepId = step.getId();
            mCurrentStageId = step.getStageId();
            mCurrentStage = getStage(step.getStageId());
            mCurrentStep = getStep(step.getId(), mCurrentStage);
            if (mCurrentStep != null) {
                broadCurrentStep();
                StepsExec.getInstance(mCurrentStep).exec(this);
                LtLog.i(TAG, "next step :" + mCurrentStep.getAction() + "step id:" + mCurrentStep.getId());
                TeachActivity.this.updateHeadIcon(mCurrentStep);
            }
        }


        /**
         * 当TCP连接上以后，隐藏二维码，提示用户扫码结束
         *
         * @param ip
         */
        public void onConnect(String ip) {
            // Hidden through the handler; the Toast is shown directly, because the receiver calls
            // this on the main thread.
            TeachActivity.this.mHandler.sendEmptyMessage(MSG_HIDE_QRCODE);
            Toast.makeText(TeachActivity.this, R.string.socket_connected, Toast.LENGTH_LONG).show();
        }

        public void onDisconnect(String ip) {
            Toast.makeText(TeachActivity.this, R.string.socket_disconnected, Toast.LENGTH_LONG).show();
        }

        /**
         * Saves progress only when the teacher has an ID, then broadcasts the current step in
         * every case.
         */
        private void broadCurrentStep() {
            if (mTeacherInfo.getId() != null) {
                //只更新课程当前的步骤
                HvDb.getInstance(TeachActivity.this).updateLessonStep(mTeacherInfo.getId(),0,nUuid,mCurrentStep.getId());
            }
            TeachCtx.broadIntent(TeachActivity.this, TeachCtx.BROAD_CURRENT_STEP, mCurrentStep, null, null);
        }

        private void broadStepOver() {
            TeachCtx.broadIntent(TeachActivity.this, TeachCtx.BROAD_STEP_OVER, null, null, null);
        }


        /**
         * Called when a video stops. It clears the playing flag and broadcasts step over, then
         * advances on its own unless the next step's actor is "teacher_tvbox". For example, if the
         * next actor is "teacher", the lesson moves on by itself; if it is "teacher_tvbox", it
         * waits for a next press. A null look-ahead also advances, and nextStep then either moves
         * into the next stage or ends the lesson.
         */
        @Override
        public void onStopCallback() {
            mVideoStepPlaying = false;
            broadStepOver();
            Step step = getNextStep();
            if (step != null && !"teacher_tvbox".equals(step.getActor())) {
                nextStep();
            } else if (step == null) {
                nextStep();
            }
        }

        @Override
        public void onImpendingStop(int timeLeft) {

        }

        /**
         * The playing flag is set before the message is posted, so a next press that arrives
         * before playback starts is treated as a press during the video.
         */
        @Override
        public void playVideo(Step step) {
            LtLog.i(TAG, "play video step");
            //标志有视频播放
            mVideoStepPlaying = true;
            Message msg = new Message();
            msg.what = MSG_VIDEO_PATTERN;
            msg.arg1 = LtUtils.unFormatTime(step.getStart_time());
            msg.arg2 = LtUtils.unFormatTime(step.getEnd_time());
            msg.obj = TeachCtx.makeMoivePath(mLessonPath, step.getSrc());
            mHandler.sendMessage(msg);
        }

        /**
         * Does not set mVideoStepPlaying, and an audio step's action falls through to nextStep in
         * onNext, so next skips audio at once.
         */
        @Override
        public void playAudio(Step step) {
            Message msg = new Message();
            msg.what = MSG_AUDIO_PATTERN;
            msg.arg1 = LtUtils.unFormatTime(step.getStart_time());
            msg.arg2 = LtUtils.unFormatTime(step.getEnd_time());
            msg.obj = TeachCtx.makeAudioPath(mLessonPath, step.getSrc());
            mHandler.sendMessage(msg);
        }

        /**
         * Converts each image name into a full path under the lesson path, keeping the step's
         * order for the pager.
         */
        @Override
        public void showImages(Step step) {
            LtLog.i(TAG, "showImages step");
            ArrayList<String> imagesPath = new ArrayList<>();
            for (int i = 0; i < step.getImages().size(); i++) {
                imagesPath.add(TeachCtx.makeImagePath(mLessonPath, step.getImages().get(i)));
            }
            Message msg = new Message();
            msg.what = MSG_BOARD_PATTERN;
            msg.obj = imagesPath;
            mHandler.sendMessage(msg);
        }

        /**
         * Starts the head-back pulse, which runs until the next onNext cancels it.
         */
        @Override
        public void speak(Step step) {
            LtLog.i(TAG, "step speck");
            TeachActivity.this.mHandler.sendEmptyMessage(MSG_HEADBACK_ANIMATION);
        }

        @Override
        public void hint(Step step) {
        }
    }


    /**
     * Chooses the icon by actor first and then by action. For example, a "teacher_tvbox" board
     * step shows the image icon, while a "student" step restores the teacher name and shows the
     * student icon. A null step, or an actor or action with no match, leaves the icon as it is.
     */
    private void updateHeadIcon(Step nextStep) {
        if (nextStep != null) {
            String actor = nextStep.getActor();
            String action = nextStep.getAction();
            if ("teacher_tvbox".equals(actor)) {
                if ("video".equals(action) || "audio".equals(action)) {
                    mCurrentStepImageView.setImageResource(R.drawable.video_icon);
                } else if ("board".equals(action)) {
                    mCurrentStepImageView.setImageResource(R.drawable.image_icon);
                }
            } else {
                //先把信息改回去再说
                if (mTeacherInfo != null)
                    mStepInfoTextView.setText(mTeacherInfo.getName());
                if ("teacher".equals(actor)) {
                    mCurrentStepImageView.setImageResource(R.drawable.teacher_teach_icon);
                } else if ("student".equals(actor)) {
                    mCurrentStepImageView.setImageResource(R.drawable.student_icon);
                } else if ("teacher_mobile".equals(actor)) {
                    mCurrentStepImageView.setImageResource(R.drawable.teacher_teach_icon);
                }

            }
        }

    }

    private void updateLessonInfo(Lesson lesson) {
        mLessonNameTextView.setText(lesson.getName());
        mTotalTimeTextView.setText(lesson.getTime());
    }

    /**
     * Shows whole minutes since the lesson started, with the unit suffix added; integer division
     * truncates, so 150000 ms shows as 2.
     */
    private void updateTime() {
        long currentTime = System.currentTimeMillis();
        mUsedTimeTextView.setText((currentTime - mStartLessonTime) / 1000 / 60 + "分钟");
    }


    /**
     * A private overload taking a Class, used for BROAD_START_ACTIVITY; no task flags are needed
     * because the context is this activity.
     */
    private void startActivity(Class cls){
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Pauses the video and shows the end cover, then drops every pending handler message, so
     * queued step or image messages do not run behind the cover. After 2500 ms it opens
     * MainActivity and finishes.
     */
    private void exitActivity(){
        mVideoView.pause();
        mCoverImageView.setImageResource(R.drawable.video_play_end_cover);
        mCoverImageView.setVisibility(View.VISIBLE);

        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.launchActivity(TeachActivity.this, mTeacherInfo);
                finish();
            }
        }, 2500);
    }


    /**
     * Restarts the elapsed-time thread after a stop, but only once the lesson clock has started.
     * Before that, the cover-delay runnable starts the thread itself.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mExit) {
            mExit = false;
            if (mStartLessonTime != 0) {
                new Thread(new TimerThread()).start();
            }
        }
    }

    /**
     * Ends the timer loop, makes the video background opaque again after videoPattern cleared it,
     * and stops playback if the video view has been created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mExit = true;
        mVideoView.getBackground().setAlpha(255);
        if(mHopeVideoView != null){
            mHopeVideoView.stop();
        }
    }

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param position 3 to show the board, any other value to show the video
     * @param start    the start angle at which the rotation must begin
     * @param end      the end angle of the rotation
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = mLayout.getWidth() / 2.0f;
        final float centerY = mLayout.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        // The first half turns from 0 to 90 degrees, so the container is edge-on and hidden.
        // Fill-after keeps it at that angle until SwapViews starts the second half.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The position passed in is carried to SwapViews, which uses it to choose which view to
        // show.
        rotation.setAnimationListener(new DisplayNextView(position));
        mLayout.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that effectively swaps the views when the container
     * is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mLayout.post(new SwapViews(mPosition));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and starting the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        /**
         * Copied from the listener, and only tested against 3 for the board.
         */
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        @Override
        public void run() {
            final float centerX = mLayout.getWidth() / 2.0f;
            final float centerY = mLayout.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            // The video view is the front face and the pager the back face.
            View mLayoutFront = mVideoView;
            View mLayoutBack = mViewPager;

            // The board comes back by turning from 270 to 360 degrees, carrying on in the same
            // direction. The video swings back from 90 to 0 degrees. Both end face-on.
            if (mPosition == 3) {
                mLayoutFront.setVisibility(View.GONE);
                mLayoutBack.setVisibility(View.VISIBLE);
                mLayoutBack.requestFocus();

                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
            } else {
                mLayoutBack.setVisibility(View.GONE);
                mLayoutFront.setVisibility(View.VISIBLE);
                mLayoutFront.requestFocus();


                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            // The second half also lasts 500 ms but slows as it ends, so a full flip takes about
            // one second.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mLayout.startAnimation(rotation);


        }
    }
}

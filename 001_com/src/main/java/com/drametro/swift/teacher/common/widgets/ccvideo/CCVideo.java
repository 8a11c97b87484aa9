/*
 * Embeds a video player view that plays protected videos through DWMediaPlayer and a local
 * DRMServer. It decides whether to play from the network type and shows overlay prompts for
 * loading, errors, no network and mobile data. The constructor starts the server, registers a
 * connectivity receiver and creates the player, plus a once-per-second timer whose task posts to a
 * Handler that refreshes the seek bar and elapsed time. setData supplies the video and enters
 * initPlayVideo, which picks a VideoStatusType through changeVideoStatus and, on WiFi, calls
 * initPlayInfo to prepare asynchronously; onPrepared then starts or holds playback. Flags such as
 * mIsPrepared, mIsPlaying, mIsFreeze, mIsError and mIsNoWIFIVisible are shared by every callback
 * and decide what each one does. The host activity must forward onActResume, onActPause and
 * onActDestroy, and the last one releases the receiver, timer, server and player.
 */
package com.drametro.swift.teacher.common.widgets.ccvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.interaction.utils.ParamsUtil;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for the player, seek bar, surface, touches and clicks, so every
 * callback registered in initViews and surfaceCreated runs on this instance and reads the same
 * state fields.
 */
public class CCVideo extends RelativeLayout implements View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener,
        SeekBar.OnSeekBarChangeListener,
        SurfaceHolder.Callback,
        View.OnTouchListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener {

    private final static String TAG = "CCVideo";

    // *****CC用户的参数*****
    private final static String API_KEY = "YOUR_CC_API_KEY";
    /**
     * Passed with mVideoID to setVideoPlayInfo in initPlayInfo each time the player is prepared.
     */
    private final static String USER_ID = "YOUR_CC_USER_ID";

    /**
     * Must be an Activity because window flags, requested orientation, display metrics and
     * receiver registration all go through it.
     */
    private Activity mContext;

    private SurfaceView mSurfaceView;
    private SeekBar mSkbProgress;
    private ImageView mIvPlay, mIvPlayVideo;
    private LinearLayout mLlVideoToast, mLlLoadingVideo;
    private TextView mTvPlayDuration, mTvVideoDuration, mTvVideoToast, mTvVideoToastHint;
    private RelativeLayout mRlVideoToast;
    private Button mBtnVideoToastWifi;
    private SimpleDraweeView mSdVideoPic;

    private DWMediaPlayer mPlayer;
    private Handler mHandlerPlayer;

    /**
     * Target position in milliseconds, computed by onProgressChanged and applied only when the
     * user lifts the finger in onStopTrackingTouch.
     */
    private int mProgress = 0;
    /**
     * Last position read by the timer tick; it survives stop and reset, so onPrepared can seek
     * back to it after a re-prepare, and uploadUT reports it in seconds.
     */
    private int mCurrentPosition = 0;
    // 缓冲段
    private int mBuffPosition;
    // 视频时长
    private int mVideoDuration;

    /**
     * Holds the wanted play state rather than the player's own state, and starts true so the first
     * onPrepared starts playback; stopVideo and pauseVideo leave it unchanged, so a later prepare
     * or resume restarts playback.
     */
    private boolean mIsPlaying = true;
    // ture:是不是土豪WIFI
    private boolean mIsTUHAOFromWIFI = false;
    // 视频加载是否成功
    private boolean mIsPrepared;

    /**
     * Last result of getAPNType (-1, TYPE_MOBILE or TYPE_WIFI), kept so the connectivity receiver
     * reacts only when the type changes or the network is gone.
     */
    private int mNowAPN;

    // 当前视频提示状态
    private VideoStatusType mNowStatus;

    // 视频ID
    private String mVideoID;

    /**
     * Runs mTimerTask on its own background thread; the task only posts messages, so no view is
     * touched from that thread.
     */
    private Timer mTimer = new Timer();

    // CC请求视频结果,ture=错误,false=成功
    private boolean mIsError = false;
    // 界面销毁后是否销毁surface,ture=成功
    private boolean mIsSurfaceDestroy = false;
    // 流量播放提示框显示/隐藏,ture=显示
    private boolean mIsNoWIFIVisible = false;
    // 由于没加载出视频而暂停,true=需要加载视频
    private boolean mIsFreeze = false;
    // UT参数
    private String mUTEvent;
    /**
     * Is the same map object passed to setData, so uploadUT writes its keys straight into the
     * caller's map.
     */
    private HashMap<String, String> mUTMap;
    // 视频开始播放时间
    private int mPlayBegin;
    // 进入播放页面时间
    private int mEnterTime;
    // 标题布局
    private View mTitleLayout;

    /**
     * Created in initPlayHander and cancelled together with mTimer in onActDestroy.
     */
    private TimerTask mTimerTask;

    // CC服务器
    private DRMServer mDrmServer;

    /**
     * Order matters: initPlayHander creates mPlayer, which setData reads through
     * initScreenSizeMenu, and the receiver registered by initServer does nothing until mIsPrepared
     * is set. A context that is not an Activity throws IllegalArgumentException before anything is
     * inflated.
     */
    public CCVideo(final Context context, AttributeSet attrs) {
        super(context, attrs);

        if (context instanceof Activity) {
            mContext = ((Activity) context);
        } else {
            throw new IllegalArgumentException(TAG + "illegal context is not activity! ");
        }

        LayoutInflater.from(context).inflate(R.layout.view_cc_video, this, true);
        initServer();
        initViews();
        initPlayHander();
    }

    /***
     * 初始化页面数据
     *
     * @param videoID      视频ID
     * @param picUrl       封面图片URL
     * @param titleLayout  标题区域布局
     * @param isAutoPlay   是否自动播放
     * @param utEvent      UT事件名
     * @param utParamerter UT参数
     */
    public void setData(String videoID, String picUrl, View titleLayout, boolean isAutoPlay, String utEvent,
                        HashMap<String, String> utParamerter) {

        // Must be called after construction and before the full-screen button is used, since the
        // orientation toggle in onClick hides and shows mTitleLayout.
        mTitleLayout = titleLayout;
        mUTEvent = utEvent;
        mUTMap = utParamerter;

        ImageOprator.setSimpleDraweeViewURI(mSdVideoPic, picUrl, NetworkImgOprator.ImageSize.LARGE);

        mVideoID = videoID;
        // Stored in whole seconds from getSystemTime and sent as enter_time with every UT event.
        mEnterTime = getSystemTime();
        // The video size is still zero here, so sizing falls back to 16:9; on a 1080x1920 screen
        // the player becomes 1080 wide and (int)(1080 * 0.5625) = 607 high.
        initScreenSizeMenu(false);

        log("mVideoID:" + mVideoID);

        // 1.没视频
        if (StringUtils.isEmpty(mVideoID)) {
            // An empty ID shows the no-video prompt, hides the play control and never sets the
            // keep-screen-on flag.
            changeVideoStatus(VideoStatusType.NO_VIDEO_VISIBLE);

        } else {
            // Keeps the screen awake while the page holds a video; nothing in this class clears
            // the flag.
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // 2.有视频.自动播放判断
            if (isAutoPlay) {
                if (StringUtils.isNotEmpty(mVideoID)) {
                    // Without auto play nothing is prepared here; playback waits for a tap on
                    // ivPlayVideo, whose click handler runs the same initPlayVideo.
                    initPlayVideo();
                } else {
                    Toast.makeText(mContext, "视频信息错误", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 播发器服务初始化-初始化CC服务；注册网络变化
     */
    private void initServer() {
        // 初始化CC服务器
        mDrmServer = new DRMServer();
        // The started server's port is handed to the player in initPlayInfo, so the server must be
        // running before any prepare.
        mDrmServer.start();

        // 监听网络状态变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once per view and unregistered only in onActDestroy, which the host must call
        // to avoid leaking the receiver.
        mContext.registerReceiver(mConnectionReceiver, intentFilter);
    }

    /***
     * 初始化界面
     */
    private void initViews() {

        // 将SurfaceHolder绑定到SurfaceView上面
        mSurfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        mIvPlay = (ImageView) findViewById(R.id.ivPlay);
        mIvPlayVideo = (ImageView) findViewById(R.id.ivPlayVideo);
        mLlLoadingVideo = (LinearLayout) findViewById(R.id.llLoadingVideo);
        mLlVideoToast = (LinearLayout) findViewById(R.id.llVideoToast);
        mTvPlayDuration = (TextView) findViewById(R.id.playDuration);
        mTvVideoDuration = (TextView) findViewById(R.id.videoDuration);
        mTvVideoToast = (TextView) findViewById(R.id.tvVideoToast);
        mTvVideoToastHint = (TextView) findViewById(R.id.tvVideoToastHint);
        mSdVideoPic = (SimpleDraweeView) findViewById(R.id.sdVideoPic);
        mSkbProgress = (SeekBar) findViewById(R.id.skbProgress);
        // Both time labels start at the formatted value of 0 ms until the first timer tick or
        // onPrepared updates them.
        mTvPlayDuration.setText(ParamsUtil.millsecondsToStr(0));
        mTvVideoDuration.setText("/" + ParamsUtil.millsecondsToStr(0));
        mRlVideoToast = (RelativeLayout) findViewById(R.id.rlVideoToast);
        mBtnVideoToastWifi = (Button) findViewById(R.id.btnVideoToastWifi);

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // Surface lifecycle callbacks drive display attachment and the re-prepare after the
        // surface is recreated.
        surfaceHolder.addCallback(this);

        // 设置Listener
        mSurfaceView.setOnTouchListener(this);
        mSkbProgress.setOnSeekBarChangeListener(this);
        mIvPlay.setOnClickListener(this);
        mIvPlayVideo.setOnClickListener(this);
        mRlVideoToast.setOnClickListener(this);
        mBtnVideoToastWifi.setOnClickListener(this);
        // The full-screen toggle button is not stored in a field; its clicks are handled by id in
        // onClick.
        this.findViewById(R.id.btnChange).setOnClickListener(this);
    }

	/*
     * 初始化/重置播放器参数
	 */

    /***
     * 线程获取播放信息
     */
    private void initPlayHander() {
        // A Handler built without a Looper binds to the thread that constructed the view, so the
        // timer's messages are handled there and may update views. Message 0 refreshes progress
        // and -1 shows the error prompt; both are ignored once mPlayer is null.
        mHandlerPlayer = new Handler() {
            public void handleMessage(Message msg) {
                if (mPlayer != null) {
                    switch (msg.what) {
                        case 0:
                            if (mIsPrepared) {
                                mCurrentPosition = mPlayer.getCurrentPosition();

                                if (mVideoDuration > 0) {
                                    // Maps milliseconds onto the bar's range; with a max of 100,
                                    // position 30000 and duration 120000 the bar shows 100 * 30000
                                    // / 120000 = 25.
                                    long pos = mSkbProgress.getMax() * mCurrentPosition / mVideoDuration;
                                    mTvPlayDuration.setText(ParamsUtil.millsecondsToStr(mPlayer.getCurrentPosition()));
                                    mSkbProgress.setProgress((int) pos);
                                } else {
                                    // While the duration is still zero nothing is drawn; this tick
                                    // only reads the duration, so the next tick can compute the
                                    // bar position.
                                    mVideoDuration = mPlayer.getDuration();
                                }
                            }
                            break;
                        // Posted by onError so the error UI is changed on the handler's thread
                        // instead of inside the player callback.
                        case -1:
                            changeVideoStatus(VideoStatusType.ERROR_VISIBLE);
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs every second on the Timer thread and posts a tick only while a prepared,
                // error-free player exists, so ticks stop on their own after stopVideo or an
                // error.
                if (mIsPrepared && !mIsError) {
                    mHandlerPlayer.sendEmptyMessage(0);
                }
            }
        };

        mPlayer = new DWMediaPlayer();
        // On natural completion the control switches back to the play icon and the session is
        // reported with user_stop set to 0.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mIsPlaying = false;
                mIvPlay.setImageResource(R.drawable.icon_play);

                // 上传UT
                uploadUT(false);
            }
        });

        mPlayer.reset();
        // Starts with no delay and repeats every 1000 ms for the view's whole life, until
        // onActDestroy cancels it.
        mTimer.schedule(mTimerTask, 0, 1000);
        mIsPrepared = false;
    }

    /**
     * 播发器已经被调用
     *
     * @return ture=已经
     */
    private boolean isMediaplayerStarted() {
        // Treats the player as started once the ivPlayVideo button is not showing; isShown is also
        // false when an ancestor is hidden or the view is detached.
        return !mIvPlayVideo.isShown();
    }

    /**
     * 初始化播放器数据
     */
    private void initPlayInfo() {
        // Clears mIsFreeze so onPrepared may auto-start, then prepares asynchronously; the result
        // arrives in onPrepared or onError. Exceptions are only logged, which leaves whatever
        // prompt was showing, usually the loading prompt.
        mIsFreeze = false;
        mPlayer.setDRMServerPort(mDrmServer.getPort());

        try {
            mPlayer.setVideoPlayInfo(mVideoID, USER_ID, API_KEY, mContext);

            // 设置视频播放的默认清晰度
            mPlayer.setDefaultDefinition(10);
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            LogHelper.e(TAG, e.getMessage());

        } catch (IllegalStateException e) {
            LogHelper.e(TAG, "illegal", e);
        }
    }

    /***
     * 屏幕显示大小
     *
     * @param isFullScreen 全屏显示ture 普通显示false
     */
    private void initScreenSizeMenu(boolean isFullScreen) {

        // Sizes both this view and the surface. A video that fits the screen is scaled up by the
        // smaller ratio, and a larger one is scaled down by the larger ratio, so the aspect ratio
        // is kept.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 视频宽高判断
        int vWidth = mPlayer.getVideoWidth();
        int vHeight = mPlayer.getVideoHeight();
        // Before preparation the player reports a size of 0, so a 16:9 frame at full screen width
        // is assumed.
        if (vWidth == 0 || vHeight == 0) {
            // 设置默认宽高比16:9
            float per = (float) 9 / (float) 16;
            vWidth = width;
            vHeight = (int) (vWidth * per);
        }

        // 视频尺寸判断
        // 小于屏幕-按原尺寸+放大/缩小
        // 大于屏幕-同比缩放
        if (vWidth <= width && vHeight <= height) {
            float wRatio = (float) width / (float) vWidth;
            float hRatio = (float) height / (float) vHeight;

            // Select smaller factor, because the surface cannot be set to
            // the size of the
            // video when either the width or height is less than that of
            // the video.
            float ratio = Math.min(wRatio, hRatio);
            width = (int) Math.ceil((float) vWidth * ratio);
            height = (int) Math.ceil((float) vHeight * ratio);
        } else {
            float wRatio = (float) vWidth / (float) width;
            float hRatio = (float) vHeight / (float) height;

            // Select larger factor so that the scaled video fits within
            // the screen.
            float ratio = Math.max(wRatio, hRatio);
            width = (int) Math.ceil((float) vWidth / ratio);
            height = (int) Math.ceil((float) vHeight / ratio);
        }

        // 如果是全屏切换
        // 全屏显示
        if (isFullScreen) {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }

        // The view's own size is set through LinearLayout.LayoutParams, so it expects to sit
        // inside a LinearLayout parent.
        android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(width,
                height);
        this.setLayoutParams(linearParams);
        mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /***
     * 根据视频播放状态，修改界面
     *
     * @param status 视频状态
     */
    private void changeVideoStatus(VideoStatusType status) {
        // Recorded before the switch because the rlVideoToast click reads it to choose between
        // retry paths; closeVideoToast later overwrites it with NONE.
        mNowStatus = status;

        switch (status) {
            // 没有视频
            case NO_VIDEO_VISIBLE:
                // clearAndShowVideoToast hides every part of the overlay first, so each case only
                // turns on its own pieces.
                clearAndShowVideoToast();
                mIvPlay.setVisibility(View.GONE);
                mLlVideoToast.setVisibility(View.VISIBLE);
                mTvVideoToast.setText(R.string.string_coursedetail_novideo_prompt);
                break;

            //加載
            case LOADING_VISIBLE:
                clearAndShowVideoToast();
                mLlLoadingVideo.setVisibility(View.VISIBLE);
                break;

            case LOADING_GONE:
                closeVideoToast();
                break;

            // WIFI没开
            case WIFI_OFF_VISIBLE:
                clearAndShowVideoToast();

                // Setting mIsNoWIFIVisible makes onPrepared stop instead of play, and makes
                // surfaceCreated and surfaceDestroyed skip their reload steps until WiFi or the
                // data button clears it.
                mIsNoWIFIVisible = true;
                mLlVideoToast.setVisibility(View.VISIBLE);
                mBtnVideoToastWifi.setVisibility(View.VISIBLE);
                mTvVideoToast.setText(R.string.string_coursedetail_nowifi_prompt);

                stopVideo();
                break;

            //正在使用移动网络
            case MOBILE_APN_VISIBLE:
                clearAndShowVideoToast();

                mIsNoWIFIVisible = true;
                mLlVideoToast.setVisibility(View.VISIBLE);
                mBtnVideoToastWifi.setVisibility(View.VISIBLE);
                mTvVideoToast.setText(R.string.string_coursedetail_nowifi_prompt);

                stopVideo();
                break;

            case WIFI_OFF_GONE:
                closeVideoToast();
                break;

            // APN没开
            case NET_OFF_VISIBLE:
                // While the error prompt is up, a lost network leaves that prompt in place.
                // Otherwise the video is paused rather than stopped, so a prepared player keeps
                // its state for the retry.
                if (!mIsError) {
                    clearAndShowVideoToast();
                    mLlVideoToast.setVisibility(View.VISIBLE);
                    mTvVideoToastHint.setVisibility(View.VISIBLE);
                    mTvVideoToast.setText(R.string.string_coursedetail_noapn_prompt);
                    mTvVideoToastHint.setText(R.string.string_coursedetail_refresh_prompt);
                    pauseVideo();
                }
                break;

            case NET_OFF_GONE:
                closeVideoToast();
                break;

            // 错误
            case ERROR_VISIBLE:
                // mIsError is set before stopping so the timer stops ticking and a tap on the
                // overlay takes the reload branch in onClick.
                mIsError = true;
                stopVideo();
                clearAndShowVideoToast();

                mIvPlay.setVisibility(View.GONE);
                mLlVideoToast.setVisibility(View.VISIBLE);
                mTvVideoToastHint.setVisibility(View.VISIBLE);
                mTvVideoToast.setText(R.string.string_coursedetail_error_prompt);
                mTvVideoToastHint.setText(R.string.string_coursedetail_refresh_prompt);
                break;

            // 关闭错误
            case ERROR_GONE:
                closeVideoToast();
                break;

            default:
                break;
        }
    }

    /***
     * 销毁提示框缓冲
     */
    private void closeVideoToast() {
        // Resets the status to NONE, so after any *_GONE case a tap on the overlay finds neither
        // the error nor the no-network state.
        mNowStatus = VideoStatusType.NONE;
        mRlVideoToast.setVisibility(View.GONE);
        mSdVideoPic.setVisibility(View.GONE);
    }

    /***
     * 清理当前提示框显示
     */
    private void clearAndShowVideoToast() {
        // The cover picture is shown behind every prompt and hidden again only by closeVideoToast.
        mLlVideoToast.setVisibility(View.GONE);
        mTvVideoToastHint.setVisibility(View.GONE);
        mIvPlayVideo.setVisibility(View.GONE);
        mBtnVideoToastWifi.setVisibility(View.GONE);
        mLlLoadingVideo.setVisibility(View.GONE);
        mSdVideoPic.setVisibility(View.VISIBLE);
        mRlVideoToast.setVisibility(View.VISIBLE);
    }

    /*
	 * 注：01.播放/暂停，具体看initPlayVideo()方法 02.视频文件更改，切换横竖屏，突然用户接电话，即播发器状态改变，需调用stopVideo()方法
	 */

    /*
     * 控制界面监听
	 */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
                changePlayStatus();
                break;

            // 全屏
            case R.id.btnChange:
                // Toggles by the current orientation: portrait goes to landscape full screen with
                // the title hidden; anything else returns to portrait and the fitted size.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mTitleLayout.setVisibility(View.GONE);
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // 设置全屏
                    initScreenSizeMenu(true);
                    mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                } else {
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // 恢复布局
                    initScreenSizeMenu(false);

                    WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
                    // Clears only the fullscreen bit and keeps the other window flags, such as
                    // keep-screen-on set in setData.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mContext.getWindow().setAttributes(attrs);
                    mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                break;

            // 加载失败重新加载
            case R.id.rlVideoToast:
                log("mIsError:" + mIsError + " mNowStatus:" + mNowStatus);

                // ERROR状态，播放源错误
                // 点击重新加载播放源
                if (mIsError) {
                    mIsError = false;
                    mIsFreeze = false;

                    changeVideoStatus(VideoStatusType.LOADING_VISIBLE);
                    try {
                        // reset returns the player to its idle state so it can take new play info
                        // and prepare again after the failure.
                        mPlayer.reset();
                        initPlayInfo();

                    } catch (IllegalArgumentException e) {
                        LogHelper.e(TAG, e.getMessage());

                    } catch (IllegalStateException e) {
                        LogHelper.e(TAG, "illegal", e);
                    }

                } else {
                    // NET_OFF状态,网络状态
                    if (mNowStatus == VideoStatusType.NET_OFF_VISIBLE) {
                        log("mRlVideoToast：playVideo()");

                        changeVideoStatus(VideoStatusType.NET_OFF_GONE);

                        // 初始化播放创价
                        initPlayVideo();
                    }
                }
                break;

            // 加载播放
            case R.id.ivPlayVideo:
                log("mIvPlayVideo：playVideo()");

                // mVideoID is empty when setData got no video or was never called, so only a toast
                // is shown.
                if (StringUtils.isNotEmpty(mVideoID)) {
                    initPlayVideo();
                } else {
                    Toast.makeText(mContext, "视频信息错误", Toast.LENGTH_LONG).show();
                }

                break;

            // 流量加载播放
            case R.id.btnVideoToastWifi:
                // The user accepted mobile data, so the block on playback is lifted.
                // mIsTUHAOFromWIFI is set only when the prompt came from the receiver
                // (WIFI_OFF_VISIBLE), not from initPlayVideo (MOBILE_APN_VISIBLE).
                mIsNoWIFIVisible = false;
                if (mNowStatus == VideoStatusType.WIFI_OFF_VISIBLE) {
                    mIsTUHAOFromWIFI = true;
                }
                changeVideoStatus(VideoStatusType.LOADING_VISIBLE);
                // Prepares directly without checking the network again.
                initPlayInfo();
                break;
        }
    }

    // 检测网络状态，根据网络状态显示布局并播放视频
    private void initPlayVideo() {
        // The stored type is compared later by the connectivity receiver. Types other than -1,
        // mobile and WiFi fall to default, and nothing is shown or played.
        mNowAPN = getAPNType();
        switch (mNowAPN) {
            case -1:
                // 没网络
                changeVideoStatus(VideoStatusType.NET_OFF_VISIBLE);
                log("mNowAPN:NotConnect");
                break;

            case ConnectivityManager.TYPE_MOBILE:
                // 移动网络
                log("mNowAPN:MOBILE");
                changeVideoStatus(VideoStatusType.MOBILE_APN_VISIBLE);
                break;

            case ConnectivityManager.TYPE_WIFI:
                // 切换WIFI
                log("mNowAPN:WIFI");
                changeVideoStatus(VideoStatusType.LOADING_VISIBLE);
                // A player that is still prepared is resumed instead of being prepared again.
                if (mIsPrepared) {
                    resumeVideo();
                } else {
                    // 初始化播放信息
                    initPlayInfo();
                }
                break;

            default:
                break;
        }
    }

	/*
     * 方法
	 */

    /***
     * 播放/暂停
     */
    private void changePlayStatus() {
        // Taps before preparation are ignored, and mIsPlaying picks the direction of the toggle.
        if (mIsPrepared) {
            // 播放或暂停
            if (mIsPlaying) {
                // 播放 -> 暂停
                setMediaPlayerPlay(false);
            } else {
                // 暂停 -> 播放
                setMediaPlayerPlay(true);
            }
        }
    }

    /***
     * 更改播放器状态
     *
     * @param play true:播放
     */
    private void setMediaPlayerPlay(boolean play) {
        // Starting records mPlayBegin in seconds; pausing reports the session through uploadUT,
        // which then clears mPlayBegin.
        if (play) {
            mPlayer.start();
            mIsPlaying = true;
            mIvPlay.setImageResource(R.drawable.icon_pause);
            // 播放开始时间-发送UT
            mPlayBegin = getSystemTime();

        } else {
            mPlayer.pause();
            mIsPlaying = false;
            mIvPlay.setImageResource(R.drawable.icon_play);
            // 发送UT
            uploadUT(true);
        }
    }

    /***
     * 发送UT
     *
     * @param isUserStop ture=点击暂停发送
     */
    private void uploadUT(boolean isUserStop) {
        // Only reports when an event name was given, the duration is known, a start time exists
        // and at least one second has passed. For example, begin 1000 and end 1060 is sent; begin
        // 1000 and end 1000 is not. Clearing mPlayBegin afterwards stops the same session from
        // being sent twice, for example by a pause followed by a stop.
        if (StringUtils.isNotEmpty(mUTEvent)) {
            // 结束播放时间
            int playEnd = getSystemTime();
            // 只上传有效的播放数据
            if (mVideoDuration > 0 && mPlayBegin != 0 && playEnd > mPlayBegin) {
                // UT参数
                if (mUTMap == null) {
                    mUTMap = new HashMap<>();
                }
                mUTMap.put("enter_time", String.valueOf(mEnterTime));
                mUTMap.put("video_id", mVideoID);
                // Integer division turns milliseconds into whole seconds, so 95500 ms is sent as
                // 95.
                mUTMap.put("video_length", String.valueOf(mVideoDuration / 1000));
                mUTMap.put("video_process", String.valueOf(mCurrentPosition / 1000));
                mUTMap.put("play_begin", String.valueOf(mPlayBegin));
                mUTMap.put("play_end", String.valueOf(playEnd));
                mUTMap.put("user_stop", isUserStop ? "1" : "0");
                // Reads the user ID from the account info held by AppCtx, so that must be set
                // before any event is sent.
                mUTMap.put("user_id", AppCtx.getInstance().mAccountInfo.getUserId());
                mUTMap.put("platform_type","Android");
                log(mUTMap.toString());

                UT.event(mContext, mUTEvent, mUTMap);
                mPlayBegin = 0;
            }
        }
    }

	/*
     * 播放/拖动条监听
	 */

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // Logs each update until the buffer reaches 100 percent; after that only the stored value
        // changes.
        if (mBuffPosition != 100) {
            log("==========onBufferingUpdate:" + percent + "==========");
        }
        mBuffPosition = percent;
    }

    // surfaceCreated方法与surfaceDestroyed方法必须匹配调用，否则就可能导致程序报错。
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Listeners are registered and the display is attached every time the surface is created,
        // because the surface can be destroyed and recreated while the view lives.
        log("==========surfaceCreated==========");

        try {
            // 设置多媒体流类型
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnInfoListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setDisplay(holder);

            // 判断如果界面销毁过，即重新准备，只有有视频了才行
            if (mIsSurfaceDestroy && !mIsNoWIFIVisible) {
                if (isMediaplayerStarted()) {
                    initPlayInfo();
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "error", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 设置SurfaceView大小
        holder.setFixedSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log("==========surfaceDestroyed==========");
        // Losing the surface stops and resets the player, so mIsPrepared becomes false and
        // surfaceCreated must prepare again. mCurrentPosition is kept so onPrepared can seek back.
        if (mPlayer != null) {
            if (mIsPrepared && (!mIsNoWIFIVisible)) {
                changeVideoStatus(VideoStatusType.LOADING_VISIBLE);
            }
            mIsSurfaceDestroy = true;
            mIvPlay.setVisibility(View.GONE);
            stopVideo();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts bar progress to milliseconds: with duration 120000, max 100 and progress 25 the
        // target is 30000. It also runs for the timer's own setProgress calls, but only
        // onStopTrackingTouch applies it.
        mProgress = (mPlayer.getDuration() * progress / mSkbProgress.getMax());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek is applied only when the drag ends, which avoids a seek for each progress
        // change during the drag.
        mPlayer.seekTo(mProgress);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log("==========onError:" + what + "==========");

        // -38错误不显示错误提示
        if (what != -38) {
            mHandlerPlayer.sendEmptyMessage(-1);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        log("==========onPrepared==========");
        // Set first so the timer starts ticking and stopVideo or pauseVideo take their prepared
        // branch.
        mIsPrepared = true;

        // 如果出现流量视频
        if (mIsNoWIFIVisible) {
            // A mobile-data prompt is up, so the freshly prepared player is stopped and reset at
            // once instead of being shown.
            stopVideo();
        } else {
            // 播放视频
            if (mIsPlaying) {
                showVideo(true);
            } else {
                showVideo(false);
            }

            // Resumes from the last known position after a re-prepare, such as after the surface
            // was recreated or the network switched.
            if (mCurrentPosition > 0) {
                mPlayer.seekTo(mCurrentPosition);
            }
            mTvVideoDuration.setText("/" + ParamsUtil.millsecondsToStr(mPlayer.getDuration()));
            // After the mobile-data button was used, the play control is hidden for 2000 ms, then
            // shown again while the player is paused and started once more.
            if (mIsTUHAOFromWIFI) {
                mIvPlay.setVisibility(View.GONE);
                mHandlerPlayer.postDelayed(new Runnable() {
                    public void run() {
                        mIvPlay.setVisibility(View.VISIBLE);
                        mPlayer.pause();
                        mPlayer.start();
                    }
                }, 2000);

                // Cleared right away so the delayed step runs once per button press.
                mIsTUHAOFromWIFI = false;
            }
        }
    }

    /***
     * 展示视频
     *
     * @param play 是否播放
     */
    private void showVideo(boolean play) {
        // mIsFreeze blocks auto-start when pause or stop was requested before preparation
        // finished, so the player waits on the play icon instead.
        log("onPrepared().mIsFreeze:" + mIsFreeze);

        // 播放状态
        // 异常不播放
        if (play && !mIsFreeze) {
            setMediaPlayerPlay(true);
        } else {
            mIvPlay.setImageResource(R.drawable.icon_play);
        }

        mIvPlay.setVisibility(View.VISIBLE);

        // 关闭提示
        if (!mIsNoWIFIVisible) {
            // Leaves the mobile-data prompt visible if one is up; otherwise hides the overlay and
            // the cover picture.
            changeVideoStatus(VideoStatusType.LOADING_GONE);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Video-lag info is not logged; every other info code is logged. Returning false marks the
        // event as not handled.
        if (what != MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            log("=======onInfo:" + what + "========");
        }
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 缓冲开始
                log("=======MEDIA_INFO_BUFFERING_START=======");
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // 缓冲结束
                log("=======MEDIA_INFO_BUFFERING_END=======");

                break;

            default:
                break;
        }
        return false;
    }

    /***
     * TouchListener
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false lets touches on the surface pass on to other handlers.
        return false;
    }

    /***
     * 获得APN类型
     *
     * @return APN类型, -1=未链接,0=移动网络,1=wifi
     */
    private int getAPNType() {
        // Returns -1 when there is no connectivity service, no active network, or the active one
        // is not available. Otherwise it returns the raw type constant, which can be a value other
        // than mobile or WiFi.
        int apnType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            log("ConnectivityManager:null");
        } else {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo == null) {
                log("NetworkInfo:null");
            } else if (!networkInfo.isAvailable()) {
                // 手机网络或wifi都没有链接成功
                log("NetworkInfo.isAvailable():" + networkInfo.isAvailable());
            } else {
                apnType = networkInfo.getType();
            }
        }
        return apnType;
    }

    /**
     * 网络变化接口
     */
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts are ignored until the first prepare; initPlayVideo handles the network
            // before that.
            if (mIsPrepared) {
                int apnType = getAPNType();
                // 网络类型变化或未连接时处理
                if (mNowAPN != apnType || apnType == -1) {
                    mNowAPN = apnType;
                    switch (apnType) {
                        case -1:
                            log("APN CHANGE NOTCONNECT");
                            changeVideoStatus(VideoStatusType.NET_OFF_VISIBLE);
                            break;

                        case ConnectivityManager.TYPE_MOBILE:
                            log("APN CHANGE MOBILE");
                            changeVideoStatus(VideoStatusType.WIFI_OFF_VISIBLE);
                            break;

                        case ConnectivityManager.TYPE_WIFI:
                            log("APN CHANGE WIFI");
                            mIsNoWIFIVisible = false;
                            // Back on WiFi the player is stopped and prepared again only if
                            // buffering had not reached 100 percent; a fully buffered video is
                            // left as it is.
                            if (mBuffPosition != 100) {
                                stopVideo();
                                initPlayInfo();
                            }
                            break;
                    }
                }
            }
        }
    };

    /***
     * 回到M页面Resume
     * 请回调方法
     */
    public void onActResume() {
        // The host activity must call this from its onResume; it restarts playback that a pause
        // had frozen or interrupted.
        resumeVideo();
    }

    /***
     * 回到M页面Resume
     */
    private void resumeVideo() {

        // 重新播放view
        if (mIsFreeze) {
            mIsFreeze = false;
            // 播放
            if (mIsPrepared) {
                // 音频未播放
                setMediaPlayerPlay(true);
            }
        } else {
            if (mIsPrepared) {
                // 音频播放
                if (mIsPlaying) {
                    log("==========resumeVideo:mPlayer.start()==========");
                    setMediaPlayerPlay(true);
                } else {
                    log("==========resumeVideo:end==========");
                }
            }
        }
    }

    /***
     * 离开M页面
     * 请回调方法
     */
    public void onActPause() {
        // The host activity must call this from its onPause.
        pauseVideo();
    }

    /***
     * 暂停播放
     */
    private void pauseVideo() {

        // ture：播放状态暂停
        // false：还未放是
        if (mIsPrepared) {
            // mIsPlaying is left as it was, so resumeVideo restarts playback only if it was
            // playing before the pause.
            mPlayer.pause();
            uploadUT(true);
        } else {
            // 用于当未准备，页面关闭时，打开页面自动播放视频
            mIsFreeze = true;
            log("pauseVideo:mIsFreeze:true");
        }
    }

    /***
     * 停止播放&释放资源
     */
    private void stopVideo() {

        // Clearing mIsPrepared first stops the timer ticks and makes the next play path prepare
        // again; the unprepared branch only flags mIsFreeze for showVideo.
        if (mIsPrepared) {
            log("mIsPlaying:" + mIsPlaying);
            mIsPrepared = false;
            mPlayer.stop();
            mPlayer.reset();
            uploadUT(true);
        } else {
            mIsFreeze = true;
            log("stopVideo:mIsFreeze:true");
        }
    }

    /***
     * 请回调方法
     */
    public void onActDestroy() {
        // ***释放资源***
        if (mConnectionReceiver != null) {
            // Must run once per view, matching the registration in initServer.
            mContext.unregisterReceiver(mConnectionReceiver);
        }

        // Pending handler messages and timer runs are cancelled before the player is released, so
        // no tick or error message touches the player afterwards.
        mHandlerPlayer.removeCallbacksAndMessages(null);
        mTimerTask.cancel();
        mTimer.cancel();
        mDrmServer.stop();

        // mPlayer is set to null so any handler message still arriving skips its work.
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /***
     * 打印
     */
    private void log(String message) {
        // Every log line uses TAG as its tag.
        LogHelper.d(TAG, message);
    }

    /***
     * @return time (seconds)
     */
    private int getSystemTime() {
        // Whole seconds since the epoch, parsed back from a string as an int; for example 12345678
        // ms becomes 12345.
        long currentTime = System.currentTimeMillis();
        return Integer.valueOf(currentTime / 1000 + "");
    }
}

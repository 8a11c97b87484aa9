/*
 * Runs in the background as an Android service that links a remote controller protocol
 * (HopeProtocol callbacks) and a socket file service to the launcher's activities. Most controller
 * events are turned into broadcasts through TeachCtx.broadIntent. Lesson starts, overlay changes
 * and unmounts are posted to mHandler, so they run in handleMessage on the main thread, where OBB
 * archives are mounted and TeachActivity or TinyVideoActivity is launched. Lesson data comes from
 * HvDb, which is initialised on a worker thread at creation and again after each storage mount
 * event. mServiceStatus records that phase. Activities report back through the
 * "action_hope_service" broadcast, whose steps, progress and scene changes are forwarded to the
 * controller. mCurrentObbFile is the shared record of the chosen lesson archive, and each start
 * path compares against it to reuse, wait for or unmount the current mount.
 */
package com.drametro.hope.launcher.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.drametro.hope.R;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.net.socket.ESocketServiceType;
import com.drametro.hope.common.net.socket.ISocketConsumer;
import com.drametro.hope.common.net.socket.SocketService;
import com.drametro.hope.common.utils.Track;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.UpdaterInstaller;
import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.activity.TeachActivity;
import com.drametro.hope.launcher.activity.TinyVideoActivity;
import com.drametro.hope.launcher.lessonupdate.UpdateLesson;
import com.drametro.hope.launcher.ltutils.CourseZipInfo;
import com.drametro.hope.launcher.ltutils.HopeXml2;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.ltutils.WifiAP;
import com.drametro.hope.launcher.ltutils.XmlTool;
import com.drametro.hope.launcher.ltutils.dbutil.DbLesson;
import com.drametro.hope.launcher.ltutils.dbutil.HvDb;
import com.drametro.hope.launcher.ltutils.ltnetutils.HopeProtocol;
import com.drametro.hope.launcher.module.Lesson;
import com.drametro.hope.launcher.module.Stage;
import com.drametro.hope.launcher.module.Step;
import com.drametro.hope.launcher.module.TeacherInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plays three callback roles: controller events from HopeProtocol, Handler messages it posts to
 * itself, and socket service notifications, of which only connect and disconnect do any work.
 */
public class TeachService extends Service implements HopeProtocol.HopeEventCallback, Handler.Callback, ISocketConsumer{

    /**
     * Phases of database and update work. initDB sets DB_INIT and then IDEL, and the connectivity
     * receiver starts lesson updates only in IDEL. UPDATE_LESSON is not assigned in this class.
     */
    public enum  ServiceStatus {
         NOT_INIT,DB_INIT, UPDATE_LESSON, IDEL
    };

    /**
     * Full-screen black view used to blank the display. It is created once in onCreate and is
     * added or removed only through MSG_SHOW_BLACKVIEW and MSG_HID_BLACKVIEW.
     */
    private View mBlackView;

    /**
     * Codes for handleMessage. Posting them moves window, mount and activity-launch work onto the
     * thread that built mHandler in onCreate.
     */
    private static final int MSG_SHOW_BLACKVIEW = 1;
    private static final int MSG_HID_BLACKVIEW = 2;
    private static final int MSG_START_LESSON = 3;
    private static final int MSG_START_TYLESSON = 4;
    private static final int MSG_UNMOUNT_FILE = 5;
    private static final int MSG_WARN_OLD_VERSION = 6;
    /**
     * Largest gap in milliseconds between two onClick calls for them to count as a double click.
     */
    private static final int DOUBLE_CLICK_MIN_TIME = 400;

    /**
     * Protocol course types. The database stores types shifted by one, so lookups pass
     * COURSE_TYPE_CORE + 1 or type + 1. COURSE_TYPE_COVER labels cover images sent by
     * onRecvRequestCover.
     */
    private static final int COURSE_TYPE_CORE = 0;
    private static final int COURSE_TYPE_TINY = 1;
    private static final int COURSE_TYPE_COVER = 2;
    private static final int COURSE_ZIP_FILE = 3;
    /**
     * Mount key used by onCoreLessonStart and onVideoLessonStart when the controller sends a null
     * password.
     */
    private static final String OBB_KEY = "<obb-key-placeholder>";

    private static final String TAG = TeachService.class.getSimpleName();
    /**
     * Simple class names that are matched with endsWith against the top activity's class name, to
     * tell which scene is on screen.
     */
    private static final String TEACH_ACTIVITY = TeachActivity.class.getSimpleName();
    private static final String MAIN_ACTIVITY = MainActivity.class.getSimpleName();
    private static final String TINY_VIDEO_ACTIVITY = TinyVideoActivity.class.getSimpleName();

    /**
     * HDMI status broadcast action and its boolean extra. The receiver only logs the plug state.
     */
    public static final String ACTION_HDMISTATUS_CHANGED = "android.intent.action.HDMISTATUS_CHANGED";
    public static final String EXTRA_HDMISTATUS = "hdmistatus";

    private BroadcastReceiver mReceiver;

    /**
     * Mirrors the socket connection state and is copied into TeachCtx on each connect and
     * disconnect.
     */
    private boolean mConnected = false;

    private Handler mHandler;

    private boolean mExit;

    private HopeProtocol mHopeProtocol;

    private TeacherInfo mTeacherInfo;

    private Lesson mCurrentLesson;

    /**
     * Last step reported by an activity through BROAD_CURRENT_STEP. onExit clears it, and
     * onRecvRequestStep then falls back to the first step of mCurrentLesson.
     */
    private Step mCurrentStep;

    /**
     * UUID of the lesson last started through the old-style onStartLesson. onRecvRequestLesson
     * looks up its XML with it.
     */
    private String mCurrentLessonId;

    /**
     * Course and lesson ids from the last successful old-style onStartLesson, echoed back by
     * onRecvRequestLesson.
     */
    private int mOldCourseId;

    private int mOldLessonId;

    private UpdateLesson mUpdateLesson;

    /**
     * Reads the course bundle info file under the base path. Its MD5 answers
     * onRequestCoursesZipVersion. It is initialised on worker threads after creation and after
     * each mount event.
     */
    private CourseZipInfo mCourseZipInfo;

    /**
     * Written by initDB on worker threads and read on the main thread by the connectivity
     * receiver.
     */
    public ServiceStatus  mServiceStatus = ServiceStatus.NOT_INIT;


    /**
     * Time of the last unpaired click, or 0 right after a double click toggled the black screen.
     */
    private long mLastClickTime;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(){
        super.onCreate();
        LtLog.i(TAG, "on create");
        UpdaterInstaller updaterInstaller = new UpdaterInstaller(this);
        updaterInstaller.checkUpdate();
        mExit = false;
        mCourseZipInfo = new CourseZipInfo();
        mReceiver = new MyBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hope_service");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(ACTION_HDMISTATUS_CHANGED);
        
        // Registered with TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, so broadcasts are delivered only
        // from senders holding that permission. This receiver also carries the internal
        // "action_hope_service" commands from activities.
        this.registerReceiver(mReceiver, filter, TeachCtx.BROAD_PERMISSION_HOPE_SERVICE, null);

        IntentFilter mountFilter = new IntentFilter();
        mountFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mountFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mountFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI for the mount point, so without the "file" data
        // scheme none of the three actions would match this filter.
        mountFilter.addDataScheme("file");
        mMountReceiver = new MountReceiver();
        registerReceiver(mMountReceiver, mountFilter);
        
        mBlackView = new View(this);
        mBlackView.setBackgroundColor(Color.BLACK);
        
        // The Handler is built on the main thread with this service as its Callback, so every
        // posted message runs in handleMessage on that thread.
        mHandler = new Handler(this);
        mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        mHopeProtocol = HopeProtocol.getInstance(this);
        mHopeProtocol.start();
        try {
            // The socket service is of the app type and stores received files under /sdcard/. An
            // IOException is only logged and leaves service null, which onDestroy checks for.
            service = SocketService.getInstance(this, ESocketServiceType.APP);
            service.setReceivedFilePath("/sdcard/");
            service.startService();
        } catch (IOException e) {
            Track.e(TAG, e.getMessage(), e);
        }

        // Reopens the Wi-Fi hotspot with the stored name and password when a name is configured.
        // Any exception is swallowed, so hotspot trouble does not stop the service from starting.
        try {
            if (TeachCtx.getWifiApName(this) != null) {

                WifiAP wifiAP = new WifiAP(this);
                wifiAP.open(TeachCtx.getWifiApName(this), TeachCtx.getWifiapPwd(this));
           }

        } catch (Exception e) {

        }

        startUpdateService();

        // With a storage card present, course info and the database are loaded off the main
        // thread, and lesson updating starts only after initDB returns. Without a card this work
        // waits for MountReceiver.
        if(TeachCtx.getBasePath() != null){
        	mUpdateLesson = UpdateLesson.getInstance(this);
            new Thread(new Runnable() {

            	@Override
            	public void run() {
            		mCourseZipInfo.init(TeachCtx.getBasePath() + "hope_box_courses.info");
            		initDB(TeachService.this);
                    mUpdateLesson.start();

            	}
            }).start();


        }
        
    }

	/**
	 * Scans every installed package for one whose application label equals the updater's label,
	 * and starts its update service by explicit class name. It stops at the first match and does
	 * nothing if there is none.
	 */
	private void startUpdateService() {
		PackageManager packageManager = getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if ("HOPE Box Updater".equals(packageManager.getApplicationLabel(packageInfo.applicationInfo))) {
                Intent intent = new Intent();
                intent.setClassName(packageInfo.packageName, "com.drametro.hope.update.UpdateService");
                startService(intent);
                break;
            }
        }
	}

    /**
     * Adds the view as a full-screen TYPE_PRIORITY_PHONE window with FLAG_NOT_FOCUSABLE, so it
     * covers other windows but never takes key focus. The isShown check stops the same view from
     * being added twice.
     */
    public void showTopWindow(View v){
        if(!v.isShown()){
            WindowManager m = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams attr = new WindowManager.LayoutParams();
            attr.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
            attr.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.MATCH_PARENT;
            attr.x = 0;
            attr.y = 0;
            m.addView(v, attr);
        }
    }

    /**
     * Removes the overlay only when it is attached and visible. Null or hidden views are ignored.
     */
    public void clearTopWindow(View v){
        if(v != null && v.isShown()){
            WindowManager m = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            m.removeView(v);
        }
    }

    /**
     * Returns the class name of the top activity in the most recent task. Callers compare its
     * suffix with the simple names above.
     */
    private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager)getSystemService (Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs. The restart mode comes from the base Service implementation.
        LtLog.i(TAG, "onStartCommand falgs:" + flags + " startId:" + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mExit = true;
        mHopeProtocol.stop();
        if (service != null) {
            service.stopService();
        }
        unregisterReceiver(mReceiver);
        unregisterReceiver(mMountReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a bare Binder with no interface, so a bound client gets nothing to call.
        return new Binder();
    }

    @Override
    public void onNext() {
        // Controller navigation keys (next, last, left, right) are passed on unchanged as
        // broadcasts for whichever activity is listening.
        TeachCtx.broadIntent(this, TeachCtx.BROAD_NEXT, null, null, null);
    }

    @Override
    public void onLast() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_LAST, null, null, null);
    }

    @Override
    public void onLongTouch() {

    }

    @Override
    public void onClick() {
         // Every click is broadcast first, including one that then toggles the black screen.
         TeachCtx.broadIntent(this, TeachCtx.BROAD_CLICK, null, null, null);

        // a second click within DOUBLE_CLICK_MIN_TIME toggles the black screen
        long currentTime = System.currentTimeMillis();
        // mLastClickTime is cleared after a toggle, so with clicks at 0, 300 and 350 ms only the
        // 300 ms click toggles.
        if(currentTime - mLastClickTime < DOUBLE_CLICK_MIN_TIME){
            mLastClickTime = 0;
            // The toggle is chosen from the overlay's visibility now, and the window change itself
            // runs later in handleMessage.
            if(mBlackView.isShown()){
                mHandler.sendEmptyMessage(MSG_HID_BLACKVIEW);
            }else{
                mHandler.sendEmptyMessage(MSG_SHOW_BLACKVIEW);
            }
        }else{
            mLastClickTime = currentTime;
        }

    }

    @Override
    public void onLeft() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_LEFT, null, null, null);
    }

    @Override
    public void onRight() {
        TeachCtx.broadIntent(this, TeachCtx.BROAD_RIGHT, null, null, null);
    }

    @Override
    public void onExit() {

        // Clearing the step before broadcasting exit makes a later step request start again from
        // the first step of mCurrentLesson.
        mCurrentStep = null;
        broadExit();

    }

    @Override
    public void onVolumePlus() {
        LtLog.i(TAG, "audio add");
        AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // Moves the music stream one index up or down (onVolumeSub below), and FLAG_SHOW_UI shows
        // the system volume panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void onVolumeSub() {
        LtLog.i(TAG, "audio sub");
        AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_SHOW_UI);
    }

    @Override
	public void onScreenBlack() {
    	// Explicit blank and unblank commands from the controller, unlike onClick, which toggles.
    	mHandler.sendEmptyMessage(MSG_SHOW_BLACKVIEW);
	}

	@Override
	public void onScreenBright() {
		mHandler.sendEmptyMessage(MSG_HID_BLACKVIEW);
	}

	@Override
    public void onTeacherInfo(TeacherInfo teacher) {
        // The teacher is stored in TeachCtx before the broadcast, so receivers that read TeachCtx
        // see the new value.
        mTeacherInfo = teacher;
        TeachCtx.setTeacherInfo(mTeacherInfo);
        broadTeachInfo();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceived(Message message) {

    }


    /**
     * Carries start parameters through a Handler message. Only uuid, pwd and step are filled by
     * the two senders here.
     */
    class startLessonInfo{
        String uuid;
        String pwd;
        int step;
		int courseId;
		int lessonId;
    }

    /**
     * Wraps the request in MSG_START_LESSON so that startLesson runs on the handler thread. For
     * example, onStartLesson2(0, "abc", 3, null) queues uuid "abc", step 3 and OBB_KEY.
     */
    public void onCoreLessonStart(String uuid, String pwd, int step){
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_START_LESSON;
        startLessonInfo info = new startLessonInfo();
        info.uuid = uuid;
        info.pwd = pwd == null ? OBB_KEY : pwd;
        info.step = step;
        msg.obj = info;
        mHandler.sendMessage(msg);

    }

    /**
     * Video counterpart of onCoreLessonStart. step stays 0 because videoLessonStart takes no step.
     */
    private void onVideoLessonStart(String uuid, String pwd){
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_START_TYLESSON;
        startLessonInfo info = new startLessonInfo();
        info.uuid = uuid;
        info.pwd = pwd == null ? OBB_KEY : pwd;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }


    @Override
    public void onStartLesson(int courseId, int lessonId, String pwd) {
        // Old-style start by numeric ids under database type COURSE_TYPE_CORE + 1 = 1. If no
        // lesson matches, the request is dropped and the previous ids stay in place.
        DbLesson dbLesson = HvDb.getInstance(this).getDbLesson(COURSE_TYPE_CORE + 1, courseId, lessonId);
        if(dbLesson != null){
            mCurrentLessonId = dbLesson.getUuid();
            mOldCourseId = courseId;
            mOldLessonId = lessonId;
            onCoreLessonStart(mCurrentLessonId, pwd, 0);

        }
    }


    /**
     * Builds the paths to lesson.xml and lesson.obb in the directory named by the lesson UUID,
     * parses the XML, then reuses or mounts the archive and launches TeachActivity with the mount
     * path and starting step. Nothing is launched when the OBB file is missing or the mount fails.
     */
    private void startLesson(String uuid, String pwd, int step_index){

        DbLesson  dbLesson =  HvDb.getInstance(this).getDbLesson(uuid);
        if(dbLesson == null){
            LtLog.e(TAG, "start lesson not found in db uuid:" + uuid);
            return;
        }
        final String xml = TeachCtx.getNewCoursePath() + dbLesson.getUuid() + "/lesson.xml";
        final String obbfile = TeachCtx.getNewCoursePath() + dbLesson.getUuid() + "/lesson.obb";
        final Lesson lesson = XmlTool.parseLesson(null, xml);
        if(mCurrentObbFile != null && mStorageManager.isObbMounted(mCurrentObbFile)){


            // For the same archive, this polls up to 50 times at 50 ms (about 2.5 s) for an
            // already queued unmount to finish, such as the one posted when MainActivity resumes.
            // If the archive is still mounted afterwards it is reused below. The sleeps run on the
            // handler thread.
            if(mCurrentObbFile.equals(obbfile)){
                for(int i=0; i< 50; i++){
                    if(!mStorageManager.isObbMounted(mCurrentObbFile)){
                        break;
                    }

                    LtLog.i(TAG, "waiting for obb file unmount :" + mCurrentObbFile);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // A different archive is unmounted through the handler. This code already runs on
                // that thread, so the unmount happens only after startLesson returns.
                android.os.Message msg = new android.os.Message();
                msg.obj = mCurrentObbFile;
                msg.what = MSG_UNMOUNT_FILE;
                mHandler.sendMessage(msg);
            }
        }

        // Recorded before mounting, so later start and resume paths compare against the new
        // archive even while its mount is still pending.
        mCurrentObbFile = obbfile;

        if(new File(obbfile).exists()){

            if(mStorageManager.isObbMounted(mCurrentObbFile)){
                // 不用挂载课程直接跳到activity里面去加载资源
                TeachActivity.launchActivity(this, lesson, uuid, mStorageManager.getMountedObbPath(mCurrentObbFile), step_index);
            }else{

                // Mounting is asynchronous, so TeachActivity is launched only from the callback.
                // ERROR_ALREADY_MOUNTED is treated like MOUNTED because the archive is usable
                // either way.
                mStorageManager.mountObb(mCurrentObbFile, pwd, new OnObbStateChangeListener() {
                    @Override
                    public void onObbStateChange(String path, int state) {
                        switch(state){
                            case OnObbStateChangeListener.MOUNTED:
                            case OnObbStateChangeListener.ERROR_ALREADY_MOUNTED:
                                TeachActivity.launchActivity(TeachService.this, lesson, uuid, mStorageManager.getMountedObbPath(path), step_index);
                                break;
                            default:
                                LtLog.e(TAG, "mount failed:" + state);
                                break;
                        }
                    }
                });
            }

        }

    }

    @Override
    public void onStartTinyLesson(String type, int lessonId, String pwd){
        // Looks up the tiny lesson by its id as a string under database type COURSE_TYPE_TINY + 1
        // = 2. The recorded type is later sent in tiny-lesson scene reports.
        DbLesson dbLesson = HvDb.getInstance(this).getDbLesson(COURSE_TYPE_TINY + 1, lessonId + "");
        if(dbLesson == null){
            LtLog.e("old start tiny lesson error not found in db lessonid:" + lessonId);
        }else {
            mCurrentTinyId = lessonId;
            mCurrentTinyType = type;
            onVideoLessonStart(dbLesson.getUuid(), pwd);
        }
    }

    /**
     * Searches the mount point of the current archive for a video file. courseId is passed along
     * but does not affect the search.
     */
    private String getTinyVideoPath(int courseId) {
        String path = mStorageManager.getMountedObbPath(mCurrentObbFile);

        path += "/";
        return getTinyVideoPath(path, courseId);
    }

    private String getTinyVideoPath(String lessonPath, int courseId) {
        File file = new File(lessonPath + "");
        return getTinyVideoPath(file);

    }

    /**
     * Depth-first search that returns the first .mp4 or .mov file, with the extension matched
     * case-insensitively, in listing order. A subdirectory's result is returned as soon as it is
     * non-null. "a.MP4" matches, while "clip." is rejected because its dot is the last character.
     * An empty or unreadable directory gives null.
     */
    private String getTinyVideoPath(File file) {
        File[] files = file.listFiles();
        String video_path = null;
        if(files != null){
            for(int i=0;i<files.length;i++){
                if(files[i].isDirectory()){
                    video_path = getTinyVideoPath(files[i]);
                } else{
                    int pos = files[i].getName().lastIndexOf('.');
                    if (pos > -1 && pos  < files[i].getName().length() - 1 &&
                            ("mp4".equalsIgnoreCase(files[i].getName().substring(pos+1)) ||
                                    "mov".equalsIgnoreCase(files[i].getName().substring(pos+1))
                            )) {
                        video_path = files[i].getAbsolutePath();
                    }

                }

                if (video_path != null){
                    return video_path;
                }
            }

        }

        return null;
    }

    private void launchTyPlayer(String path, String lessonId) {
        // If TinyVideoActivity is already on top, it gets the new path through
        // BROAD_LESSON_CHANGED instead of a second instance being started.
        if(getRunningActivityName().endsWith(TINY_VIDEO_ACTIVITY)) {
            TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_LESSON_CHANGED, null, path, null);
        } else {
            TinyVideoActivity.launchActivity(TeachService.this, path, lessonId);
        }
    }

    /**
     * Callers set mCurrentObbFile first. After waiting up to 50 × 50 ms for an earlier mount of
     * that file to go away, this mounts it with the given key. lessonId only reaches the video
     * search.
     */
    private void mountAndStart(final int lessonId, final String lessonName, final String pwd){
/***********************************************************************
 * obb文件挂载是异步的，在注册回调后立即去获取挂载的路径是不可靠的，必须注册监听，并等待
 * 在等待回调后才拿到设备挂载路径并播放
 ***********************************************************************/
        for(int i=0; i< 50; i++){
            if(!mStorageManager.isObbMounted(mCurrentObbFile)){
                break;
            }

            LtLog.i(TAG, "waiting for obb file unmount :" + mCurrentObbFile);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mStorageManager.mountObb(mCurrentObbFile, pwd, new OnObbStateChangeListener() {
            @Override
            public void onObbStateChange(String path, int state) {
                switch(state) {
                    case OnObbStateChangeListener.MOUNTED:
                    case OnObbStateChangeListener.ERROR_ALREADY_MOUNTED:
                        // The player gets the first video found in the new mount and the lesson's
                        // name, which arrives in launchTyPlayer's lessonId parameter.
                        launchTyPlayer(getTinyVideoPath(lessonId), lessonName);
                        break;
                    default:
                        LtLog.e(TAG, "mount video lesson error:" + state + " path:" + path);
                        break;
                }
            }
        });
    }

    /**
     * Chooses one of three paths from the screen and the current archive. If the player is not on
     * top, it mounts the new archive. If the player shows the same archive, it relaunches without
     * remounting. Otherwise it queues an unmount of the old archive and mounts the new one. A
     * missing OBB file does nothing.
     */
    private void videoLessonStart(String uuid, String pwd) {
        DbLesson dbLesson = HvDb.getInstance(this).getDbLesson(uuid);
        if(dbLesson == null){
            LtLog.e(TAG, "start video lesson not found in db uuid:" + uuid);
            return;
        }
        Lesson lesson = XmlTool.parseLesson(null, dbLesson.getXml_path());
        // Fixed at -1. It only reaches getTinyVideoPath, whose search ignores it.
        int oldId = -1;
        String obbFile = dbLesson.getObb_path();

        if (new File(obbFile).exists()){

            if(!getRunningActivityName().endsWith(TINY_VIDEO_ACTIVITY)) {
                mCurrentObbFile = obbFile;
                mountAndStart(oldId,dbLesson.getName(), pwd);
            }else if(obbFile.equals(mCurrentObbFile)){
                launchTyPlayer(getTinyVideoPath(oldId),dbLesson.getName());
            }  else {
                android.os.Message msg = new android.os.Message();
                msg.obj = mCurrentObbFile;
                msg.what = MSG_UNMOUNT_FILE;
                mHandler.sendMessage(msg);
                mCurrentObbFile = obbFile;
                mountAndStart(oldId, dbLesson.getName(), pwd);
            }

        }
    }

    @Override
    public void onExecStep(Step step) {
        // Passes a controller-chosen step to the activities as a broadcast.
        broadExecStep(step);
    }

    @Override
    public void onRecvRequestStep() {
        // Replies with the current step, or the first step of mCurrentLesson when none was
        // reported. Nothing is sent while no lesson is set, and a lesson without steps sends null.
        if(mCurrentLesson != null){
            if(mCurrentStep == null){
                mCurrentStep = getFirstStep(mCurrentLesson);
            }
            mHopeProtocol.sendStep(mCurrentStep);

        }

    }

    /**
     * Reads the file line by line and appends "\n" after each line, so "\r\n" endings become "\n"
     * and any non-empty result ends with a newline. A null path, a missing file or a read error
     * gives an empty or partial string instead of an exception. Decoding uses the platform default
     * charset.
     */
    private String getFileContent(String lessonXml){
        StringBuffer buf = new StringBuffer();
        if(lessonXml != null){
            File file = new File(lessonXml);
            if(file.exists()){
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String read = reader.readLine();
                    while(read != null){
                        buf.append(read + "\n");
                        read = reader.readLine();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(reader != null){
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return buf.toString();
    }

    @Override
    public void onRecvRequestLesson() {
        // Answers only after an old-style onStartLesson has set mCurrentLessonId. It sends that
        // lesson's XML text with the old ids.
        if(mCurrentLessonId != null){
            DbLesson dbLesson = HvDb.getInstance(this).getDbLesson(mCurrentLessonId);
            String lessonPath = dbLesson.getXml_path();
            mHopeProtocol.sendLesson(mOldCourseId, mOldLessonId, getFileContent(lessonPath));
        }


    }

    @Override
    public void onRecvRequestFile() {


    }

    @Override
    public void onRecvRequestCourses(Socket socket) {
        // Old-style course list requests are not served. The user instead sees a toast warning
        // about the version.
        mHandler.sendEmptyMessage(MSG_WARN_OLD_VERSION);
        
    }

    @Override
    public void onRecvRequestLessons(int type, String courseUUID, Socket socket) {
        // Sends each lesson XML file of the course directory, then an end marker on the same
        // socket. An unknown type or an invalid directory yields only the marker.
        List<String> lessonsXmlFile = getLessonesXml(type, courseUUID);
        for(String lessonXml : lessonsXmlFile){
            mHopeProtocol.sendFile(type, lessonXml, socket);
        }

       mHopeProtocol.sendFileOver(socket);

    }

    @Override
    public void onRecvRequestCover(int type, String courseUuid, Socket socket) {

        // An unknown type leaves corePath null. isWithinDir then rejects the "null"-prefixed
        // directory, so only the end marker is sent.
        String corePath = null;
        switch(type){
            case COURSE_TYPE_CORE:
                corePath = TeachCtx.getCorePath();
                break;
            case COURSE_TYPE_TINY:
                corePath = TeachCtx.getTyPath();
                break;
            default:
                break;
        }

        String coverDir = corePath + courseUuid;
        String coverFile = null;

        File file = new File(coverDir);
        // isWithinDir rejects a courseUuid such as "../x" that resolves outside the type's root.
        // Only the first .jpg or .png in listing order is sent.
        if(isWithinDir(corePath, file) && file.exists() && file.isDirectory()){
            String[] coverFiles = file.list();
            if(coverFiles != null){

                for(String cover : coverFiles){
                    if(cover.endsWith(".jpg") || cover.endsWith(".png")){
                        coverFile = coverDir + "/" + cover;
                        break;
                    }

                }
            }
        }

        if(coverFile != null){
            LtLog.i(TAG, "send cover:" + coverFile);
            mHopeProtocol.sendFile(COURSE_TYPE_COVER, coverFile, socket);
        }
        // The end marker is sent whether or not a cover was found.
        mHopeProtocol.sendFileOver(socket);
    }

    @Override
    public void onRecvRequestVersion() {
        // Reports this app's version code to the controller.
        int version = LtUtils.getVersionCode(this);
        mHopeProtocol.sendVersion(version);
    }

    @Override
    public void onRecvRequestLessons2(int type, int offsit, int limit, Socket socket) {
        LtLog.i("onRecvRequest:" +type + " offsit:" + offsit);
        // Paged listing under database type type + 1. Each lesson's UUID and XML path are sent,
        // then a final sendFile2 with an empty UUID, a null path and 0 follows the list.
        List<DbLesson> lessonList = HvDb.getInstance(this).getLessons(type+1, offsit, limit);
        if(lessonList != null){
            for(int i=0;i<lessonList.size();i++){
                DbLesson lesson = lessonList.get(i);
                mHopeProtocol.sendFile2(type, lesson.getUuid(), lesson.getXml_path(), socket);
            }
        }
        mHopeProtocol.sendFile2(type, "", null, 0, socket);
    }

    @Override
    public void onStartLesson2(int type, String uuid, int stepIndex, String pwd) {
        LtLog.i("onStart lesson:" + type + " lessonid:" + uuid + " stepId" +stepIndex);
        // Stored even for unknown types. onActivityResume later reports it as the scene for
        // activities other than the teach and main ones.
        mCurrentType = type;

        switch(type){
            case 0:
                // Type 0 starts a core lesson at stepIndex. Types 1 and 2 take the video path,
                // which ignores stepIndex. Other types start nothing.
                onCoreLessonStart(uuid, pwd, stepIndex);
                break;
            case 1:
            case 2:
                onVideoLessonStart(uuid, pwd);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestCount(int type, Socket socket) {
        // Counts lessons under database type type + 1 and replies with the unshifted protocol
        // type.
        int lessonCount = HvDb.getInstance(this).getLessonCount(type + 1);
        LtLog.i("request count:"+lessonCount);
        mHopeProtocol.sendLessonCount(type, lessonCount);
    }

    @Override
    public void onRequestHistoryStep(String erpId, int type, String uuid, Socket socket) {
        // Replies with the saved step of the given lesson for the given ERP id.
        int step = HvDb.getInstance(this).getHistoryStep(erpId, type, uuid);
        mHopeProtocol.sendHistoryStep(type, uuid, step);
    }
    
    @Override
    public void onLessonLoop(int loop_type) {
    	LtLog.i("onLessonLoop " + loop_type);
    	// Passes the loop mode to the video activity as the broadcast's numeric extra.
    	TeachCtx.broadIntent(this, TeachCtx.BROAD_VIDEO_LOOP, null, loop_type, null);
	}
    
    @Override
    public void onRequestLessonExist(int type, String uuid) {
    	// Replies only while TeachCtx has a class type other than -1. Otherwise no answer is sent.
    	if(TeachCtx.getClassType() != -1){

            boolean isExist = HvDb.getInstance(this).lessonExist(uuid);
            mHopeProtocol.sendLessonExist(type, uuid, isExist);
    	}
    }

    @Override
    public void onRequestCoursesZipVersion() {
        // Replies with the MD5 that mCourseZipInfo read from the course info file.
        mHopeProtocol.sendCoursesZipVersion(mCourseZipInfo.getMd5());
    }

    @Override
    public void onRequestCoursesZip(Socket socket) {
        LtLog.i(TAG, "onRequestCoursesZip");

        // Sends the bundle zip through the socket file service on a new thread, so the protocol
        // callback returns at once. The socket parameter is not used. Socket and missing-file
        // errors are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                        service.send(new File(TeachCtx.getBasePath() + "hope_box_courses.zip"));
                    } catch (SocketException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        }).start();

    }

    /**
     * Sends the course.xml of each core course directory, or of each tiny course directory in
     * sendTinyCourseXml below.
     */
    private void sendCoreCourseXml(Socket socket){
        List<String> corecourses = getCourseXmlFile(TeachCtx.getCorePath());
        for(String core : corecourses){
            mHopeProtocol.sendFile(COURSE_TYPE_CORE, core, socket);
        }
    }

    private void sendTinyCourseXml(Socket socket){

        List<String> tycourses = getCourseXmlFile(TeachCtx.getTyPath());
        for(String ty : tycourses){
            mHopeProtocol.sendFile(COURSE_TYPE_TINY, ty, socket);
        }
    }

    /**
     * Collects the paths of the .xml files directly inside <root><courseUuid>, leaving out
     * course.xml. The root is the core or tiny path by type. An unknown type gives an empty list.
     */
    private List<String> getLessonesXml(int type, String courseUuid){

        List<String> lessonsXml = new ArrayList<String>();

        String corePath = null;
        switch(type){
            case COURSE_TYPE_CORE:
                corePath = TeachCtx.getCorePath();
                break;
            case COURSE_TYPE_TINY:
                corePath = TeachCtx.getTyPath();
                break;
            default:
                break;
        }

        if(corePath != null){

            String lessonsXmlDir = corePath + courseUuid ;

            File file = new File(lessonsXmlDir);

            if(isWithinDir(corePath, file) && file.exists() && file.isDirectory()){

                File[] xmlFiles = file.listFiles();

                if(xmlFiles != null){
                    for(File xmlFile : xmlFiles){
                        if(xmlFile.getName().endsWith(".xml") && !xmlFile.getName().equals("course.xml")){
                            lessonsXml.add(xmlFile.getPath());
                        }

                    }
                }

            }
        }

        return lessonsXml;

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * A separator is appended to the base so that "/a/core2" is not accepted under base "/a/core".
     * The base itself counts as inside. A null base or a canonicalisation error returns false.
     */
    private static boolean isWithinDir(String baseDir, File file) {
        if (baseDir == null) {
            return false;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For each direct subdirectory of corePath, adds the absolute path of its course.xml if one is
     * present. Deeper levels are not searched, and the order follows listFiles.
     */
    private List<String> getCourseXmlFile(String corePath){
        List<String> xmlArray = new ArrayList<String>();

        File file = new File(corePath);

        if(file.exists() && file.isDirectory()){
            File[] files = file.listFiles();

            if(files != null){
                for(int i=0;i<files.length;i++){
                    File f = files[i];

                    if(f.isDirectory()){
                        File[] files2 = f.listFiles();
                        for(int j=0;j<files2.length;j++){
                            if(files2[j].isFile()){
                                if(files2[j].getName().equals("course.xml")){

                                    String xml = files2[j].getAbsolutePath();
                                    xmlArray.add(xml);
                                    break;

                                }
                            }
                        }
                    }
                }

            }

        }
        return xmlArray;
    }


    /**
     * Returns the first step of the first stage. It returns null when the lesson, its stages or
     * that stage's steps are null or empty. Later stages are not tried when the first one is
     * empty.
     */
    private Step getFirstStep(Lesson lesson){
        if(lesson != null){
            final List<Stage> stages = lesson.getStages();
            if(stages != null && stages.size() > 0){
                Stage firstStage = stages.get(0);
                List<Step> steps = firstStage.getSteps();
                if(steps != null && steps.size() > 0){
                    return steps.get(0);
                }
            }
        }

        return null;
    }

    private void broadTeachInfo(){
        // The broadcast helpers below attach their payload (teacher or step) as the first extra
        // argument of broadIntent.
        TeachCtx.broadIntent(this, TeachCtx.BROAD_TEACHER_INFO, mTeacherInfo, null, null);
    }

    private void broadExecStep(Step step){
        TeachCtx.broadIntent(this, TeachCtx.BROAD_EXEC_STEP, step, null, null);
    }


    private void broadExit(){
        TeachCtx.broadIntent(this, TeachCtx.BROAD_EXIT, null, null, null);
    }

    private void broadConnect(){
        TeachCtx.broadIntent(this, TeachCtx.BROAD_CONNECT, null, null, null);
    }

    private void broadDisconnect(){
        TeachCtx.broadIntent(this, TeachCtx.BROAD_DISCONNECT, null, null, null);
    }

    /**
     * Socket file service from onCreate. It stays null if its startup threw.
     */
    private SocketService service;
    
    private StorageManager mStorageManager;

    private BroadcastReceiver mMountReceiver;

    /**
     * Path of the lesson archive last chosen for mounting. It is not cleared on unmount, so
     * readers check isObbMounted before relying on it.
     */
    private String mCurrentObbFile;

    /**
     * Type and id of the last tiny lesson from onStartTinyLesson.
     */
    private String mCurrentTinyType;

    private int mCurrentTinyId;

    /**
     * Protocol type of the last onStartLesson2 request.
     */
    private int mCurrentType;

    private void initCourses(){
    	// Resets the HopeXml2 singleton before the database is rebuilt.
    	HopeXml2.getInstance().reset();
   }

    @Override
    public void onConnect(Socket socket) {
        // Publishes the connection state, broadcasts it and pushes report data. It then tells the
        // controller the current scene from the top activity's name. If neither TeachActivity nor
        // MainActivity is on top, no scene is sent.
        mConnected = true;
       TeachCtx.setSocketConnectAvailable(mConnected);

       broadConnect();

       mHopeProtocol.reportData(TeachCtx.reportData());

       if(getRunningActivityName().endsWith(TEACH_ACTIVITY)) {
           mHopeProtocol.sendTeachScene();
           mHopeProtocol.sendTeachScene2(TeachCtx.CORE_LESSON);
       } else if(getRunningActivityName().endsWith(MAIN_ACTIVITY)) {
           mHopeProtocol.sendLessonScene();
           mHopeProtocol.sendTeachScene2(TeachCtx.MAIN_SCENE);
       }


    }
    
    @Override
    public void onDisconnect(Socket socket) {
        // Clears the connection state in TeachCtx and tells activities the controller is gone.
        mConnected = false;
    	    TeachCtx.setSocketConnectAvailable(mConnected);
        broadDisconnect();
        LtLog.i(TAG, "teach service broad disconnect");

    }
    /**
     * Rebuilds course state whenever media is mounted, unmounted or ejected.
     */
    class MountReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(final Context context, Intent intent) {
            LtLog.i("mountReceiver intent : " + intent);
            // The base path is recomputed first, so initDB and the checks below see the new card
            // state.
            TeachCtx.resetBasePath();

            LtLog.i("mountReceiver on receive TeachCtx.getBasePath():" + TeachCtx.getBasePath());

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // On a worker thread the database is rebuilt. The protocol is stopped when no
                    // card remains, or restarted with fresh course info when one is present.
                    // Lesson updates start only while a network is active.
                    initDB(context);
                    if (TeachCtx.getBasePath() == null) {
                        mHopeProtocol.stop();
                    }else{
                        mHopeProtocol.start();
                        mCourseZipInfo.init(TeachCtx.getBasePath() + "hope_box_courses.info");
                    }

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = null;
                    info = cm.getActiveNetworkInfo();
                    if(info != null && info.isAvailable() && TeachCtx.getBasePath() != null){
                        UpdateLesson.getInstance(TeachService.this).start();
                    }


                }
            }).start();

        }
    }
    class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(final Context context, Intent intent) {

            // Any Wi-Fi state change reopens the hotspot with the stored settings.
            if( intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

                WifiAP wifiAP = new WifiAP(TeachService.this);
                wifiAP.open(TeachCtx.getWifiApName(TeachService.this), TeachCtx.getWifiapPwd(TeachService.this));
            } else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = null;
                int availbale = 0;
                info = cm.getActiveNetworkInfo();
                // Internet is marked unreachable first. Only the probe thread below sets it back
                // to true, after an HTTP 200 response.
                TeachCtx.setInternetAvailable(false);
                if(info != null && info.isAvailable()){
                    TeachCtx.dataOnEvent("box_net_connect");

                     availbale = 1;
                    LtLog.i("MyBroadcastReceiver", "availbale = " + availbale + " " + info);

                    TeachCtx.setNetworkAvailable(true);

                    // checks whether the internet is actually reachable (the setting hope.internet.check
                    // points a run at another site)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The probe URL comes from the hope.internet.check system property,
                            // with a built-in default. A 5 s connect timeout applies, and any
                            // exception leaves internet marked unreachable.
                            String validateURL = System.getProperty("hope.internet.check", "http://api.vendor.example");
                            HttpURLConnection conn = null;

                            try {
                                URL url = new URL(validateURL);
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(1000 * 5);
                                conn.setRequestMethod("GET");
                                conn.connect();

                                DataInputStream in = new DataInputStream(conn.getInputStream());

                                if (200 == conn.getResponseCode())
                                {
                                    TeachCtx.setInternetAvailable(true);
                                    TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_NET_CHANGE, null, 1, null);
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                    conn = null;
                                }
                            }
                        }
                    }).start();

                }else{
                    LtLog.i("MyBroadcastReceiver", "availbale = " + availbale + " " + info);

                    TeachCtx.setNetworkAvailable(false);
                }
                // With a card present, a usable network starts lesson updates only when the
                // database is idle, not while initDB runs. Losing the network stops them.
                if(TeachCtx.getBasePath() != null){
                    if(availbale == 1){

                        if(mServiceStatus == ServiceStatus.IDEL){
                            UpdateLesson.getInstance(TeachService.this).start();
                        }

                    }else{
                        UpdateLesson.getInstance(TeachService.this).stop();
                    }
                }

                // Reports network-level availability, 0 or 1. Internet reachability follows
                // separately from the probe thread as a second broadcast with 1.
                TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_NET_CHANGE, null, availbale, null);
                
            } else if (intent.getAction().equals(ACTION_HDMISTATUS_CHANGED)) {
                boolean hdmiplug = intent.getBooleanExtra(EXTRA_HDMISTATUS, false);
                LtLog.i(TAG, "hdmiplug :" + hdmiplug);
            } else if(intent.getAction().equals("action_hope_service")){

                // Commands from this app's own activities. Extras are read under three keys, and
                // each case uses the one its sender fills.
                int cmd = intent.getIntExtra("extra_cmd", 0);
                Parcelable parcelable = intent.getParcelableExtra("extra_data");
                Serializable data = intent.getSerializableExtra("Serializable_extra_data");
                ArrayList<Parcelable> list = intent.getParcelableArrayListExtra("list_extra_data");
                LtLog.i(TAG, "onReceive service cmd:" + cmd);
                switch(cmd){
                    case TeachCtx.BROAD_DISCONNECT:
                        // A disconnect request restarts the protocol only when a card is present.
                        if(TeachCtx.getBasePath() != null){
                            mHopeProtocol.start();
                        }
                        break;
                    case TeachCtx.BROAD_CURRENT_STEP:
                        // Stores the step so that a later onRecvRequestStep resends it, and
                        // forwards it to the controller at once.
                        mCurrentStep = (Step)parcelable;
                        onCurrentStep(mCurrentStep);
                        break;
                    case TeachCtx.BROAD_STEP_OVER:
                        mHopeProtocol.sendStepOver();
                        break;
                    case TeachCtx.BROAD_STEP_PROGRESS:
                        mHopeProtocol.sendProgress((Integer) data);
                        break;
                    case TeachCtx.BROAD_ACTIVITY_CREATE:
                        onActivityCreate((Class) data);
                        break;
                    case TeachCtx.BROAD_ACTIVITY_RESUME:
                        onActivityResume((Class) data);
                        break;
                    case TeachCtx.BROAD_TINYLESSON_STARTED:
                        mHopeProtocol.sendTinyLessonScene(mCurrentTinyType);
                        break;
                    default:
                        break;
                }


            }

        }
    }

    private void onActivityCreate(Class cls){
    	
    }

    /**
     * Reports the resumed scene. Returning to MainActivity also queues an unmount of a
     * still-mounted archive and hides the black screen. Any other activity is reported as a tiny
     * lesson with mCurrentType.
     */
    private void onActivityResume(Class cls){

        if(cls.getSimpleName().endsWith(TEACH_ACTIVITY)){
            mHopeProtocol.sendTeachScene();
            mHopeProtocol.sendTeachScene2(TeachCtx.CORE_LESSON);
        } else if(cls.getSimpleName().endsWith(MAIN_ACTIVITY)){
        	if(mCurrentObbFile != null && mStorageManager.isObbMounted(mCurrentObbFile)){
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_UNMOUNT_FILE;
                msg.obj = mCurrentObbFile;
                mHandler.sendMessage(msg);
        	}

            if(mBlackView.isShown()){
                mHandler.sendEmptyMessage(MSG_HID_BLACKVIEW);
            }
            mHopeProtocol.sendLessonScene();
            mHopeProtocol.sendTeachScene2(TeachCtx.MAIN_SCENE);
        } else {
            mHopeProtocol.sendTinyLessonScene(mCurrentTinyType);
            mHopeProtocol.sendTeachScene2(mCurrentType);
        }

    }

    private void onCurrentStep(Step step){
        mHopeProtocol.sendStep(step);
    }

	@Override
	public void onFileReceived(Message msg) {
		
	}

	@Override public void onFileReceiveStart(Message msg) {}
	@Override public void onFileReceiveFailed(Message msg) {}
	@Override public void onFileReceiveProgress(Message msg) {}

	/**
	 * One day in milliseconds, the repeat interval of the auto-play alarms.
	 */
	private static final long ONE_DAY = 86400000;
	
	private static final int TINY_AUTO_PLAY_COUNTDOWN = 5000;
			
	/**
	 * Each row starts with a time of day, which is the alarm time. The other two columns are not
	 * read in this class.
	 */
	private static final String[][] TINY_AUTO_PLAY_TIMES = {
			{"08:00", "11" ,"2"},
			{ "12:00", "23","3"},
			{ "14:25", "32","4"},
			{ "15:18","14","3"},
			{ "18:00","15","3"},
		
	};
	
	/**
	 * Finds today's midnight by formatting the date with "yy:MM:dd" and parsing it back, then adds
	 * each row's time from LtUtils.unFormatHourTime. Each row's index is its PendingIntent request
	 * code, so the alarms stay distinct, and calling this again replaces them. If parsing fails,
	 * today stays 0.
	 */
	private void tinyLessonAutoRegister(){
		// registers a daily repeating alarm for each auto-play time
		AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
		long today = 0;
		
	    SimpleDateFormat format = new SimpleDateFormat("yy:MM:dd");
	    
	    	try {
				today = format.parse(format.format(new Date(System.currentTimeMillis()))).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
	    		
		
	    for(int i=0;i<TINY_AUTO_PLAY_TIMES.length;i++){
        	Intent intent = new Intent(this, TinyAlarmReceiver.class);
    		intent.setAction("timer_action");
    		PendingIntent sender = PendingIntent.getBroadcast(this, i, intent, 0);
        
			// setRepeating with a trigger time already past today fires at once, then repeats
			// every ONE_DAY.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, today + LtUtils.unFormatHourTime(TINY_AUTO_PLAY_TIMES[i][0]), ONE_DAY, sender);
		}
		
	}
    @Override

    public boolean handleMessage(android.os.Message msg) {

        LtLog.i(TAG, "handlemessage:" + msg.what);
        switch(msg.what){
            case MSG_SHOW_BLACKVIEW:
                showTopWindow(mBlackView);
                break;
            case MSG_HID_BLACKVIEW:
             	clearTopWindow(mBlackView);
                break;
            case MSG_START_LESSON:
                startLessonInfo info = (startLessonInfo)msg.obj;
                startLesson(info.uuid, info.pwd, info.step);
                break;
            case MSG_START_TYLESSON:
                startLessonInfo tinyInfo = (startLessonInfo)msg.obj;
                    videoLessonStart(tinyInfo.uuid, tinyInfo.pwd);
                break;
            case MSG_UNMOUNT_FILE:
                // msg.obj is the archive path set by the sender.
                unmountFile(msg.obj.toString());
                break;
            case MSG_WARN_OLD_VERSION:
                Toast.makeText(this, R.string.update_warn, Toast.LENGTH_LONG).show();
            	break;
        }
        return false;
    }

    private void unmountFile(String file){

        // force=true unmounts even while files in the archive are open. The result is only logged.
        mStorageManager.unmountObb(file, true, new OnObbStateChangeListener(){

            @Override
            public void onObbStateChange(String path, int state) {
                LtLog.i(TAG, "unmount path:" + path + " state:" + state);
                super.onObbStateChange(path, state);
            }
        });
    }
    /**
     * Marks DB_INIT, resets the course XML cache and initialises the database. Without a card only
     * BROAD_CARD_CHANGE is broadcast. With one, BROAD_DB_INIT is broadcast, old courses are
     * migrated and lesson data is checked. Status returns to IDEL and BROAD_CARD_CHANGE is sent in
     * both cases, so without a card it goes out twice.
     */
    private void initDB(Context context){
        mServiceStatus = ServiceStatus.DB_INIT;
        initCourses();
        HvDb.getInstance(this).initDb();

        if(TeachCtx.getBasePath() == null){
            TeachCtx.broadIntent(context, TeachCtx.BROAD_CARD_CHANGE, null, null, null);
        } else {
            TeachCtx.broadIntent(context, TeachCtx.BROAD_DB_INIT,null,null,null);
            HvDb.getInstance(this).oldCoursesToNew();
            HvDb.getInstance(this).lessonsDataIntegrityCheck();
        }
        mServiceStatus = ServiceStatus.IDEL;
        TeachCtx.broadIntent(context, TeachCtx.BROAD_CARD_CHANGE,null,null,null);


    }
}

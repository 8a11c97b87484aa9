/*
 * Holds the teacher app's process-wide state as its Application subclass. onCreate builds the
 * settings, caches, recorders and account, and gives XGDelegate the callbacks that sign out. The
 * services are made once with the object and shared through getters. Volley's queue, image cache
 * and loader are made lazily under the object's lock, path getters create their folders on demand,
 * and two weak-reference registries let sign-out and keyed flows finish groups of screens.
 * exitToLogin starts the push logout, and signOut, called only from those callbacks, clears the
 * account and opens the login screen.
 */
package com.drametro.swift.teacher.app;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.service.internal.biz.WebSocketDispatcherService;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drametro.swift.teacher.biz.account.AccountDelegate;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;
import com.drametro.swift.teacher.configuration.app.AppConfig;
import com.drametro.swift.teacher.configuration.app.SettingConfig;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.XGDelegate;
import com.drametro.swift.teacher.content.box.CourseRecoder;
import com.drametro.swift.teacher.content.box.TvBoxRecorder2;
import com.drametro.swift.teacher.service.external.HPhotoMaster;
import com.drametro.swift.teacher.service.internal.biz.ClearCacheService;
import com.drametro.swift.teacher.service.internal.biz.WsDispatcherServiceImpl;
import com.drametro.swift.teacher.service.internal.biz.impl.ClearCacheServiceImpl;
import com.drametro.swift.teacher.service.internal.db.AccDBSevice;
import com.drametro.swift.teacher.service.internal.db.AnnouncementDBService;
import com.drametro.swift.teacher.service.internal.db.ChinaAllCityDBService;
import com.drametro.swift.teacher.service.internal.db.DBHasReadService;
import com.drametro.swift.teacher.service.internal.db.RecipeDBService;
import com.drametro.swift.teacher.service.internal.db.RollCallDBService;
import com.drametro.swift.teacher.service.internal.db.impl.AccDBServiceImpl;
import com.drametro.swift.teacher.service.internal.db.impl.AnnouncementDBServiceImpl;
import com.drametro.swift.teacher.service.internal.db.impl.ChinaAllCityDBServiceImpl;
import com.drametro.swift.teacher.service.internal.db.impl.DBHasReadServiceImpl;
import com.drametro.swift.teacher.service.internal.db.impl.RecipeDBServiceImpl;
import com.drametro.swift.teacher.service.internal.db.impl.RollCallDBServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.AccV4Service;
import com.drametro.swift.teacher.service.internal.remote.AlbumService;
import com.drametro.swift.teacher.service.internal.remote.BoxService;
import com.drametro.swift.teacher.service.internal.remote.HomeworkService;
import com.drametro.swift.teacher.service.internal.remote.NoticeServcie;
import com.drametro.swift.teacher.service.internal.remote.PerformanceService;
import com.drametro.swift.teacher.service.internal.remote.ProfileService;
import com.drametro.swift.teacher.service.internal.remote.PushBoxOftenPlayService;
import com.drametro.swift.teacher.service.internal.remote.RollCallService;
import com.drametro.swift.teacher.service.internal.remote.ScoreService;
import com.drametro.swift.teacher.service.internal.remote.SettingService;
import com.drametro.swift.teacher.service.internal.remote.SocketPullService;
import com.drametro.swift.teacher.service.internal.remote.TeachHttpService;
import com.drametro.swift.teacher.service.internal.remote.UserImportService;
import com.drametro.swift.teacher.service.internal.remote.impl.AccV4ServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.AlbumServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.BoxServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.HomeworkServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.NoticeServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.PerformanceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.ProfileServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.PushBoxOftenPlayServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.RollCallServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.ScoreServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.SettingServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.SocketPullServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.TeachHttpServiceImpl;
import com.drametro.swift.teacher.service.internal.remote.impl.UserImportServiceImpl;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher app's Application: the signed-in account, the settings, the services the screens
 * call, the app's folders, the Volley queue and image loader, and the screens to close together.
 */
public class AppCtx extends BaseAppCtx {

    /**
     * Tag for LogHelper lines from this class, also used by the static dir helper.
     */
    private static final String TAG = "AppCtx";

    /** The signed-in teacher's profile and classes. */
    public AccountDelegate mAccountInfo;
    /**
     * mSettingConfig and mMessCache are filled in onCreate and are null until then.
     */
    public SettingConfig mSettingConfig;
    public MessCache mMessCache;

    /**
     * Each service is created along with the Application object, and its getter below returns that
     * one instance to every caller.
     */
    private final AccV4Service mAccV4Service = new AccV4ServiceImpl();
    private final TeachHttpService mTeachHttpService = new TeachHttpServiceImpl();
    private final RollCallService mRollCallService = new RollCallServiceImpl();
    private final BoxService mBoxService = new BoxServiceImpl();
    private final ProfileService mProfileService = new ProfileServiceImpl();
    private final SettingService mSettingService = new SettingServiceImpl();
    private final UserImportService mUserImportService = new UserImportServiceImpl();
    private final PerformanceService mPerformanceService = new PerformanceImpl();
    private final HomeworkService mHomeworkService = new HomeworkServiceImpl();
    private final NoticeServcie mNoticeService = new NoticeServiceImpl();
    private final PushBoxOftenPlayService mPushBoxOftenPlayService = new PushBoxOftenPlayServiceImpl();
    private final SocketPullService mSocketPullService = new SocketPullServiceImpl();
    private final ScoreService mScoreService = new ScoreServiceImpl();
    private final AlbumService mAlbumService = new AlbumServiceImpl();
    private final ClearCacheService mClearCacheService = new ClearCacheServiceImpl();

    /**
     * The database services are made the same way; AnnounceManager, for one, passes
     * getBaseDaoSession() to its query.
     */
    private final AccDBSevice mAccDBService = new AccDBServiceImpl();
    private final ChinaAllCityDBService mChinaAllCityDBService = new ChinaAllCityDBServiceImpl();
    private final RollCallDBService mRollCallDBService = new RollCallDBServiceImpl();
    private final RecipeDBService mRecipeDBService = new RecipeDBServiceImpl();
    private final AnnouncementDBService mAnnouncementDBService = new AnnouncementDBServiceImpl();
    private final DBHasReadService mDBHasReadService = new DBHasReadServiceImpl();

    /**
     * Returned by getDefaultWebsocketDispatcher, which overrides BaseAppCtx's, so pushed messages
     * go to the teacher app's handlers.
     */
    private final WebSocketDispatcherService mWebsocketDispatcher = new WsDispatcherServiceImpl();

    /**
     * Made in onCreate with this context and handed out by their getters.
     */
    private TvBoxRecorder2 mTvBoxRecorder;
    private CourseRecoder mCourseRecorder;

    /**
     * Made on first use by the synchronized getters below, which is why these fields are not
     * final.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageCache mImageCache;

    /** The screens of the running flow, finished together (after login, at logout). */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    /** Screens kept under a key, finished together by finishAllCachedActivityWithKey. */
    private final Map<String, List<WeakReference<Activity>>> mCachedActivities =
            new HashMap<String, List<WeakReference<Activity>>>();

    /**
     * The cast throws ClassCastException unless the object getBaseInstance() returns is an AppCtx.
     */
    public static AppCtx getInstance() {
        return (AppCtx) getBaseInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco has to be initialised before any of its views is inflated, so it is set up at the
        // start of the app.
        Fresco.initialize(this);

        mSettingConfig = SettingConfig.getInstance();
        mMessCache = new MessCache(this);
        mTvBoxRecorder = new TvBoxRecorder2(this);
        mCourseRecorder = new CourseRecoder(this);
        // signOut replaces this delegate with a fresh one, so a reference kept from before still
        // points at the old account.
        mAccountInfo = AccountDelegate.newInstance(this);

        TeacherActivityLoader.getInstance().registerLoader();
        // Both callbacks end in signOut; the error case only adds a log line, so a failed push
        // logout does not keep the teacher signed in.
        XGDelegate.getInstance().init(this, new XGDelegate.XgCallback() {
            @Override
            public void onLogOut(Activity act) {
                signOut();
            }

            @Override
            public void onLogOutError(Activity act) {
                // the push service keeps the token; the teacher is signed out all the same
                LogHelper.e(TAG, "push token not withdrawn at logout");
                signOut();
            }
        });
    }

    // ------------------------------------------------------------------ services

    public AccV4Service getAccV4Service() {
        return mAccV4Service;
    }

    public TeachHttpService getTeachHttpService() {
        return mTeachHttpService;
    }

    public RollCallService getRollCallService() {
        return mRollCallService;
    }

    public BoxService getBoxService() {
        return mBoxService;
    }

    public ProfileService getProfileService() {
        return mProfileService;
    }

    public SettingService getSettingService() {
        return mSettingService;
    }

    public UserImportService getUserImportService() {
        return mUserImportService;
    }

    public PerformanceService getPerformanceService() {
        return mPerformanceService;
    }

    public HomeworkService getHomeworkService() {
        return mHomeworkService;
    }

    public NoticeServcie getNoticeService() {
        return mNoticeService;
    }

    public PushBoxOftenPlayService getPushBoxOftenPlayService() {
        return mPushBoxOftenPlayService;
    }

    public SocketPullService getSocketPullService() {
        return mSocketPullService;
    }

    public ScoreService getScoreService() {
        return mScoreService;
    }

    public AlbumService getAlbumService() {
        return mAlbumService;
    }

    public ClearCacheService getClearCacheService() {
        return mClearCacheService;
    }

    public AccDBSevice getAccDBService() {
        return mAccDBService;
    }

    public ChinaAllCityDBService getChinaAllCityDBService() {
        return mChinaAllCityDBService;
    }

    public RollCallDBService getRollCallDBService() {
        return mRollCallDBService;
    }

    public RecipeDBService getRecipeDBService() {
        return mRecipeDBService;
    }

    public AnnouncementDBService getAnnouncementDBService() {
        return mAnnouncementDBService;
    }

    public DBHasReadService getDBHasReadService() {
        return mDBHasReadService;
    }

    /** Handles the events that the server pushes over the socket. */
    @Override
    public WebSocketDispatcherService getDefaultWebsocketDispatcher() {
        return mWebsocketDispatcher;
    }

    public TvBoxRecorder2 getTvBoxRecorder() {
        return mTvBoxRecorder;
    }

    public CourseRecoder getCourseRecorder() {
        return mCourseRecorder;
    }

    /** Starts the service that keeps and uploads the photo drafts. */
    public void startTaskService() {
        // Paired with signOut, which stops the same HPhotoMaster service.
        startService(new Intent(this, HPhotoMaster.class));
    }

    public boolean isDebugging() {
        // Reads the static AppConfig flag, not a per-instance setting.
        return AppConfig.isDebugging;
    }

    // ------------------------------------------------------------------ Volley

    public synchronized RequestQueue getRequestQueue() {
        // Synchronized, so threads asking at the same moment still share one queue;
        // Volley.newRequestQueue also starts the queue's dispatcher threads.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /** The images in memory, by url: an eighth of the memory the app may use. */
    public synchronized ImageLoader.ImageCache getDefaultImageCache() {
        if (mImageCache == null) {
            // Sizes are counted in kilobytes. maxMemory() / 1024 / 8 gives an eighth of the heap
            // limit in KB: for example, 256 MB gives 262144 KB and a cap of 32768 KB. The min
            // keeps the int cast from overflowing when maxMemory() reports Long.MAX_VALUE for no
            // limit.
            final int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Matches the KB unit of the cap. The floor of 1 stops a bitmap under 1 KB
                    // from counting as zero: 600 bytes gives 0 by integer division and is counted
                    // as 1.
                    return Math.max(1, bitmap.getByteCount() / 1024);
                }
            };
            mImageCache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    // LruCache throws on a null key, so a null url is answered as a miss.
                    return url == null ? null : cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    // Puts are guarded for the same reason: LruCache throws on a null key or
                    // value, so such entries are skipped.
                    if (url != null && bitmap != null) {
                        cache.put(url, bitmap);
                    }
                }
            };
        }
        return mImageCache;
    }

    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Calls the other two synchronized getters while holding the same lock, which Java's
            // reentrant monitors allow, so the loader shares the one queue and cache.
            mImageLoader = new ImageLoader(getRequestQueue(), getDefaultImageCache());
        }
        return mImageLoader;
    }

    // ------------------------------------------------------------------ folders

    /**
     * The app's folder (on the external storage when there is one). "Clear cache" empties it but
     * for its ".nodel" folder.
     */
    public String getDefaultRootPath() {
        // getExternalFilesDir returns null when shared storage is not available, and the internal
        // files folder is used instead.
        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        // Every path getter goes through dir, so each call checks its folder and creates it if
        // missing, parents included.
        return dir(new File(base, "teacher"));
    }

    public String getDefaultTempPath() {
        return dir(new File(getDefaultRootPath(), "temp"));
    }

    /** Photos taken, cropped or prepared for upload. */
    public String getDefaultImagePath() {
        return dir(new File(getDefaultRootPath(), "image"));
    }

    public String getDefaultImageCachePath() {
        return dir(new File(getDefaultRootPath(), "image_cache"));
    }

    /** Data that "clear cache" keeps: lessons, records, logs. */
    public String getDefaultDataPath() {
        return dir(new File(getDefaultRootPath(), ".nodel" + File.separator + "data"));
    }

    /** The box launcher's APK, downloaded to hand on to the box. */
    public String getDefaultUpdateBoxLauncherPath() {
        return dir(new File(getDefaultRootPath(), "box_update" + File.separator + "launcher"));
    }

    /** The box updater's APK, downloaded to hand on to the box. */
    public String getDefaultUpdateBoxServerPath() {
        return dir(new File(getDefaultRootPath(), "box_update" + File.separator + "server"));
    }

    public String getDefaultBoxPictureCache() {
        return dir(new File(getDefaultRootPath(), "box_picture"));
    }

    private static String dir(File f) {
        // isDirectory short-circuits for an existing folder, so mkdirs runs only when the folder
        // is missing. A failure is logged but the path is returned anyway, and the caller meets
        // the error only when it writes there.
        if (!f.isDirectory() && !f.mkdirs()) {
            LogHelper.e(TAG, "can't make folder " + f);
        }
        return f.getAbsolutePath();
    }

    // ------------------------------------------------------------------ screens

    /** Keeps the screen to be finished with the others (finishActivities, logout). */
    public void registActivity(Activity act) {
        if (act == null) {
            return;
        }
        // Prunes collected or finishing screens first, then skips the screen if it is already
        // held, comparing by identity, so registering twice keeps one entry.
        synchronized (mActivities) {
            prune(mActivities);
            for (WeakReference<Activity> ref : mActivities) {
                if (ref.get() == act) {
                    return;
                }
            }
            mActivities.add(new WeakReference<Activity>(act));
        }
    }

    /** Finishes the registered screens that are still open. */
    public void finishActivities() {
        List<WeakReference<Activity>> acts;
        synchronized (mActivities) {
            // Copies and empties the list under the lock and finishes outside it, so
            // Activity.finish() never runs while the lock is held; a screen registered in the
            // meantime stays for the next call.
            acts = new ArrayList<WeakReference<Activity>>(mActivities);
            mActivities.clear();
        }
        finish(acts);
    }

    public void addCacheActivity(String key, Activity act) {
        if (key == null || act == null) {
            return;
        }
        synchronized (mCachedActivities) {
            List<WeakReference<Activity>> acts = mCachedActivities.get(key);
            if (acts == null) {
                acts = new ArrayList<WeakReference<Activity>>();
                mCachedActivities.put(key, acts);
            }
            // Unlike registActivity, there is no duplicate check, so a screen added twice under
            // one key is held twice; finish then skips the second entry because isFinishing() is
            // already true.
            prune(acts);
            acts.add(new WeakReference<Activity>(act));
        }
    }

    public void finishAllCachedActivityWithKey(String key) {
        List<WeakReference<Activity>> acts;
        synchronized (mCachedActivities) {
            // Removing the key means later adds under it start a fresh list; an unknown key gives
            // null, and nothing is finished.
            acts = mCachedActivities.remove(key);
        }
        if (acts != null) {
            finish(acts);
        }
    }

    private static void prune(List<WeakReference<Activity>> acts) {
        // Walks from the end so that remove(i) does not shift the entries still to be visited.
        for (int i = acts.size() - 1; i >= 0; i--) {
            Activity act = acts.get(i).get();
            if (act == null || act.isFinishing()) {
                acts.remove(i);
            }
        }
    }

    private static void finish(List<WeakReference<Activity>> acts) {
        for (WeakReference<Activity> ref : acts) {
            Activity act = ref.get();
            // Skips screens that were collected or are already finishing, so finishing the same
            // list twice has no further effect.
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }
    }

    // ------------------------------------------------------------------ sign out

    /**
     * Signs the teacher out: the push token is withdrawn from the server, then the account is
     * forgotten on this phone and the login screen replaces every screen.
     */
    public void exitToLogin(Activity act) {
        // The sign-out itself happens in signOut, which the callbacks given to XGDelegate.init in
        // onCreate call on success and on error alike.
        XGDelegate.getInstance().logOut(act);
    }

    private void signOut() {
        // Keeps SPAccountManager's last phone number while passing null for the two other account
        // values.
        SPAccountManager.commitAccountValue(SPAccountManager.getLastPhoneNo(), null, null);
        // Stops the photo-draft service that startTaskService started.
        stopService(new Intent(this, HPhotoMaster.class));
        // A fresh delegate replaces the old one, so later reads of mAccountInfo get the new
        // object.
        mAccountInfo = AccountDelegate.newInstance(this);
        // Finishes the registered screens first; CLEAR_TASK below also clears the task the login
        // screen starts in.
        finishActivities();

        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required when starting from the Application context, and CLEAR_TASK removes
        // the screens already in that task, so Back does not return to the signed-in app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

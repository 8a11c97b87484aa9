package android.drametro.core.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.DaoMaster;
import android.drametro.core.db.DaoSession;
import android.drametro.core.service.internal.biz.WebSocketDispatcherService;
import android.drametro.core.service.internal.db.AccountDBService;
import android.drametro.core.service.internal.db.AlbumDBService;
import android.drametro.core.service.internal.remote.ChangeMobileService;
import android.drametro.core.service.internal.remote.LoginService;
import android.drametro.core.service.internal.remote.PhotoAlbumService;
import android.drametro.core.service.internal.remote.RegisterService;
import android.drametro.core.service.internal.remote.SecureNoService;
import android.drametro.core.service.internal.remote.impl.ChangeMobileServiceImpl;
import android.drametro.core.service.internal.remote.impl.LoginServiceImpl;
import android.drametro.core.service.internal.remote.impl.PhotoAlbumServiceImpl;
import android.drametro.core.service.internal.remote.impl.RegisterServiceImpl;
import android.drametro.core.service.internal.remote.impl.SecureNoServiceImpl;
import android.provider.Settings;

import java.util.Map;
import java.util.UUID;

/**
 * Application base of the apps built on the core: the signed-in session (auth token, session id),
 * which client this is, the app's shared preferences and the database session.
 */
public abstract class BaseAppCtx extends Application {

    /** File of the app's general preferences, also reachable as mSharedPreference. */
    public static final String SHARED_PREFERENCES_NAME = "core_app_preferences";
    static final String DB_NAME = "drametro-core-db";
    static final String CLIENT_TEACHER = "teacher";
    static final String CLIENT_PARENT = "parent";
    private static final String API_VERSION = "v4";
    private static final String OS_TYPE = "android";
    private static final String KEY_DEVICE_ID = "core_device_id";

    private static BaseAppCtx sBaseInstance;

    /** The preferences read and written by getSharedPrefencesValue / commitSharedPreferences. */
    public SharedPreferences mSharedPreference;

    /** Made once per process: every request of one app run carries the same session id. */
    private final String mSessionId = UUID.randomUUID().toString();
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private LoginService mLoginService;
    private RegisterService mRegisterService;
    private ChangeMobileService mChangeMobileService;
    private SecureNoService mSecureNoService;
    private PhotoAlbumService mPhotoAlbumService;

    public BaseAppCtx() {
        sBaseInstance = this;
    }

    public static BaseAppCtx getBaseInstance() {
        return sBaseInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sBaseInstance = this;
        mSharedPreference = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The session over the app's database, opened on first use. */
    public synchronized DaoSession getBaseDaoSession() {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
                mDaoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

    /**
     * Starts a fresh database session, so that no entity cached for the previous account is
     * handed out after an account change.
     */
    public synchronized void refreshBaseDao() {
        mDaoSession = null;
        getBaseDaoSession();
    }

    /** The signed-in account's token; "" when nobody is signed in. */
    public String getAuthToken() {
        return StringUtils.makeSafe(SPAccountManager.getToken());
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Which client this app is: the last part of its package name ("teacher" for
     * com.drametro.swift.teacher).
     */
    public String getClientType() {
        return getSubAppPackName();
    }

    public boolean isTeacherClient() {
        return CLIENT_TEACHER.equalsIgnoreCase(getClientType());
    }

    public boolean isParentClient() {
        return CLIENT_PARENT.equalsIgnoreCase(getClientType());
    }

    /** The last part of the package name, which names the app among the core's apps. */
    public String getSubAppPackName() {
        String pack = getPackageName();
        return pack.substring(pack.lastIndexOf('.') + 1);
    }

    public String getApiVersion() {
        return API_VERSION;
    }

    public String getOS_Type() {
        return OS_TYPE;
    }

    /**
     * The device's Android id; a device without one gets a random id, kept in the preferences so
     * that it stays the same.
     */
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotEmpty(id)) {
            return id;
        }
        id = getSharedPrefencesValue(KEY_DEVICE_ID);
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            commitSharedPreferences(KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** The stored value, or "" when there is none. */
    public String getSharedPrefencesValue(String key) {
        return getSharedPrefencesValue(key, "");
    }

    public String getSharedPrefencesValue(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void commitSharedPreferences(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    /** Stores all entries in one commit. */
    public void commitSharedPreferences(Map<String, String> values) {
        if (values == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences().edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    private SharedPreferences preferences() {
        if (mSharedPreference == null) {
            mSharedPreference = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreference;
    }

    // ------------------------------ the core's remote services (one each, made on first use)

    public synchronized LoginService getLoginService() {
        if (mLoginService == null) {
            mLoginService = new LoginServiceImpl();
        }
        return mLoginService;
    }

    public synchronized RegisterService getRegisterService() {
        if (mRegisterService == null) {
            mRegisterService = new RegisterServiceImpl();
        }
        return mRegisterService;
    }

    public synchronized ChangeMobileService getChangeMobileService() {
        if (mChangeMobileService == null) {
            mChangeMobileService = new ChangeMobileServiceImpl();
        }
        return mChangeMobileService;
    }

    public synchronized SecureNoService getSecureNoService() {
        if (mSecureNoService == null) {
            mSecureNoService = new SecureNoServiceImpl();
        }
        return mSecureNoService;
    }

    public synchronized PhotoAlbumService getPhotoAlbumService() {
        if (mPhotoAlbumService == null) {
            mPhotoAlbumService = new PhotoAlbumServiceImpl();
        }
        return mPhotoAlbumService;
    }

    // ------------------------------ the core's database services

    private final AlbumDBService mAlbumDBService = new AlbumDBService();
    private final AccountDBService mAccountDBService = new AccountDBService();

    public AlbumDBService getAlbumDBService() {
        return mAlbumDBService;
    }

    public AccountDBService getAccountDBService() {
        return mAccountDBService;
    }

    /** The app's handler of pushed messages (the app knows what each message type does). */
    public abstract WebSocketDispatcherService getDefaultWebsocketDispatcher();
}

/*
 * Keeps the current user's account profile in memory and exposes it through getters that tolerate
 * missing data. The constructor reads the stored profile from the local account database.
 * beginSync asks the account service for a fresh copy, parses and stores it on a background task,
 * then calls refresh on the main thread to copy the user, social and pay parts into fields. Each
 * refresh stamps mUpdateTime, and the register, consume and unregister methods let an activity
 * class learn whether the data changed since it last looked. Until a profile is loaded, getters
 * return null, false, zero or "".
 */
package com.drametro.swift.teacher.biz.account;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.biz.passport.content.SPAccountManager;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.AppCallback;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.os.AsyncTaskCompat;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccAlipayInfo;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.account.models.AccProfile;
import com.drametro.swift.teacher.biz.account.models.AccRelation;
import com.drametro.swift.teacher.biz.account.models.AccSocial;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountDelegate {

    private static final String TAG = "AccountDelegate";

    private Context mContext;
    private int mMaxClassNum;
    private String mUserId;
    private String mToken;
    /**
     * Starts as an empty list, and refresh only replaces it with a non-null list, so
     * getAllowedRelations never returns null; the same holds for mClasses.
     */
    private List<AccRelation> mTotalAllowedRelations = new ArrayList<AccRelation>();
    private List<AccClass> mClasses = new ArrayList<AccClass>();
    private AccUser mAccUser;
    private AccSocial mAccSocial;
    private AccAlipayInfo mAccAlipayInfo;
    private AccProfile mAccProfile;
    /**
     * Wall-clock time of the last refresh that received a profile; stays 0 until one does.
     */
    private long mUpdateTime;
    /**
     * Maps an activity class name to the mUpdateTime value that class last saw; instances of the
     * same class share one entry.
     */
    private HashMap<String, Long> mUpdaterTimeRecorder = new HashMap<String, Long>();

    /**
     * The database read in loadCache runs synchronously on the thread that constructs the
     * delegate.
     */
    private AccountDelegate(Context ctx) {
        mContext = ctx;
        loadCache();
    }

    public static AccountDelegate newInstance(Context ctx) {
        return new AccountDelegate(ctx);
    }

    /**
     * Reloads the profile stored for the local user id; if the query yields null, refresh returns
     * early and the held state is left as it was.
     */
    public void loadCache() {
        AccProfile profile = AppCtx.getInstance().getAccDBService().queryProfileByUserId(SPAccountManager.getLocalUserId());
        refresh(profile);
    }

    public void beginSync() {
        beginSync(null);
    }

    public void beginSync(AppCallback<Void> callback) {
        beginSync(mContext, callback);
    }

    /**
     * Fetches the profile from the server, stores it locally and refreshes the cached state.
     * Falls back to the local cache on failure.
     */
    public void beginSync(Context ctx, final AppCallback<Void> callback) {
        final String user_id = SPAccountManager.getLocalUserId();
        String token = AppCtx.getInstance().getAuthToken();
        // Without a local user id nothing is requested and the callback gets an error.
        if (user_id == null || null == mContext) {
            LogUtils.e(TAG, "userid is null");
            if (callback != null) {
                callback.onError(null);
            }
        } else {
            // The lower-cased client type is sent with the request; the listener below handles
            // both outcomes.
            AppCtx.getInstance().getAccV4Service().getProfile(ctx, user_id, token, AppCtx.getInstance().getClientType().toLowerCase(), new ApiJsonCallback() {
                @Override
                public void error(Exception e) {
                    LogUtils.e(TAG, "resyncMyProfile error", e);
                    // On a network error the held state is rebuilt from the database before the
                    // caller hears of the failure.
                    loadCache();
                    if (callback != null) {
                        callback.onError(e);
                    }

                }

                @Override
                public void result(@NonNull final JSONObject data) {
                    LogUtils.e(TAG, "resyncMyProfile final " + data.toString());

                    // Gson parsing and the database write run off the main thread; the fields are
                    // only touched in onPostExecute, which runs on the main thread.
                    AsyncTask<Void, Void, AccProfile> task = new AsyncTask<Void, Void, AccProfile>() {
                        @Override
                        protected AccProfile doInBackground(Void... params) {
                            try {

                                // Gson maps JSON keys to model field names such as social_info and
                                // user_info, so renaming a model field stops that key from being
                                // read. A parsed profile is written to the database before it is
                                // returned.
                                AccProfile profile = (new Gson()).fromJson(data.toString(), AccProfile.class);
                                if (profile != null) {
                                    AppCtx.getInstance().getAccDBService().insertOrUpdateProfie(profile);
                                }
                                return profile;
                            } catch (Exception e) {
                                // A parse failure is logged. Then null is returned, so
                                // onPostExecute takes its failure branch on the main thread.
                                LogUtils.e(TAG, "resyncMyProfile parse error", e);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(AccProfile accProfile) {
                            super.onPostExecute(accProfile);
                            // With a null profile refresh does nothing, so the earlier state stays
                            // in place.
                            refresh(accProfile);
                            LogUtils.e(TAG, "resyncMyProfile ----- onPostExecute ");
                            // The cache reload and the error report for a null profile both sit
                            // inside this check, so neither happens when no callback was given.
                            if (callback != null) {
                                LogUtils.e(TAG, "resyncMyProfile ----- onPostExecute callbackRef ");
                                if (accProfile != null) {
                                    callback.callback(null);
                                } else {
                                    loadCache();
                                    callback.onError(null);
                                }
                            }
                        }
                    };
                    // executeParallel puts the task on the parallel thread pool, so it does not
                    // queue behind other AsyncTasks on the serial executor.
                    AsyncTaskCompat.executeParallel(task, (Void) null);

                }
            });
        }
    }

    /**
     * Copies the parts of a profile into fields. A social part sets the class limit and replaces
     * the relation and class lists only when each is non-null; a missing social part keeps all
     * earlier social values. The pay part is always taken as it is, so a profile without pay info
     * clears mAccAlipayInfo. A missing user part keeps the earlier user. The update stamp moves
     * for every non-null profile.
     */
    private void refresh(AccProfile accProfile) {
        if (null == accProfile)
            return;
        mAccProfile = accProfile;

        AccProfile profileModel = mAccProfile;
        AccSocial socialModel = profileModel.getSocial_info();
        if (null != socialModel) {
            this.mAccSocial = socialModel;
            this.mMaxClassNum = socialModel.getClass_num_restrict();
            List<AccRelation> relations = socialModel.getKid_need_relation_list();
            if (null != relations) {
                this.mTotalAllowedRelations = relations;
            }
            List<AccClass> classes = socialModel.getSimplistic_class_list();
            if (null != classes) {
                this.mClasses = classes;
            }
        }

        AccAlipayInfo aliPayModel = profileModel.getPay_info();
        this.mAccAlipayInfo = aliPayModel;

        AccUser userModel = profileModel.getUser_info();
        if (null != userModel) {
            this.mAccUser = userModel;
        }
        mUpdateTime = System.currentTimeMillis();
    }

    /**
     * Records the current stamp for the activity's class, so a later consume returns false until
     * the next refresh.
     */
    public void registerRefreshMonitor(Activity act) {
        if (act != null) {
            mUpdaterTimeRecorder.put(act.getClass().getName(), mUpdateTime);
        }
    }

    /**
     * Drops the activity class's entry; a later consume compares against whatever
     * BDTUtils.makeSafe gives for the missing entry.
     */
    public void unregistRefreshMonitor(Activity act) {
        if (act != null) {
            mUpdaterTimeRecorder.remove(act.getClass().getName());
        }
    }

    /**
     * Returns true if the profile was refreshed since the activity last consumed it.
     */
    public boolean consume(Activity act) {
        if (act != null) {
            // Example: an activity registers while mUpdateTime is 1000, then a sync sets it to
            // 2000. The first consume sees 1000 differ from 2000, stores 2000 and returns true;
            // the next returns false. A null activity always gets true.
            long lastTime = BDTUtils.makeSafe(mUpdaterTimeRecorder.get(act.getClass().getName()));
            if (lastTime == mUpdateTime) {
                return false;
            }
            mUpdaterTimeRecorder.put(act.getClass().getName(), mUpdateTime);
        }
        return true;
    }

    /**
     * MY INFO
     */
    public int getMaxClassNum() {
        // 0 until a profile with a social part has been refreshed in.
        return mMaxClassNum;
    }

    public String getUserId() {
        return mAccUser == null ? null : mAccUser.getUser_id();
    }

    public String getPhoneNo() {
        return mAccUser == null ? null : mAccUser.getPhone_no();
    }

    public String getSecurePhoneNo() {
        return mAccUser == null ? null : mAccUser.getSecure_phone_no();
    }

    public void setSecurePhoneNo(String securePhoneNo) {
        // Changes only the held AccUser object, and with no user loaded the call does nothing; the
        // next refresh that carries a user replaces it.
        if (mAccUser != null)
            mAccUser.setSecure_phone_no(securePhoneNo);
    }

    public String getUserName() {
        return mAccUser == null ? null : mAccUser.getUser_name();
    }

    public String getSignature() {
        return mAccUser == null ? null : mAccUser.getSignature();
    }

    public String getGender() {
        return mAccUser == null ? null : mAccUser.getGender();
    }

    public String getAvatarUrl() {
        return mAccUser == null ? null : mAccUser.getAvatar_url();
    }

    public String getAreaCityId() {
        return mAccUser == null ? null : mAccUser.getArea_city_id();
    }

    public boolean isActive() {
        // False while no user is held.
        return mAccUser != null && mAccUser.is_active();
    }

    public boolean isVip() {
        // Reads the profile's vip flag; false before any profile is loaded.
        return mAccProfile != null && mAccProfile.isVip();
    }

    public AccUser getUser() {
        return mAccUser;
    }

    public List<AccClass> getClasses() {
        // Returns the held list itself, so changes made by a caller show up in later calls.
        return mClasses;
    }

    public List<AccRelation> getAllowedRelations() {
        return mTotalAllowedRelations;
    }

    public boolean noClasses() {
        // True when mClasses has no entries, including before any profile is loaded.
        return CheckUtils.isEmptyList(mClasses);
    }

    public boolean isReady() {
        // Readiness means a user part has been received; a profile without user_info does not make
        // it true.
        return mAccUser != null;
    }

    public boolean alipayBinded() {
        // True only when pay info is held and both its name and account are non-empty.
        return mAccAlipayInfo != null && mAccAlipayInfo.isValid();
    }

    public AccAlipayInfo getAlipayInfo() {
        return mAccAlipayInfo;
    }

    public String getAlipayAccount() {
        // Returns "" when no pay info is held; otherwise it returns the stored account passed
        // through StringUtils.makeSafe.
        return mAccAlipayInfo == null ? "" : StringUtils.makeSafe(mAccAlipayInfo.getAlipayAccout());
    }

    public String getAlipayName() {
        return mAccAlipayInfo == null ? "" : StringUtils.makeSafe(mAccAlipayInfo.getAlipayName());
    }


    public boolean isReadyByProcessed() {
        // If no user is held, reads the database once more before answering; the server is not
        // contacted.
        if (!isReady()) {
            loadCache();
        }
        return isReady();
    }

}

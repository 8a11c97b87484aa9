/*
 * Wraps XG push for the app as a single shared instance. init stores the context and callback and
 * must run before onCreate. onCreate registers with XG push and registers a broadcast receiver for
 * push and system actions. On a successful registration, work moves to the main thread: the token
 * is stored and sent to the login service, the delegate is marked prepared, a waiting runnable is
 * run, and analytics starts if the account is ready. logOut unregisters push and asks the server
 * to cancel the token. On success it drops the receiver and the token, and it reports either
 * outcome through XgCallback.
 */
package com.drametro.swift.teacher.content;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.AppCallback;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.pushinfo.PushReceiver;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.CountlyFacade;
import com.drametro.swift.teacher.content.ut.UT;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class XGDelegate {
    private static final String TAG = "XGDelegate";
    /**
     * Set by init; every other method depends on it, so init must come first.
     */
    private Context mCtx;
    /**
     * Stays null until registration succeeds and is cleared by onLogOff. build skips registration
     * while it is set, and logOut refuses to proceed while it is null.
     */
    private String mPushToken;//设备token
    /**
     * Non-null exactly while the receiver is registered with mCtx.
     */
    private PushReceiver mPushReceiver = null;

    /**
     * May be null; every use of it is null-checked.
     */
    private XgCallback mCallback;

    /**
     * Set to true on the first non-empty token and never reset, not even by onLogOff.
     */
    private boolean mIsPrepared;

    /**
     * Only one runnable is held; a second call to excuteWhenRegisterSuccess before registration
     * replaces the first.
     */
    private Runnable mPreparedRunnable;


    /**
     * The instance is created when the nested holder class is first loaded.
     */
    public static XGDelegate getInstance(){
        return XGDelegateProxy.sInstance;
    }

    private XGDelegate(){ }

    public void init(Context ctx,  XgCallback callback){
        this.mCtx = ctx;
        this.mCallback = callback;
    }

    public void onCreate(){
        build();
        registerPushReciver();
    }

    private void onLogOff() {
        unregisterPushReceiver();
        mPushToken = null;
    }

    private void build(){

        // A token already obtained means registration is not repeated.
        if(mPushToken!=null){
            return;
        }

        try {
            XGPushConfig.enableDebug(mCtx, true);

            XGPushManager.registerPush(mCtx, new XGIOperateCallback() {
                @Override
                public void onSuccess(final Object data, int flag) {

                    // A null result is ignored, so the token stays null and the delegate stays
                    // unprepared.
                    if (data == null) return;

                    // Moves to the main thread, so the token, the prepared flag and the pending
                    // runnable are changed and run there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mPushToken = (String) data;

                            // An empty token counts as a failure: nothing is sent and the runnable
                            // keeps waiting.
                            if(!StringUtils.isEmpty(mPushToken)){

                                sendPushTokenInfo(mCtx);

                                mIsPrepared = true;
                                if(mPreparedRunnable != null){
                                    mPreparedRunnable.run();
                                    // Cleared after running, so each stored runnable runs at most
                                    // once.
                                    mPreparedRunnable = null;
                                }
                            }

                            // Analytics starts here only if the account is already ready when the
                            // token arrives.
                            if(!StringUtils.isEmpty(mPushToken) && AppCtx.getInstance().mAccountInfo.isReady()){
                                final CountlyFacade.Config config = CountlyFacade.DefaultConfig.getInstance(
                                        AppCtx.getInstance().mAccountInfo.getUserId(),
                                        mPushToken);
                                CountlyFacade.getInstance().buildWithConfig(config);
                            }

                            Log.w("TPush", "+++ register push sucess. token:" + data);
                        }
                    });
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    // No token is kept on failure, so the next onCreate registers again.
                    Log.w("TPush", "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:"
                            + msg);
                }
            });
        } catch (Exception e) {
            UT.error(mCtx, e);
        }

        // old platform versions need the push service started explicitly
        if (Build.VERSION.SDK_INT <= 9) {
            Intent service = new Intent(mCtx, XGPushService.class);
            mCtx.startService(service);
        }

    }

    public String getPushToken(){
        return mPushToken;
    }

    /**
     * Runs the runnable at once on the caller's thread if prepared. Otherwise it is kept and later
     * run on the main thread after a non-empty token arrives.
     */
    public void excuteWhenRegisterSuccess(Runnable runnable){
        if(mIsPrepared){
            runnable.run();
        }else{
            mPreparedRunnable = runnable;
        }
    }

    /**
     * Reports the token to the login service with the auth token, client type, "android" and the
     * version name. A failure goes to UT.error, and success is only logged.
     */
    private void sendPushTokenInfo(final Context act) {
        String token = mPushToken;
        String auth_token = BaseAppCtx.getBaseInstance().getAuthToken();
        String client_ver = PackageUtils.getVersionName(act);
        BaseAppCtx.getBaseInstance().getLoginService().sendPushTokenInfo(act, auth_token, token, BaseAppCtx.getBaseInstance().getClientType(), "android", client_ver, new AppCallback<String>() {
            @Override
            public void onError(Exception e) {
                UT.error(act, e);
            }

            @Override
            public void callback(String s) {
                LogUtils.e("abc", "---------passportHandler--------登陆后发送pushtoken消息----------" + s);
            }
        });
    }

    public void registerPushReciver() {
        LogUtils.d(TAG, "~ exit to login~ start registering ");
        // The null check keeps repeated calls from registering a second receiver.
        if (mPushReceiver == null) {
            mPushReceiver = new PushReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.tencent.android.tpush.action.PUSH_MESSAGE");
            intentFilter.addAction("com.tencent.android.tpush.action.FEEDBACK");
            intentFilter.addAction("com.tencent.android.tpush.action.SDK");
            intentFilter.addAction("com.tencent.android.tpush.action.INTERNAL_PUSH_MESSAGE");

            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Highest priority, so this receiver is among the first to get ordered broadcasts for
            // these actions.
            intentFilter.setPriority(Integer.MAX_VALUE);

            mCtx.registerReceiver(mPushReceiver, intentFilter);
        }
    }

    public void unregisterPushReceiver(){
        if(mPushReceiver != null){
            LogUtils.d(TAG, "~ exit to login~ start UNregistering ");
            // Notifications are cleared before unregistering. Setting the field to null afterwards
            // lets registerPushReciver register again.
            mPushReceiver.cancelNotification(mCtx);
            mCtx.unregisterReceiver(mPushReceiver);
            mPushReceiver = null;
        }
    }

    /**
     * Shows a dialog when act is non-null, unregisters from XG push and asks the login service to
     * cancel the token. onLogOut or onLogOutError is then called with the same act.
     */
    public void logOut(final Activity act){
        String token = mPushToken;
        // Without a token nothing is unregistered and no dialog is shown; only the error callback
        // runs.
        if(mPushToken==null){
            if(mCallback!=null) mCallback.onLogOutError(act);
            return;
        }
        String auth_token = AppCtx.getInstance().getAuthToken();
        String client_type = AppCtx.getInstance().getClientType();

        final PageLoadingDialog bar;

        if(act != null){
            bar = new PageLoadingDialog(act, BaseLoadingView.STYLE_WHITE, "正在退出...");
            bar.show();
        }else{
            bar = null;
        }

        // Runs before the server call and whatever its result. If the server call fails, the token
        // and receiver are kept but push is already unregistered.
        XGPushManager.unregisterPush(mCtx);

        BaseAppCtx.getBaseInstance().getLoginService().cancelPushTokenInfo(mCtx, auth_token, token, client_type, "android", new AppCallback<String>() {
            @Override
            public void onError(Exception e) {
                if(bar!=null) bar.dismiss();
                if(mCallback!=null) mCallback.onLogOutError(act);
            }

            @Override
            public void callback(String s) {
                // onLogOff runs before the callback, so onLogOut sees a null token and no
                // registered receiver.
                XGDelegate.this.onLogOff();
                if(bar!=null) bar.dismiss();
                if(mCallback!=null) mCallback.onLogOut(act);
            }
        });
    }

    public interface XgCallback{

        void onLogOut(Activity act);

        void onLogOutError(Activity act);
    }

    public static class XGDelegateProxy{
        public static XGDelegate sInstance = new XGDelegate();
    }
}

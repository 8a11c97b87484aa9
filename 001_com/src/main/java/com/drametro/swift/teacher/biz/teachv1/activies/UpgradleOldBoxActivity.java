/*
 * Joins the phone to a box's Wi-Fi network described by QR text from the launching intent, then
 * pings the box until it answers, lets HopeUpdateInstaller install a cached launcher APK if one is
 * needed, and otherwise opens a native socket to the box and sends the teacher's details. Every
 * Wi-Fi step runs through the HopeWifiService singleton: a notifier is registered first, then one
 * request starts a chain of callbacks, each of which issues the next request. The network in use
 * at start-up is recorded in onCreate, and the first finish call uses it to move the phone back to
 * that network. The real finish happens later, through a posted runnable. UI work is posted
 * through mSafeHandler, and release clears that queue just before the activity closes.
 */
package com.drametro.swift.teacher.biz.teachv1.activies;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.os.AsyncTaskCompat;
import android.view.View;
import android.view.Window;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teach.module.TeacherInfo;
import com.drametro.swift.teacher.biz.teachnew.content.SimpleHopeEventCallback;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachnew.utils.WifiSSIDValidator;
import com.drametro.swift.teacher.biz.teachv1.dialogs.ConnectWifiFailedDialog;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptorFactory;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateChecker;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.box.ActionListener;
import com.drametro.swift.teacher.content.box.HopeWifiService;
import com.drametro.swift.teacher.content.box.IWifiWrapper;
import com.drametro.swift.teacher.content.box.SimpleHopeWifiNotifier;
import com.drametro.swift.teacher.content.box.WifiWrapper2;
import com.drametro.swift.teacher.content.dialog.CommonAlert;
import com.drametro.swift.teacher.content.dialog.CommonProgress;

import java.io.File;

/**
 * Acts as the ActionListener whose onStarted, onSuccess and onFailure callbacks report box Wi-Fi
 * progress, and handles the back button through onClick.
 */
public class UpgradleOldBoxActivity extends HBaseActivity implements
        View.OnClickListener, ActionListener {
    /**
     * The extra holds the box's QR text; it is parsed into mBoxDescriptor, whose SSID, IP and PORT
     * are used by every connect path below.
     */
    public static final String INTENT_KEY_BOX_INFO = "argument_key_box_info";

    /**
     * Passed to startActivityForResult for the system Wi-Fi settings screen, so onActivityResult
     * can recognise the return and re-check the network.
     */
    private static final int REQUEST_CODE_WIFI_SETTING = 0x12;
    private SafeHandler mSafeHandler;

    private CommonProgress mProgressDialog;

    private BoxDescriptor mBoxDescriptor;

    /**
     * Raw QR text; besides creating mBoxDescriptor it is handed to
     * LessonFileUpdate.getSSIDFromBoxInfo to get the SSID given to the installer.
     */
    private String mBoxInfo;

    
    private IWifiWrapper mWifiWrapper;
    private HopeNativeManager mNativeHandler;
    private WifiMonitor mWifiMonitor;
    private HopeUpdateInstaller mHopeUpdateInstaller;
    private UpgradeOldBoxReceiver mBroadcastReceiver;

    /**
     * Stays null when the phone was not on Wi-Fi at start-up; tryToReconverConnection reads that
     * null as a request to drop the box network and turn Wi-Fi off.
     */
    private WifiInfo mRecordInfo;    //记录当前连接wifi信息
    boolean isRecord;    //是否已记录wifi信息
    /**
     * False until the first finish call starts network restore; while true, another finish call
     * tears down at once. The finish runnable sets it back to false.
     */
    boolean mIsFinishing;
    /**
     * A second progress dialog, shown only while the original network is restored, so it is
     * separate from mProgressDialog used for the box connection.
     */
    private ProgressDialog mCommonProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_course_main);

        mSafeHandler = new SafeHandler<>(this);
        mProgressDialog = CommonProgress.build(this);
        mWifiWrapper = WifiWrapper2.getInstance();

        // The singleton receives a CourseCallback, so a completed socket connect reaches
        // handleConnectEvent.
        mNativeHandler = HopeNativeManager.getInstance(new CourseCallback());

        getIntentValues();
        initView();
        // Must run before any network switch, so that the network captured is the user's own and
        // not the box's.
        tryRecordWifi();
        final File file = HopeUpdateChecker.getApkFileByPath(AppCtx.getInstance().getDefaultUpdateBoxLauncherPath());
        // Box connection starts only when the cached launcher APK exists; the 500 ms post runs the
        // start after onCreate has returned.
        if (file != null && file.exists()) {
            mSafeHandler.postSafetyDelayed(new Runnable() {
                @Override
                public void run() {
                    startWithConnecttingWiFi();
                }
            }, 500);
        } else {
            // Without the APK, finish goes through the restore check; since no switch happened,
            // the network ids still match and the activity finishes directly.
            ToastUtils.show(this,"本地没有缓存过apk包哦， 请您重新登录！");
            finish();
        }

        // Registered on both branches, including after finish on the missing-APK path; onDestroy
        // unregisters it.
        registerReceiver();
    }

    private void registerReceiver() {
        mBroadcastReceiver = new UpgradeOldBoxReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver acts only on this action and reads its key_no_update extra.
        intentFilter.addAction("course_main_broadcastreceiver_action");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void getIntentValues() {
        final Intent intent = getIntent();
        mBoxInfo = intent.getStringExtra(INTENT_KEY_BOX_INFO);

        // With a null or empty extra mBoxDescriptor stays null.
        if (!StringUtils.isEmpty(mBoxInfo)) {
            mBoxDescriptor = BoxDescriptorFactory.createFromQRInfo(mBoxInfo);
        }

    }

    private void initView() {
        findViewById(R.id.text_btn_back).setOnClickListener(this);
        mCommonProgress = new ProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so that a destroy before registration does not unregister a receiver that was
        // never added.
        if(mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showWifiProgress(String title, String message) {
        if (mProgressDialog != null) {
            mProgressDialog.show(title, message);
        }
    }

    private void dismissWifiProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

	
	@Override
	public void onStarted(String result) {
		showWifiProgress("提示", "正在连接宝盒（" + mBoxDescriptor.SSID+"）");
	}

	@Override
	public void onSuccess(String result) {
        handleBoxWifiConnectSuccess();
	}

	/**
	 * Handled the same way as onSuccess: if the socket is not yet connected it connects to the
	 * box's IP and port; otherwise the connection is treated as made.
	 */
	@Override
	public void onFailure(String result) {
        if (!mNativeHandler.isConnected()) {
            showWifiProgress("提示", "正在连接宝盒（" + mBoxDescriptor.SSID+"）");
            mNativeHandler.connect(mBoxDescriptor.IP, mBoxDescriptor.PORT);
        } else {
            dismissWifiProgress();
            handleConnectEvent();
        }
	}

    /**
     * Shared by the success callback: a live socket goes straight to handleConnectEvent, otherwise
     * a connect is started and CourseCallback.onConnect finishes the work.
     */
    private void handleBoxWifiConnectSuccess() {
        if (!mNativeHandler.isConnected()) {
            showWifiProgress("提示", "正在连接宝盒（" + mBoxDescriptor.SSID+"）");
            mNativeHandler.connect(mBoxDescriptor.IP, mBoxDescriptor.PORT);
        } else {
            dismissWifiProgress();
            handleConnectEvent();
        }
    }

    /**
     * Fields are filled only when the account is ready; otherwise an empty TeacherInfo is sent.
     * The avatar comes from BitmapFactory.decodeFile, which returns null for a path it cannot
     * read.
     */
    private TeacherInfo generateTeachInfo() {
        TeacherInfo teacherInfo = new TeacherInfo();
        if (AppCtx.getInstance().mAccountInfo.isReady()) {
            teacherInfo.setName(AppCtx.getInstance().mAccountInfo.getUserName());
            teacherInfo.setHeadImage(BitmapFactory.decodeFile(AppCtx.getInstance().mAccountInfo.getAvatarUrl()));
            teacherInfo.setClassName("tmp_for_class");
            teacherInfo.setId(AppCtx.getInstance().mAccountInfo.getPhoneNo());
        }
        return teacherInfo;
    }
	

    /**
     * Reached from a socket connect event or from an already-connected socket; the dismissal and
     * the send are posted through mSafeHandler instead of being run in the caller.
     */
    private void handleConnectEvent() {
        LessonFileUpdate.getSSIDFromBoxInfo(mBoxInfo);
        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                dismissWifiProgress();
                mNativeHandler.sendTeacher(generateTeachInfo());
            }
        });
    }

    private void handleDisconnectEvent() {

    }


    /**
     * Step chain: checkWifiOpen, then optionally requestOpenWifi, then requestScan, then
     * checkAddedState. A saved network goes to checkIsCurrentUsing and, if needed, requestSwitch;
     * a missing one goes to requestAddWifi and then requestSwitch. Each chain ends in
     * connectBoxSuccess or handleWifiConnectFailed. The notifier must be built before the
     * checkWifiOpen call at the end, or the first result would have no listener.
     */
    private void startWithConnecttingWiFi() {
        LogHelper.i("HopeWifiManager#", "PLAY - startWithConnecttingWiFi");
        showWifiProgress("提示", "正在连接宝盒（" + mBoxDescriptor.SSID + "）");
        //build service
        HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {

            // Network id of the box configuration, -1 until step 4 finds it or step 5 adds it;
            // step 6 reuses it when it has to switch.
            private int mAddedNetId = -1;

            //1： check wifi open state
            @Override
            public void onWifiState(boolean isOpened) {

                if (!isOpened) {
                    HopeWifiService.getInstance().requestOpenWifi();
                } else {
                    //3: check wifi scan result
                    HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
                }
            }

            //2:open wifi result
            @Override
            public void onOpenWifiResult(boolean success) {
                if (success) {
                    HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
                } else {
                    handleWifiConnectFailed(mBoxDescriptor.SSID);
                }
            }

            //3: scan wifi result
            @Override
            public void onScanResult(boolean success) {
                // A failed scan does not stop the chain: both branches go on to checkAddedState,
                // so an already saved box network can still be used.
                if (success) {
                    HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
                } else {
                    HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
                }
            }

            //4: check added wifi state result
            @Override
            public void onAddedStateResult(WifiConfiguration conf) {

                if (conf != null) {
                    mAddedNetId = conf.networkId;
                    HopeWifiService.getInstance().checkIsCurrentUsing(conf.SSID);
                } else {
                    HopeWifiService.getInstance().requestAddWifi(mBoxDescriptor.SSID);
                }
            }

            //5: add wifi result
            @Override
            public void onAddWifiResult(int netId) {
                // An id of -1 from the add request marks failure; any other id is kept and
                // switched to right away.
                if (netId == -1) {
                    handleWifiConnectFailed(mBoxDescriptor.SSID);
                } else {
                    mAddedNetId = netId;
                    HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
                }
            }

            //6: check current using wifi result
            @Override
            public void onIsCurrentUsingResult(WifiInfo info) {
                // A non-null info means the phone is already on the box network, so no switch is
                // made.
                if (info != null) {
                    connectBoxSuccess();
                } else {
                    HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
                }
            }

            //7: switch wifi result
            @Override
            public void onSwitchResult(boolean success) {
                if (success) {
                    connectBoxSuccess();
                } else {
                    handleWifiConnectFailed(mBoxDescriptor.SSID);
                }
            }
        });

        //start connecting box wifi
        HopeWifiService.getInstance().checkWifiOpen();
    }

    @NonNull
    private void handleWifiConnectFailed(String ssid) {
        // Dismisses the connect progress before the dialog appears, so the two are not shown
        // together.
        dismissWifiProgress();
        showWifiFailedDialog(ssid);
    }

    private void showWifiFailedDialog(final String ssid) {
        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                ConnectWifiFailedDialog dialog = new ConnectWifiFailedDialog(UpgradleOldBoxActivity.this, ssid);
                dialog.setClickInterface(new ConnectWifiFailedDialog.ClickGoToSettingWifiInter() {
                    @Override
                    public void onClick() {
                        // Opening settings for a result makes onActivityResult re-check the
                        // network; closing the dialog calls finish, which starts network restore.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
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

    //check current wifi is right or not.
    private boolean validatingCurrentWifi(String expectSSID) {
        WifiManager wifiMgr = (WifiManager) this.getSystemService(WIFI_SERVICE);
        WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
        // Compares the expected SSID with the SSID of the current connection through
        // WifiSSIDValidator.
        return WifiSSIDValidator.equals(expectSSID, connectionInfo.getSSID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After settings, a correct network goes straight on; otherwise WifiMonitor polls while
        // the user may still be joining.
        if (requestCode == REQUEST_CODE_WIFI_SETTING) {
            if (validatingCurrentWifi(mBoxDescriptor.SSID)) {
                connectBoxSuccess();
            } else {
                getWifiMonitor().monitorWifiAfterSetting();
            }
        }
    }

    /**
     * Created once and reused; its callback runs after the monitor dialog is dismissed and checks
     * the network again, either carrying on or showing the failure dialog again.
     */
    private WifiMonitor getWifiMonitor() {
        if (mWifiMonitor == null) {
            mWifiMonitor = new WifiMonitor(this, mBoxDescriptor.SSID, new Runnable() {
                @Override
                public void run() {
                    if (validatingCurrentWifi(mBoxDescriptor.SSID)) {
                        connectBoxSuccess();
                    } else {
                        handleWifiConnectFailed(mBoxDescriptor.SSID);
                    }
                }
            });
        }
        return mWifiMonitor;
    }

    //连接宝盒wifi成功后，检查是否要进行ota升级
    private void connectBoxSuccess() {
        LogHelper.i("HopeWifiService#", "connectBoxSuccess");
        pingBoxWifi(new AppCallback<Object>() {
            @Override
            public void callback(Object obj) {

                String ssid = LessonFileUpdate.getSSIDFromBoxInfo(mBoxInfo);
                // The installer is built once and reused if this path runs again, for example
                // after a return from settings.
                if (mHopeUpdateInstaller == null) {
                    mHopeUpdateInstaller = new HopeUpdateInstaller(UpgradleOldBoxActivity.this, ssid);
                }
                if (!mHopeUpdateInstaller.checkAndInstall()) {//不升级直接连接宝盒
                    showWifiProgress("提示", "正在连接宝盒（" + mBoxDescriptor.SSID + "）");
                    mNativeHandler.connect(mBoxDescriptor.IP, mBoxDescriptor.PORT);
                }
            }

            @Override
            public void onError(Exception e) {
                dismissWifiProgress();
                ToastUtils.show(UpgradleOldBoxActivity.this,"连接失败，请退出重试");
            }
        });
    }

    /**
     * Each failed ping sleeps 1000 ms, checks whether 20000 ms have passed since the start, then
     * sleeps 500 ms more. If every ping returned at once, the checks fall at about 1.0, 2.5, 4.0 s
     * and so on, and the 14th failure (about 20.5 s) returns false. Any exception, including an
     * interrupted sleep, also returns false.
     */
    private void pingBoxWifi(final AppCallback<Object> callback) {
        final long startTime = System.currentTimeMillis();
        AsyncTask<Object, Object, Boolean> asyncTask = new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    while (true) {
                        // the box's address: the setting box.sock.host points it elsewhere (the sockets read it too)
                        Process p = Runtime.getRuntime().exec("ping -c 1 " + System.getProperty("box.sock.host", "192.168.43.1"));
                        // A ping exit status of 0 means a reply came back; any other status counts
                        // as a failure.
                        int status = p.waitFor();
                        p.destroy();
                        if (status == 0) {
                            LogUtils.e("t1", "192.168.43.1 ping success");
                            return true;
                        } else {
                            LogUtils.e("t2", "192.168.43.1 ping failed");
                            Thread.sleep(1000);

                            long endTime = System.currentTimeMillis();
                            if ((endTime - startTime) >= 1000 * 20) {
                                return false;
                            }
                            Thread.sleep(500);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean isPingSuccess) {
                // Guards against a null Boolean before unboxing; the error path passes a null
                // exception.
                if (isPingSuccess != null && isPingSuccess) {
                    callback.callback(null);
                } else {
                    callback.onError(null);
                }
            }
        };

        // executeParallel runs the task on the parallel thread pool, so it does not queue behind
        // other AsyncTasks in the serial executor.
        AsyncTaskCompat.executeParallel(asyncTask);
    }


    @Override
    public void finish() {
        System.out.println("---Back Back ");
        synchronized (this) {
            if (!mIsFinishing) {
                tryToReconverConnection();
            } else {
                HopeWifiService.getInstance().destroy();
                mNativeHandler.stopListening();//切断通道
                finishWithWifiRecovery(0);
            }
        }
    }

    private void tryRecordWifi() {
        // Set every time, so the restore check depends only on whether mRecordInfo and the current
        // network are present.
        isRecord = true;
        mRecordInfo = getCurWifi();
    }

    private WifiInfo getCurWifi() {
        WifiInfo wifiInfo = null;
        if (ConnectionUtils.isConnectedWifi(this)) {
            WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        }
        return wifiInfo;
    }


    /**
     * Restores only when the phone is on Wi-Fi now and was on no network or a different one at
     * start. Example: started on network 3 and now on box network 7; network 7 is removed and the
     * recorded SSID is rejoined. If the phone started off Wi-Fi, the box network is removed and
     * Wi-Fi is closed. Same id, or no Wi-Fi now, finishes directly.
     */
    private void tryToReconverConnection() {
        mIsFinishing = true;
        HopeNativeManager.destroy();
        final WifiManager wifiManager  = (WifiManager) this.getSystemService(WIFI_SERVICE);
        WifiInfo curInfo = getCurWifi();

        if (isRecord && curInfo != null && ( mRecordInfo == null || mRecordInfo.getNetworkId() != curInfo.getNetworkId() )) {

            // The current, box, network id, taken before it is removed.
            final int netId = curInfo.getNetworkId();
            mCommonProgress.setTitle("网络");
            mCommonProgress.setMessage("正在恢复网络");
            mCommonProgress.show();
            // Restore chain: removing the box network leads to onRemoveResult, then checkWifiOpen,
            // then the same open, scan, added, switch steps as the box connection, aimed at the
            // recorded SSID.
            if (mRecordInfo != null && mRecordInfo.getNetworkId() != -1) {
                HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {

                    private int mAddedNetId = -1;

                    @Override
                    public void onRemoveResult(boolean success) {
                        // The configuration is saved only after a successful removal; both
                        // branches continue with checkWifiOpen.
                        if (success) {
                            wifiManager.saveConfiguration();
                            HopeWifiService.getInstance().checkWifiOpen();
                        } else {
                            HopeWifiService.getInstance().checkWifiOpen();
                        }
                    }

                    @Override
                    public void onCloseResult(boolean success) {

                        if (success) {
                            HopeWifiService.getInstance().requestRemoveWifi(netId);
                        } else {
                            HopeWifiService.getInstance().requestRemoveWifi(netId);
                        }
                    }

                    //1： check wifi open state
                    @Override
                    public void onWifiState(boolean isOpened) {

                        if (!isOpened) {
                            HopeWifiService.getInstance().requestOpenWifi();
                        } else {
                            //3: check wifi scan result
                            HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                        }
                    }

                    //2:open wifi result
                    @Override
                    public void onOpenWifiResult(boolean success) {
                        if (success) {
                            HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                        } else {
                            handleWifiRecoverFailed();
                        }
                    }

                    //3: scan wifi result
                    @Override
                    public void onScanResult(boolean success) {
                        if (success) {
                            HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                        } else {
                            HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                        }
                    }

                    //4: check added wifi state result
                    @Override
                    public void onAddedStateResult(WifiConfiguration conf) {

                        if (conf != null) {
                            mAddedNetId = conf.networkId;
                            HopeWifiService.getInstance().checkIsCurrentUsing(conf.SSID);
                        } else {
                            HopeWifiService.getInstance().requestAddWifi(mRecordInfo.getSSID());
                        }
                    }

                    //5: add wifi result
                    @Override
                    public void onAddWifiResult(int netId) {
                        if (netId == -1) {
                            handleWifiRecoverFailed();
                        } else {
                            mAddedNetId = netId;
                            HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                        }
                    }

                    //6: check current using wifi result
                    @Override
                    public void onIsCurrentUsingResult(WifiInfo info) {
                        if (info != null) {
                            handleWifiRecoverSuccess();
                        } else {
                            HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                        }
                    }

                    //7: switch wifi result
                    @Override
                    public void onSwitchResult(boolean success) {
                        if (success) {
                            handleWifiRecoverSuccess();
                        } else {
                            handleWifiRecoverFailed();
                        }
                    }
                });

            } else {
                // With no usable recorded network, removing the box network leads to closing
                // Wi-Fi, and both close outcomes count as a restored network.
                HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {

                    @Override
                    public void onRemoveResult(boolean success) {
                        if (success) {
                            wifiManager.saveConfiguration();
                            HopeWifiService.getInstance().requestCloseWifi();
                        } else {
                            HopeWifiService.getInstance().requestCloseWifi();
                        }
                    }

                    @Override
                    public void onCloseResult(boolean success) {

                        if (success) {
                            handleWifiRecoverSuccess();
                        } else {
                            handleWifiRecoverSuccess();
                        }
                    }
                });
            }
            // One request starts whichever notifier was just built; it has to come after
            // buildNotifier so the removal result is delivered.
            HopeWifiService.getInstance().requestRemoveWifi(netId);

        } else {
            finishWithWifiRecovery(0);
        }
    }


    /**
     * Waits 2500 ms, then makes an HTTPS GET to a fixed address; success and error both dismiss
     * the restore dialog, finish and destroy the Wi-Fi service, so the reply is only logged.
     */
    private void handleWifiRecoverSuccess() {

        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new HttpClientProxy("https://www.baidu.com")
                        .doGetJson(UpgradleOldBoxActivity.this, new String[][]{}, new AppCallback<String>() {
                            @Override
                            public void callback(String s) {
                                mCommonProgress.dismiss();
                                LogHelper.i("HopeWifiManager#BAIDU--", s);
                                // finishWithWifiRecovery only posts the finish runnable, so the
                                // destroy on the next line runs before the activity closes.
                                finishWithWifiRecovery(0);
                                HopeWifiService.getInstance().destroy();
                            }

                            @Override
                            public void onError(Exception e) {
                                mCommonProgress.dismiss();
                                LogHelper.i("HopeWifiManager#BAIDU--", "error", e);
                                finishWithWifiRecovery(0);
                                HopeWifiService.getInstance().destroy();
                            }
                        });
            }
        }, 2500);
    }

    /**
     * Both buttons finish the activity; the positive one also opens system Wi-Fi settings, and its
     * posted finish runs after startActivity.
     */
    void handleWifiRecoverFailed() {

        mCommonProgress.dismiss();
        final CommonAlert mFailedAlert = CommonAlert.build(this);
        mFailedAlert
                .setTitleText("恢复网络失败")
                .setMessageText("恢复您原来手机网络失败，请手动设置恢复网络。")
                .setPositiveButton("去设置网络", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFailedAlert.dismiss();
                        finishWithWifiRecovery(0);
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFailedAlert.dismiss();
                        finishWithWifiRecovery(0);
                    }
                });

        mFailedAlert.show();
    }

    /**
     * A delay of 0 posts immediately and a positive delay posts later; a negative delay does
     * nothing. Every caller here passes 0.
     */
    private void finishWithWifiRecovery(long delayed) {
        if (delayed == 0) {
            mSafeHandler.postSafety(mWifiRecoveryFinishRunnable);
        } else if (delayed > 0) {
            mSafeHandler.postSafetyDelayed(mWifiRecoveryFinishRunnable, delayed);
        }
    }

    private Runnable mWifiRecoveryFinishRunnable = new Runnable() {
        @Override
        public void run() {
            release();
            // Calls the superclass finish directly, which bypasses the overridden finish and its
            // two-stage restore logic.
            UpgradleOldBoxActivity.super.finish();
            mIsFinishing = false;

        }
    };

    /**
     * Cancels the Wi-Fi service, the monitor's polling and every task still queued on
     * mSafeHandler, including a pending delayed start.
     */
    private void release() {

        HopeWifiService.getInstance().forceQuit();
        if (mWifiMonitor != null) {
            mWifiMonitor.destroy();
        }
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    // inner class

    private class WifiMonitor {
        /**
         * Polls the current network once a second while a cancelable dialog is shown; dismissing
         * the dialog, whether by the poll or by the user, hands control to the activity's
         * callback.
         */
        private SafeHandler mMonitorHandler;
        private Runnable mFinishCallback;
        private String mTargetSSID;
        private Context mCtx;

        public WifiMonitor(Activity activity, String expectSSID, Runnable callback) {
            mCtx = activity;
            mTargetSSID = expectSSID;
            mMonitorHandler = new SafeHandler(activity);
            mFinishCallback = callback;
        }

        private ProgressDialog mWifiMonitorPD;

        private int mMonitorCount;

        private void monitorWifiAfterSetting() {

            if (mWifiMonitorPD == null) {
                mWifiMonitorPD = ProgressDialog.show(mCtx, "提示", "正在连接宝盒（" + mBoxDescriptor.SSID + "）");
                mWifiMonitorPD.setIcon(android.R.drawable.ic_dialog_info);
                mWifiMonitorPD.setCancelable(true);
                // On dismissal the counter is reset and pending polls are dropped, then the
                // callback runs 1000 ms later to make the final network check.
                mWifiMonitorPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mMonitorCount = 0;
                        mMonitorHandler.removeCallbacksAndMessages(null);
                        if (mFinishCallback != null) {
                            mMonitorHandler.postSafetyDelayed(mFinishCallback, 1000);
                        }
                    }
                });
            }
            if (!mWifiMonitorPD.isShowing()) {
                mWifiMonitorPD.show();
            }

            // Each call queues one poll tick; the tick calls this method again to keep polling.
            mMonitorHandler.postSafetyDelayed(mMonitorWifiRunnable, 1000);
        }


        private Runnable mMonitorWifiRunnable = new Runnable() {
            @Override
            public void run() {

                boolean isRightNow = validatingCurrentWifi(mTargetSSID);
                boolean isMonitor;
                mMonitorCount++;
                // The count rises on each tick, so polling stops when the right network is seen or
                // on the 21st tick, about 21 s, whichever comes first.
                if (mMonitorCount > 20) {
                    isMonitor = false;
                } else {
                    isMonitor = !isRightNow;
                }
                if (isMonitor) {
                    monitorWifiAfterSetting();
                } else {
                    // Dismissing here fires the dismiss listener, which triggers the final check.
                    if (mWifiMonitorPD.isShowing()) {
                        mWifiMonitorPD.dismiss();
                    }
                }
            }
        };

        /**
         * Drops any queued poll tick or pending callback; release calls it before the activity
         * closes.
         */
        public void destroy() {
            if (mMonitorHandler != null) {
                mMonitorHandler.removeCallbacksAndMessages(null);
            }
        }

    }

    /**
     * Forwards native socket events: connect to handleConnectEvent, disconnect to
     * handleDisconnectEvent.
     */
    private class CourseCallback extends SimpleHopeEventCallback {
        @Override
        public void onConnect() {
            handleConnectEvent();
        }

        @Override
        public void onDisconnect() {
            handleDisconnectEvent();
        }
    }

    private class UpgradeOldBoxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("course_main_broadcastreceiver_action")) {
                // A value of 2 only dismisses the connect progress. Any other value, including the
                // -1 default when the extra is missing, finishes the activity.
                int noUpdateType = intent.getIntExtra("key_no_update", -1);
                if (noUpdateType == 2) {
                    dismissWifiProgress();
                } else {
                    // isDone makes repeated broadcasts call finish only once.
                    if (!isDone) {
                        isDone = true;
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Set by the receiver the first time it calls finish, and never cleared.
     */
    boolean isDone = false;
}

/*
 * Hosts a teaching screen that, depending on a launch-mode value in shared preferences, either
 * shows the course table at once or first joins the phone to a classroom box's Wi-Fi. In the box
 * flow it waits for a broadcast carrying box versions, opens a socket to the box, and syncs lesson
 * files before showing the course-table and course-library fragments. The Wi-Fi steps run as
 * callback chains on HopeWifiService: each notifier callback issues the next request, so one
 * request starts a chain and it ends in a success or failure handler. The network in use before
 * joining is recorded, and finish() is overridden so that leaving first removes the box network
 * and restores that Wi-Fi (or turns Wi-Fi off) before the activity really closes. mSafeHandler and
 * the static MainHandler carry delayed and cross-callback work back to the activity, and release()
 * clears them on exit.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.AppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.account.models.AccCardInfo;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teach.module.TeacherInfo;
import com.drametro.swift.teacher.biz.teachnew.content.SimpleHopeEventCallback;
import com.drametro.swift.teacher.biz.teachnew.fragments.CoursesLibFragment;
import com.drametro.swift.teacher.biz.teachnew.fragments.CoursesTableFragment;
import com.drametro.swift.teacher.biz.teachnew.interfaces.LessonFileUpdateListener;
import com.drametro.swift.teacher.biz.teachnew.tools.CourseTableUpdate;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachnew.utils.CardExpiredHelper;
import com.drametro.swift.teacher.biz.teachnew.utils.WifiSSIDValidator;
import com.drametro.swift.teacher.biz.teachv1.dialogs.ConnectWifiFailedDialog;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptorFactory;
import com.drametro.swift.teacher.common.widgets.hope.HopeUpdateInstaller;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.content.LogHelper;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.box.HopeWifiService;
import com.drametro.swift.teacher.content.box.SimpleHopeWifiNotifier;
import com.drametro.swift.teacher.content.dialog.CommonAlert;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, radio-group and lesson-file-update callbacks itself. The same instance is
 * passed to LessonFileUpdate as its listener, so isLessonFileUpdateDone is what ends the loading
 * state and lifts the exit guard.
 */
public class TeachingActivity extends HBaseActivity implements OnClickListener, RadioGroup.OnCheckedChangeListener, LessonFileUpdateListener {

    private FrameLayout flContent;
    private TypefaceTextView ttvTextBack;
    private TextView tvTitle;
    private TextView tvToSeePlan;

    private RadioGroup rgChangeTeachWay;

    private RadioButton rbCourseLib;
    private RadioButton rbCourseTable;

    /**
     * Replaced on every attachFragmet call; each transaction is committed at most once and never
     * reused.
     */
    private FragmentTransaction fragmentTransaction = null;
    private FragmentManager fragmentManager = null;
    private CoursesLibFragment mCourseLibFragment;
    private CoursesTableFragment mCourseTaleFragment;

    /**
     * Fragment currently on screen. It is null until the first attach, so the first attachFragmet
     * call always goes through.
     */
    private Fragment mCurrentFragment;

    /**
     * Extra keys read by getIntentValues. INTENT_KEY_BOX_INFO holds a query-style string that is
     * parsed for class and ssid and later extended with box versions.
     */
    public static final String INTENT_KEY_CLASS_ID = "argument_key_class_id";
    public static final String INTENT_KEY_BOX_INFO = "argument_key_box_info";
    public static final String INTENT_KEY_CLASS_NAME = "intent_key_class_name";
    public static final String INTENT_KEY_CLASS_CARD_INFO = "argument_key_class_card_info_list";
    private String mClassId;
    private String mBoxInfo;
    private String mClassName;
    private AlertDialog mConfirmationDialog;
    private ProgressDialog mCommonProgress;
    private PageLoadingDialog mProgressDialog;

    /**
     * Both default to empty and are set only when the box info has class and ssid keys. With an
     * empty mClassType the plan button only shows a toast.
     */
    private String mClassType = "";
    private String mBoxSSID = "";
    /**
     * Built only when the box info is non-empty. The Wi-Fi connect, settings-return and monitor
     * code all read its SSID, so the box flow needs box info in the intent.
     */
    private BoxDescriptor mBoxDescriptor;

    // 小提示弹窗
    private PopupWindow mLittleReminderPop;

    /**
     * Created with the field initializers. It receives version messages posted from CourseCallback
     * and forwards them to the activity.
     */
    private MainHandler mHandler = new MainHandler(this);

    private View mLoadingView;
    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    /**
     * Shared native manager obtained with this activity's CourseCallback. finish() destroys the
     * shared instance before Wi-Fi recovery starts.
     */
    private HopeNativeManager mNativeHandler;

    private MyBroadcastReceiver myBroadcastReceiver;
    private List<AccCardInfo> mCardInfoList;
    private HopeUpdateInstaller mHopeUpdateInstaller;
    /**
     * Launch mode read in onCreate: "1" connects to the box and "0" shows content at once.
     * Analytics event names and the exit behaviour also branch on it.
     */
    private String whereFrom = "";
    /**
     * Request code for the system Wi-Fi settings screen opened from the connect-failed dialog;
     * onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_WIFI_SETTING = 0x12;
    private SafeHandler mSafeHandler;
    /**
     * Wi-Fi connection in use when the box flow started, or null if the phone was not on Wi-Fi.
     * isRecord marks that a recording was attempted at all.
     */
    private WifiInfo mRecordInfo;
    boolean isRecord;
    /**
     * Set by the first finish() while Wi-Fi recovery runs. A second finish() during that time
     * skips recovery and closes at once. It is reset after the activity really finishes.
     */
    boolean mIsFinishing;

    /**
     * Resolved once, when the class is loaded, from the account signed in at that moment.
     */
    public static final String COURSEPLAN_H5_URL = "file://" + AppCtx.getInstance().getDefaultRootPath() + File.separator + ".nodel" + File.separator + "huivocourse_" + AppCtx.getInstance().mAccountInfo.getUserId() + File.separator;

    /**
     * Same path as COURSEPLAN_H5_URL, but built from the account signed in at the time of the call.
     */
    private static String getCoursePlanH5Url() {
        return "file://" + AppCtx.getInstance().getDefaultRootPath() + File.separator + ".nodel" + File.separator + "huivocourse_" + AppCtx.getInstance().mAccountInfo.getUserId() + File.separator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_teaching);
        // Carries delayed work tied to this activity; release() empties it on exit.
        mSafeHandler = new SafeHandler<>(this);
        mProgressDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);

        // Progress shown during Wi-Fi recovery on exit. mProgressDialog is the one used while
        // connecting to the box.
        mCommonProgress = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE, "正在恢复网络");
        mNativeHandler = HopeNativeManager.getInstance(new CourseCallback());

        fragmentManager = getSupportFragmentManager();
        mCourseLibFragment = new CoursesLibFragment();
        mCourseTaleFragment = new CoursesTableFragment();


        // Intent values are read before the views and receiver are set up, because the box
        // descriptor and class type must exist before the box flow or the fragments use them.
        getIntentValues();
        initView();
        registerReceiver();
        addListener();

        whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
        // Mode "1" records the current Wi-Fi first so finish() can restore it, then starts
        // connecting after 500 ms through mSafeHandler, which release() can cancel. Values other
        // than "0" or "1" leave the screen as inflated.
        if (whereFrom.equals("1")) {
            tryRecordWifi();
            mSafeHandler.postSafetyDelayed(new Runnable() {
                @Override
                public void run() {
                    startWithConnecttingWiFi();
                }
            }, 500);
        } else if (whereFrom.equals("0")) {
            // Mode "0" skips the box entirely and attaches the course table straight away.
            setLoadingFileVisiable(false);
        }
    }

    /**
     * True from the moment LessonFileUpdate reports that an update is needed until
     * isLessonFileUpdateDone is called. While it is set, finish() only shows a wait dialog.
     */
    private boolean isDownloadingResouce = false;
    @Override
    public void finish() {

        // Every exit path, including the dialogs and the back key, ends up here, so a running
        // lesson-file download blocks closing until it reports done.
        if (isDownloadingResouce) {

            final StrongHintsDialog dialog = new StrongHintsDialog(this, true);
            dialog.setTitleText("提示");
            dialog.setValue("课程正在初始化过程中，通常持续2-3分钟。请耐心等待。");
            dialog.setSureBtnValue("知道了");
            dialog.setOnConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else {

            LogHelper.d("CourseMainActivity#", "finish");
            // The installer is stopped and dropped before recovery so it no longer works against
            // the box network that is about to be removed.
            if (mHopeUpdateInstaller != null) {
                LogHelper.d("CourseMainActivity#", "trying to stop hope update installer");
                mHopeUpdateInstaller.stop();
                mHopeUpdateInstaller = null;
            }

            System.out.println("---Back Back ");
            // On the first call this starts Wi-Fi recovery, and the recovery later finishes the
            // activity through finishWithWifiRecovery. On a repeated call while recovery runs, it
            // tears down the Wi-Fi service and native listener and finishes on the next handler
            // pass.
            synchronized (this) {
                if (!mIsFinishing) {
                    tryToReconverConnection();
                } else {
                    HopeWifiService.getInstance().destroy();
                    mNativeHandler.stopListening();
                    finishWithWifiRecovery(0);
                }
            }
        }
    }

    /**
     * Runs the real finish through mSafeHandler. A value of 0 posts it for the next loop pass, a
     * positive value delays it by that many milliseconds, and a negative value schedules nothing.
     */
    private void finishWithWifiRecovery(long mill) {
        if (mill == 0) {
            mSafeHandler.postSafety(mWifiRecoveryFinishRunnable);
        } else if (mill > 0) {
            mSafeHandler.postSafetyDelayed(mWifiRecoveryFinishRunnable, mill);
        }
    }

    /**
     * release() runs before super.finish(). release clears every pending mSafeHandler callback, so
     * nothing queued earlier runs after the activity has finished; mIsFinishing is reset last.
     */
    private Runnable mWifiRecoveryFinishRunnable = new Runnable() {
        @Override
        public void run() {
            TeachingActivity.this.release();
            TeachingActivity.super.finish();
            mIsFinishing = false;
        }
    };

    /**
     * Forces the Wi-Fi service to quit, stops any settings-return polling, and drops all callbacks
     * queued on mSafeHandler, including the delayed box-connect and recovery-check runnables.
     */
    private void release() {
        HopeWifiService.getInstance().forceQuit();
        if (mWifiMonitor != null) {
            mWifiMonitor.destroy();
        }
        mSafeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the SSID of the connection WifiManager currently reports and leaves the comparison to
     * WifiSSIDValidator.
     */
    @SuppressWarnings("WeakerAccess")
    private boolean validatingCurrentWifi(@NonNull String testingSSID) {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return WifiSSIDValidator.equals(testingSSID, wifiInfo.getSSID());
    }

    /**
     * Called only in mode "1" before the box connection, so mRecordInfo describes the user's own
     * network, or is null if Wi-Fi was not connected.
     */
    private void tryRecordWifi() {
        isRecord = true;
        mRecordInfo = getCurWifi();
    }

    /**
     * Returns null unless ConnectionUtils reports a Wi-Fi connection, so callers treat null as not
     * being on Wi-Fi.
     */
    private WifiInfo getCurWifi() {
        WifiInfo curInfo = null;
        if (ConnectionUtils.isConnectedWifi(TeachingActivity.this)) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            curInfo = wifiManager.getConnectionInfo();
        }
        return curInfo;
    }

    /**
     * Restores the phone's network after a box session. It sets mIsFinishing first so that a
     * second finish() during recovery takes the fast path.
     */
    private void tryToReconverConnection() {

        mIsFinishing = true;
        // The shared native connection to the box is torn down before its Wi-Fi is removed.
        HopeNativeManager.destroy();

        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo curInfo = getCurWifi();

        // Recovery runs only when the box flow recorded a network and the phone is still on Wi-Fi,
        // on a network other than the recorded one. Example: recorded netId 3 and current netId 7
        // means recover; current 3 means finish at once; recorded null and current 7 means remove
        // 7 and turn Wi-Fi off.
        if (isRecord && curInfo != null &&
                (mRecordInfo == null ||
                        mRecordInfo.getNetworkId() != curInfo.getNetworkId())) {

            // The current network, taken to be the box network, is the one removed below.
            final int netId = curInfo.getNetworkId();
            // Stays visible for the whole recovery; the success check or the failure dialog
            // dismisses it.
            mCommonProgress.show();

            // With a recorded network, recovery removes the box network, then runs the same open,
            // scan, find-or-add and switch chain used for the box, now aimed at the recorded SSID.
            if (mRecordInfo != null && mRecordInfo.getNetworkId() != -1) {

                // Each callback issues the next HopeWifiService request, so the chain advances
                // only through these notifications. It is started by requestRemoveWifi after the
                // if/else.
                HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {

                    // Network id of the recorded SSID, taken from a saved configuration or from
                    // the add result, and used for the switch request.
                    private int mAddedNetId = -1;

                    // Saves the configuration only when removal succeeded; either way it continues
                    // by checking whether Wi-Fi is on.
                    @Override
                    public void onRemoveResult(boolean result) {
                        if (result) {
                            wifiManager.saveConfiguration();
                            HopeWifiService.getInstance().checkWifiOpen();
                        } else {
                            HopeWifiService.getInstance().checkWifiOpen();
                        }
                    }

                    @Override
                    public void onCloseResult(boolean result) {
                        if (result) {
                            HopeWifiService.getInstance().requestRemoveWifi(netId);
                        } else {
                            HopeWifiService.getInstance().requestRemoveWifi(netId);
                        }
                    }

                    // If Wi-Fi is off, this asks to turn it on and continues in onOpenWifiResult;
                    // if it is on, it scans for the recorded SSID.
                    @Override
                    public void onWifiState(boolean isOpened) {
                        if (!isOpened) {
                            HopeWifiService.getInstance().requestOpenWifi();
                        } else {
                            HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                        }
                    }

                    @Override
                    public void onOpenWifiResult(boolean success) {
                        if (success) {
                            HopeWifiService.getInstance().requestScan(mRecordInfo.getSSID());
                        } else {
                            handleWifiRecoverFailed();
                        }
                    }

                    @Override
                    public void onScanResult(boolean success) {
                        if (success) {
                            HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                        } else {
                            HopeWifiService.getInstance().checkAddedState(mRecordInfo.getSSID());
                        }
                    }

                    // A saved configuration means the network is known, so the code checks whether
                    // it is already connected; otherwise it adds the network by SSID.
                    @Override
                    public void onAddedStateResult(WifiConfiguration config) {
                        if (config != null) {
                            mAddedNetId = config.networkId;
                            HopeWifiService.getInstance().checkIsCurrentUsing(config.SSID);
                        } else {
                            HopeWifiService.getInstance().requestAddWifi(mRecordInfo.getSSID());
                        }
                    }

                    // An add result of -1 means no network id was obtained, and recovery ends as
                    // failed.
                    @Override
                    public void onAddWifiResult(int netId) {
                        if (netId == -1) {
                            handleWifiRecoverFailed();
                        } else {
                            mAddedNetId = netId;
                            HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                        }
                    }

                    // Being already on the recorded network counts as success; otherwise the code
                    // switches to it using the id from onAddedStateResult.
                    @Override
                    public void onIsCurrentUsingResult(WifiInfo info) {
                        if (info != null) {
                            handleWifiRecoverSuccess();
                        } else {
                            HopeWifiService.getInstance().requestSwitch(mRecordInfo.getSSID(), mAddedNetId);
                        }
                    }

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
                // With no recorded network (the phone was not on Wi-Fi, or its id was -1), the box
                // network is removed and Wi-Fi turned off. Each step moves on whatever its result,
                // so this branch reports success once the close result arrives.
                HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {
                    @Override
                    public void onRemoveResult(boolean result) {
                        if (result) {
                            wifiManager.saveConfiguration();
                            HopeWifiService.getInstance().requestCloseWifi();
                        } else {
                            HopeWifiService.getInstance().requestCloseWifi();
                        }
                    }

                    @Override
                    public void onCloseResult(boolean result) {
                        if (result) {
                            handleWifiRecoverSuccess();
                        } else {
                            handleWifiRecoverSuccess();
                        }
                    }
                });
            }

            // Starts whichever notifier chain was just built. It must come after buildNotifier so
            // the removal result reaches that notifier.
            HopeWifiService.getInstance().requestRemoveWifi(netId);
        } else {
            // Nothing to restore, so the activity finishes on the next handler pass.
            finishWithWifiRecovery(0);
        }

    }

    /**
     * Recovery failed. Both buttons finish the activity; the settings button also opens the system
     * Wi-Fi settings so the user can reconnect by hand.
     */
    void handleWifiRecoverFailed() {

        mCommonProgress.dismiss();

        final CommonAlert alert = CommonAlert.build(this);
        alert.setTitleText("恢复网络失败")
                .setMessageText("恢复您原来手机网络失败，请手动设置恢复网络。")
                .setPositiveButton("去设置网络",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                                finishWithWifiRecovery(0);
                                // finishWithWifiRecovery only posts the finish, so the settings
                                // screen starts before the activity actually closes.
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("取消",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                                finishWithWifiRecovery(0);
                            }
                        });

        alert.show();
    }

    /**
     * Waits 7.5 s for the restored connection to settle, then sends one GET to a public HTTPS
     * page. Success and error are handled the same way: dismiss the progress, finish, and destroy
     * the Wi-Fi service. The reply is only logged.
     */
    private void handleWifiRecoverSuccess() {

        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new HttpClientProxy("https://www.baidu.com").doGetJson(TeachingActivity.this, new String[][]{}, new AppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        mCommonProgress.dismiss();
                        LogHelper.i("HopeWifiManager#BAIDU--", s);
                        finishWithWifiRecovery(0);
                        HopeWifiService.getInstance().destroy();
                    }

                    @Override
                    public void onError(Exception rootException) {
                        mCommonProgress.dismiss();
                        LogHelper.i("HopeWifiManager#BAIDU--", "error", rootException);
                        finishWithWifiRecovery(0);
                        HopeWifiService.getInstance().destroy();
                    }
                });
            }
        }, 7500);
    }

    /**
     * Joins the box's Wi-Fi. checkWifiOpen starts a chain that opens Wi-Fi if needed, scans, finds
     * or adds the configuration, and switches; it ends in connectBoxSuccess or the failed dialog.
     */
    private void startWithConnecttingWiFi() {

        LogHelper.i("HopeWifiManager#", "PLAY - startWithConnecttingWiFi");
        // Stays visible until version handling or a failure dismisses it.
        showWifiProgress("提示", "正在连接宝盒\n（" + mBoxDescriptor.SSID + "）", " startWithConnecttingWiFi 526");
        HopeWifiService.getInstance().buildNotifier(new SimpleHopeWifiNotifier() {

            // Network id of the box SSID, from a saved configuration or the add result, passed to
            // requestSwitch.
            private int mAddedNetId = -1;

            @Override
            public void onWifiState(boolean isOpened) {
                if (!isOpened) {
                    HopeWifiService.getInstance().requestOpenWifi();
                } else {
                    HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onOpenWifiResult(boolean success) {
                if (success) {
                    HopeWifiService.getInstance().requestScan(mBoxDescriptor.SSID);
                } else {
                    handleWifiConnectFailed(mBoxDescriptor.SSID);
                }
            }

            // The scan result does not change the next step; the saved-configuration check runs in
            // both cases.
            @Override
            public void onScanResult(boolean success) {
                if (success) {
                    HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
                } else {
                    HopeWifiService.getInstance().checkAddedState(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onAddedStateResult(WifiConfiguration config) {
                if (config != null) {
                    mAddedNetId = config.networkId;
                    HopeWifiService.getInstance().checkIsCurrentUsing(config.SSID);
                } else {
                    HopeWifiService.getInstance().requestAddWifi(mBoxDescriptor.SSID);
                }
            }

            @Override
            public void onAddWifiResult(int netId) {
                if (netId == -1) {
                    handleWifiConnectFailed(mBoxDescriptor.SSID);
                } else {
                    mAddedNetId = netId;
                    HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
                }
            }

            // Already connected to the box SSID counts as success; otherwise the code switches
            // using the id found or added earlier.
            @Override
            public void onIsCurrentUsingResult(WifiInfo info) {
                if (info != null) {
                    connectBoxSuccess();
                } else {
                    HopeWifiService.getInstance().requestSwitch(mBoxDescriptor.SSID, mAddedNetId);
                }
            }

            @Override
            public void onSwitchResult(boolean success) {
                if (success) {
                    connectBoxSuccess();
                } else {
                    handleWifiConnectFailed(mBoxDescriptor.SSID);
                }
            }
        });

        // Starts the chain; onWifiState receives the answer.
        HopeWifiService.getInstance().checkWifiOpen();
    }

    /**
     * Once on the box network, this reuses the update installer or creates it. When
     * checkAndInstall returns false, connectAny is called instead.
     */
    private void connectBoxSuccess() {
        LogHelper.i("hopewifiservice#", "connectboxsuccess");
        if (mHopeUpdateInstaller == null) {
            mHopeUpdateInstaller = new HopeUpdateInstaller(this, mClassName);
        }

        if (!mHopeUpdateInstaller.checkAndInstall()) {
            mHopeUpdateInstaller.connectAny();
        }
    }

    /**
     * Closes the connecting dialog, then offers the settings screen or an exit.
     */
    private void handleWifiConnectFailed(@NonNull String ssid) {
        dismissWifiProgress(" handleWifiConnectFailed 605");
        showWifiFailedDialog(ssid);
    }

    /**
     * On return from the system Wi-Fi settings, the flow continues if the phone is now on the box
     * SSID. Otherwise WifiMonitor polls for up to about 20 seconds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_WIFI_SETTING) {
            if (validatingCurrentWifi(mBoxDescriptor.SSID)) {
                connectBoxSuccess();
            } else {
                getWifiMonitor().monitorWifiAfterSetting();
            }
        }
    }

    private WifiMonitor mWifiMonitor;

    /**
     * Created lazily, once. Its finish callback rechecks the SSID and either continues to the box
     * or shows the failed dialog again, so the user can retry through settings repeatedly.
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

    /**
     * Posted through mSafeHandler, so the dialog is built on that handler's pass and release() can
     * cancel it. Closing the dialog or pressing back calls finish(), which runs Wi-Fi recovery.
     */
    private void showWifiFailedDialog(final String ssid) {
        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                final ConnectWifiFailedDialog dialog = new ConnectWifiFailedDialog(TeachingActivity.this, ssid);
                dialog.setClickInterface(new ConnectWifiFailedDialog.ClickGoToSettingWifiInter() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // Started for a result so onActivityResult can check the SSID when the
                        // user returns.
                        startActivityForResult(intent, REQUEST_CODE_WIFI_SETTING);
                    }

                    @Override
                    public void onClickClose() {
                        finish();
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                        // Returning false leaves the key event unconsumed, after finish() has
                        // already been called.
                        return false;
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Registered in onCreate. It is removed after the first 0/1 status broadcast or in onDestroy,
     * whichever comes first.
     */
    private void registerReceiver() {

        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("course_main_broadcastreceiver_action");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * The field is nulled after unregistering so a later call, such as the one from onDestroy,
     * does nothing.
     */
    private void unregisterMyBroadcastReceiver() {
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    /**
     * title is not used; line is only logged to tell the call sites apart.
     */
    private void showWifiProgress(String title, String msg, String line) {
        if (mProgressDialog != null) {
            LogHelper.d("HopeUpdateInstaller", "showWifiProgress --- " + line);
            mProgressDialog.setMessage(msg);
            mProgressDialog.showDialog();
        }
    }


    /**
     * The loading image's drawable must be an AnimationDrawable, otherwise the cast throws.
     */
    private void initView() {
        flContent = (FrameLayout) findViewById(R.id.flContent);

        ttvTextBack = (TypefaceTextView) findViewById(R.id.ttvTextBack);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvToSeePlan = (TextView) findViewById(R.id.tvToSeePlan);

        rgChangeTeachWay = (RadioGroup) findViewById(R.id.rgChangeTeachWay);

        rbCourseLib = (RadioButton) findViewById(R.id.rbCourseLib);
        rbCourseTable = (RadioButton) findViewById(R.id.rbCourseTable);

        mLoadingView = findViewById(R.id.loading_file_view);
        mLoadingImage = (ImageView) findViewById(R.id.anim_loading_img);
        mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
    }

    private void addListener() {
        rgChangeTeachWay.setOnCheckedChangeListener(this);
        ttvTextBack.setOnClickListener(this);
    }

    /**
     * true shows the loading state; false shows the content and attaches the course table.
     */
    private void setLoadingFileVisiable(boolean isVisiable) {
        if (isVisiable) {
            setLoadingData();
        } else {
            setLoadDataSuccess();
        }
    }

    /**
     * Hides the tabs, plan link and content while the lesson files update, and starts the loading
     * animation.
     */
    private void setLoadingData() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("正在加载课程库...");
        rgChangeTeachWay.setVisibility(View.GONE);
        tvToSeePlan.setVisibility(View.INVISIBLE);
        flContent.setVisibility(View.GONE);

        mLoadingView.setVisibility(View.VISIBLE);
        mAnimDrawable.start();
    }

    /**
     * Every call re-attaches the course table; attachFragmet does nothing when the table is
     * already current.
     */
    private void setLoadDataSuccess() {
        mAnimDrawable.stop();
        mLoadingView.setVisibility(View.GONE);

        tvTitle.setVisibility(View.GONE);
        rgChangeTeachWay.setVisibility(View.VISIBLE);
        tvToSeePlan.setVisibility(View.VISIBLE);
        flContent.setVisibility(View.VISIBLE);

        // The hint is shown only on the first successful load. The flag is stored as the string
        // "true", and any other stored value, including none, parses as false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final boolean promptShown = Boolean.parseBoolean(AppCtx.getInstance().getSharedPrefencesValue("course_list_little_prompt_key"));
                if (!promptShown) {
                    AppCtx.getInstance().commitSharedPreferences("course_list_little_prompt_key", "true");
                    toggleLittlePromptPop(rgChangeTeachWay);
                }
            }
        }, 300);

        // from and to are both the table here, which is harmless: on first attach the from
        // fragment is not used.
        Bundle bundle = CoursesTableFragment.getBundle(mClassId, mBoxInfo, mClassType, mBoxSSID);
        attachFragmet(bundle, mCourseTaleFragment, mCourseTaleFragment);
    }

    /**
     * Box info is optional. Without it mBoxDescriptor stays null, and mClassType and mBoxSSID stay
     * empty.
     */
    private void getIntentValues() {
        mClassId = getIntent().getStringExtra(INTENT_KEY_CLASS_ID);
        mBoxInfo = getIntent().getStringExtra(INTENT_KEY_BOX_INFO);
        mCardInfoList = getIntent().getParcelableArrayListExtra(INTENT_KEY_CLASS_CARD_INFO);
        if (!StringUtils.isEmpty(mBoxInfo)) {
            mBoxDescriptor = BoxDescriptorFactory.createFromQRInfo(mBoxInfo);
            // Example: box info containing class=2 and ssid=abc sets mClassType to "2" and
            // mBoxSSID to "abc".
            Map<String, String> map = UrlParseTool.URLRequest(mBoxInfo, false);
            if (map.containsKey("class")) {
                mClassType = map.get("class");
            }
            if (map.containsKey("ssid")) {
                mBoxSSID = map.get("ssid");
            }
        }
        mClassName = getIntent().getStringExtra(INTENT_KEY_CLASS_NAME);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ttvTextBack: {
                exitCourse();

                break;
            }
            case R.id.tvToSeePlan:
                if (whereFrom.equals("1")) {
                    UT.event(this, "course_plan_touch", new HashMap<String, String>());
                } else if (whereFrom.equals("0")) {
                    UT.event(this, "teaching_view_plan_touch", new HashMap<String, String>());
                }

                // Opening the plan needs a class type, and CourseTableUpdate must return a
                // two-element date range with both ends non-empty; otherwise a toast is shown.
                if (StringUtils.isEmpty(mClassType)) {
                    ToastUtils.show(this, "没有班级类别!");
                    return;
                }

                String[] dateValues = CourseTableUpdate.getDateBoundary(mClassType);
                if (dateValues != null && dateValues.length == 2 && !StringUtils.isEmpty(dateValues[0]) && !StringUtils.isEmpty(dateValues[1])) {
                    // mClassType must be numeric here, since parseInt throws NumberFormatException
                    // otherwise. Example: "2" picks the middle-class page under
                    // getCoursePlanH5Url(); values other than 1, 2 or 3 leave the URL empty.
                    Integer classType = Integer.parseInt(mClassType);
                    String localAddressUrl = "";
                    switch (classType) {
                        case 1: // 小班
                            localAddressUrl = getCoursePlanH5Url() + "coursetable/course_plan_data/html/small/index.html";
                            break;
                        case 2: // 中班
                            localAddressUrl = getCoursePlanH5Url() + "coursetable/course_plan_data/html/middle/index.html";
                            break;
                        case 3: // 大班
                            localAddressUrl = getCoursePlanH5Url() + "coursetable/course_plan_data/html/big/index.html";
                            break;
                        default:
                            break;
                    }

                    // The page is a local file URL built from the account signed in now, not the
                    // one cached in COURSEPLAN_H5_URL.
                    HWebViewActivity.HBaseLaunch(this, localAddressUrl);
                } else {
                    ToastUtils.show(this, "本学期教学计划加载失败！");
                }

                break;
        }
    }

    // 退出课程
    private void exitCourse() {
        // Mode "1" asks for confirmation because leaving drops the box connection. Mode "0"
        // finishes directly, and any other mode ignores the request.
        if (whereFrom.equals("1")) {
            initTwoConfirmationDialog();
        } else if (whereFrom.equals("0")) {
            finish();
        }
    }

    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    private void initTwoConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认要退出吗?");
        builder.setMessage("退出后需要重新连接宝盒才能继续上课!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        mConfirmationDialog = builder.create();
        mConfirmationDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver if no 0/1 status broadcast arrived, and closes the confirmation
        // dialog so it is not left on a destroyed window.
        unregisterMyBroadcastReceiver();

        if (mConfirmationDialog != null && mConfirmationDialog.isShowing()) {
            mConfirmationDialog.dismiss();
        }

    }

    /**
     * Logs an analytics event whose name depends on the mode, then swaps fragments. Each fragment
     * gets its arguments only when it is first added.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.rbCourseLib) {
            if (whereFrom.equals("1")) {
                UT.event(this, "course_library_touch", new HashMap<String, String>());
            } else if (whereFrom.equals("0")) {
                UT.event(this, "teaching_course_library_touch", new HashMap<String, String>());
            }

            Bundle bundle = CoursesLibFragment.getBundle(mClassId, mBoxInfo);
            attachFragmet(bundle, mCourseTaleFragment, mCourseLibFragment);
        } else if (checkedId == R.id.rbCourseTable) {
            if (whereFrom.equals("1")) {
                UT.event(this, "course_schedule_touch", new HashMap<String, String>());
            } else if (whereFrom.equals("0")) {
                UT.event(this, "teaching_entry_course_schedule", new HashMap<String, String>());
            }

            Bundle bundle = CoursesTableFragment.getBundle(mClassId, mBoxInfo, mClassType, mBoxSSID);
            attachFragmet(bundle, mCourseLibFragment, mCourseTaleFragment);
        }
    }

    /**
     * A transaction is begun on every call but committed only when toFragment is not already
     * current. On first show the fragment is added with its arguments; after that the from
     * fragment is hidden and the target shown, so both keep their state.
     */
    private void attachFragmet(Bundle bundle, Fragment fromFragment, Fragment toFragment) {
        fragmentTransaction = fragmentManager.beginTransaction();

        if (mCurrentFragment != toFragment) {
            mCurrentFragment = toFragment;
            if (!toFragment.isAdded()) {
                // add下一个到Activity中
                if (bundle != null) {
                    toFragment.setArguments(bundle);
                }

                // setArguments is called only here, before add, because a fragment's arguments can
                // only be set before it is attached.
                fragmentTransaction.add(R.id.flContent, toFragment).commit();
            } else {

                // 隐藏当前的fragment，显示下一个
                fragmentTransaction.hide(fromFragment).show(toFragment).commit();
            }
        }
    }

    /**
     * Only the unzip step is logged; other statuses are ignored.
     */
    @Override
    public void updatingLessonFile(LessonFileUpdate.LessonFileUpdateStatusType status, String content) {
        switch (status) {
            case UNZIP:
                LogUtils.e("CourseMainActivity", "-----------------------" + content);
                break;
        }
    }

    /**
     * Clears the exit guard first so finish() works again. On failure the dialog cannot be
     * cancelled, and its button closes the activity.
     */
    @Override
    public void isLessonFileUpdateDone(boolean isDone, String content) {
        LogUtils.e("CourseMainActivity", "-----------isDone------------" + isDone);

        isDownloadingResouce = false;

        if (isDone) {
            setLoadingFileVisiable(false);
        } else {
            final StrongHintsDialog dialog = new StrongHintsDialog(this, true);
            dialog.setTitleText("提示");
            dialog.setValue("课程库数据缓存失败");
            dialog.setSureBtnValue("知道了");
            dialog.setOnConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Back goes through the same confirmation as the back text instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        exitCourse();
    }

    /**
     * 处理当此Activity可见时，刚好收到是否版本更新的结果，处理
     */
    private void handleOnRecvIfIsNeedUpdate(Message msg) {
        // The connecting dialog opened by the receiver is closed whatever the version. An empty
        // version asks the user to insert the course card. Otherwise LessonFileUpdate compares
        // versions; when it starts an update, the loading view shows and exit is blocked until
        // isLessonFileUpdateDone.
        dismissWifiProgress("handleOnRecvIfIsNeedUpdate 482");
        if (msg.what == 0) {
            String version = (String) msg.obj;
            if (StringUtils.isEmpty(version)) {
                initUpdateScardPromptDialog();
            } else {
                // 更新版本
                boolean isNeedUpdate = LessonFileUpdate.getInstantce().checkAndUpdate(mBoxInfo, version, mNativeHandler, this, this);
                if (isNeedUpdate) {
                    setLoadingFileVisiable(true);
                    isDownloadingResouce = true;
                } else {
                    setLoadingFileVisiable(false);
                }
            }
        }
    }

    /**
     * Confirming closes the activity, which runs Wi-Fi recovery.
     */
    private void initUpdateScardPromptDialog() {
        final StrongHintsDialog dialog = new StrongHintsDialog(this, true);
        dialog.setTitleText("提示");
        dialog.setValue("请插入课程卡！如已插卡请重试");
        dialog.setSureBtnValue("知道了");
        dialog.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    private void dismissWifiProgress(String line) {
        if (mProgressDialog != null) {
            LogHelper.d("HopeUpdateInstaller", "dismissWifiProgress --- " + line);
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called from CourseCallback.onConnect. Posted to mSafeHandler, it first asks for the course
     * zip version, then sends the teacher info. The version answer comes back through
     * onRecvCourseZipVersion.
     */
    private void handleConnectEvent() {
        mSafeHandler.postSafety(new Runnable() {
            @Override
            public void run() {
                LogHelper.e("CourseMainActivity", "---------连接上Socket---------=390");
                mNativeHandler.sendRequestCourseZipVersion();
                mNativeHandler.sendTeacher(generateTeachInfo());
            }
        });
    }

    /**
     * Returns an empty TeacherInfo when the account is not ready. The avatar is decoded from a
     * local file path taken from the account.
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

    private void handleDisconnectEvent() {
    }

    /**
     * Builds the pop-up once, then toggles it: shown below the view shifted 50 px left, or
     * dismissed if already visible.
     */
    private void toggleLittlePromptPop(View view) {
        if (mLittleReminderPop == null) {
            mLittleReminderPop = new PopupWindow(this);
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.hint);
            mLittleReminderPop.setContentView(img);
            mLittleReminderPop.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLittleReminderPop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLittleReminderPop.setFocusable(true);
            mLittleReminderPop.setOutsideTouchable(true);
            // 刷新状态
            mLittleReminderPop.update();
            // ARGB value with zero alpha, so the background is fully transparent.
            ColorDrawable dw = new ColorDrawable(0x0000000);
            // 实例化一个ColorDrawable颜色为透明
            // 点back key 和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
            mLittleReminderPop.setBackgroundDrawable(dw);
        }

        if (!mLittleReminderPop.isShowing()) {
            mLittleReminderPop.showAsDropDown(view, -50, 0);
        } else {
            mLittleReminderPop.dismiss();
        }

    }

    /**
     * Reads the status under key_no_update. 0 or 1 means versions are supplied, 2 closes the
     * progress dialog, and 3 closes the activity. Any other value, including the -1 default, is
     * ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("course_main_broadcastreceiver_action")) {

                int upgradeStatus = intent.getIntExtra("key_no_update", -1);
                if (upgradeStatus == 0 || upgradeStatus == 1) {
                    int mCurrentLaucherVersion = intent.getIntExtra("key_launcher_version", -1);
                    int mCurrentUpdaterVersion = intent.getIntExtra("key_updater_version", -1);
                    int mCurrentResourceVersion = intent.getIntExtra("key_resource_version", -1);

                    // Missing version extras default to -1 and are reported as "-1".
                    Map<String, String> data = new HashMap<>();
                    data.put("box_updater_ver", "" + mCurrentUpdaterVersion);
                    data.put("box_launcher_ver", "" + mCurrentLaucherVersion);
                    data.put("box_resource_ver", "" + mCurrentResourceVersion);

                    UT.event(TeachingActivity.this, "hopebox_versions", data);

                    // 将版本信息添加到mBoxInfo中
                    if (mCurrentLaucherVersion != -1) {
                        // Appends only the versions the broadcast supplied. Example: launcher 5
                        // and updater -1 add just "&version_launcher=5". The extended string later
                        // goes to LessonFileUpdate.checkAndUpdate.
                        mBoxInfo = mBoxInfo + "&" + "version_launcher" + "=" + mCurrentLaucherVersion;
                    }
                    if (mCurrentUpdaterVersion != -1) {
                        mBoxInfo = mBoxInfo + "&" + "version_updater" + "=" + mCurrentUpdaterVersion;
                    }

                    // Opens the socket only when not already connected; onConnect then requests
                    // the course version.
                    if (!mNativeHandler.isConnected()) {
                        showWifiProgress("提示", "加载中，请稍候...", "onReceive 1187");
                        LogHelper.e("CourseMainActivity", "---------加载中---------=1193");
                        mNativeHandler.connect(mBoxDescriptor.IP, mBoxDescriptor.PORT);
                    }

                    // Unregistering makes this handled once, so later 0/1 broadcasts do not append
                    // the versions again.
                    unregisterMyBroadcastReceiver();
                } else if (upgradeStatus == 2) {
                    dismissWifiProgress("onReceive 1198");
                } else if (upgradeStatus == 3) {
                    finish();
                }
            }
        }


    }

    /**
     * Receives native events from the box connection. Connect and version events go on to the
     * activity; disconnect leads to an empty handler.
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

        @Override
        public void onRecvCourseZipVersion(String version) {
            super.onRecvCourseZipVersion(version);
            LogUtils.e("CourseMainActivity", "----------version------------" + version);
            LogHelper.e("CourseMainActivity", "---------活取到课程Version---------=427--------version" + version);
            // Sent as message 0 to mHandler, so version handling runs there, with the activity
            // reached through SafeHandler.
            mHandler.obtainMessage(0, version).sendToTarget();
        }
    }

    // 消息处理器
    private static class MainHandler extends SafeHandler<TeachingActivity> {

        public MainHandler(TeachingActivity teachingActivity) {
            super(teachingActivity);
        }

        /**
         * Message 0 carries the course version. An expired card shows the expiry dialog and the
         * update check is skipped; otherwise the version goes on to handleOnRecvIfIsNeedUpdate.
         */
        @Override
        protected void onMessage(TeachingActivity act, Message msg) {

            if (msg.what == 0) {
                // 获取最新的课程版本进行处理
                String version = (String) msg.obj;

                boolean isCardExpired = CardExpiredHelper.isCardExpired(version, act.mCardInfoList);
                if (isCardExpired) {
                    // 过期
                    CardExpiredHelper.ShowCardExpiredDialog(version, act, true);
                } else {
                    // 判断是否版本号相同，不同版本就更新
                    act.handleOnRecvIfIsNeedUpdate(msg);
                }
            }
        }
    }

    /**
     * Polls once a second after the return from Wi-Fi settings, until the phone is on the target
     * SSID or 20 checks have run, behind a cancellable progress dialog. Whenever that dialog
     * closes, the finish callback runs 1 s later.
     */
    private class WifiMonitor {
        private Context mCtx;
        private String mTargetSSID;
        private ProgressDialog mWifiMonitorPD;
        private SafeHandler mMonitorHandler;
        private Runnable mFinishCallback;
        /**
         * Number of checks in the current round; reset when the dialog is dismissed.
         */
        private int mMonitorCount;

        /**
         * Shadows the activity's mClassName. It is filled once from the account's class list by
         * matching mClassId.
         */
        private String mClassName = "";

        public WifiMonitor(Activity act, String targetSsid, Runnable finishCallback) {
            mCtx = act;
            mTargetSSID = targetSsid;
            mMonitorHandler = new SafeHandler<>(act);
            mFinishCallback = finishCallback;
        }

        /**
         * Re-entered from mMonitorWifiRunnable for every poll. The dialog is created once and
         * re-shown only if closed, and each entry schedules one check a second later.
         */
        private void monitorWifiAfterSetting() {
            if (StringUtils.isEmpty(mClassName)) {
                List<AccClass> clses = AppCtx.getInstance().mAccountInfo.getClasses();

                if (clses != null) {
                    for (AccClass cls : clses) {
                        // mClassId must be non-null when a class list exists, since equals is
                        // called on it. With duplicate ids, the last match wins.
                        if (cls != null && mClassId.equals(cls.getClass_id())) {
                            mClassName = cls.getClass_name();
                        }
                    }
                }
            }

            if (mWifiMonitorPD == null) {
                mWifiMonitorPD = ProgressDialog.show(mCtx, "提示", "正在连接宝盒\n（" + mBoxDescriptor.SSID + "）");
                mWifiMonitorPD.setIcon(android.R.drawable.ic_dialog_info);
                mWifiMonitorPD.setCancelable(true);
                // Dismissal, whether the user cancels or the poll ends, clears the pending poll
                // and the count before scheduling the finish callback, so a later round starts
                // again from zero.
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

            mMonitorHandler.postSafetyDelayed(mMonitorWifiRunnable, 1000);
        }

        private Runnable mMonitorWifiRunnable = new Runnable() {
            @Override
            public void run() {

                boolean valid = validatingCurrentWifi(mTargetSSID);
                // The count is incremented before the comparison. Example: with no match, polls 1
                // to 20 continue and the 21st dismisses the dialog; a match on any poll dismisses
                // it at once.
                boolean continous = ++mMonitorCount <= 20 && !valid;

                if (continous) {
                    monitorWifiAfterSetting();
                } else {
                    if (mWifiMonitorPD.isShowing()) {
                        mWifiMonitorPD.dismiss();
                    }
                }
            }
        };

        /**
         * Called from release(). It cancels pending polls and any scheduled finish callback but
         * leaves the dialog as it is.
         */
        public void destroy() {
            if (mMonitorHandler != null) {
                mMonitorHandler.removeCallbacksAndMessages(null);
            }
        }
    }
}

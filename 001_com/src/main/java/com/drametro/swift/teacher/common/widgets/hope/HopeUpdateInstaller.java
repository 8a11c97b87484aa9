/*
 * Pushes newer box software from the phone to the box over an update socket. excute() first reads
 * the versions of the local launcher APK, the local updater APK and the resource zip, and calls
 * connect() when any package is there. onConnected then asks the box for its versions, and
 * onReceived drives everything after that. The box's version reply picks one package to upload.
 * The box's FILE_RECEIVED answer leads to an UPDATE request that names the file and the action.
 * The box's UPDATE replies then move on to the next package or stop listening. The version fields
 * are shared between excute() and the socket callbacks, every socket send runs on a new thread,
 * and results reach the UI through broadcasts or UpgradeBoxActivity.
 */
package com.drametro.swift.teacher.common.widgets.hope;

import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachnew.activities.UpgradeBoxActivity;
import com.drametro.swift.teacher.biz.teachv1.utils.DownloadBoxPictureTool;
import com.drametro.hope.common.message.ECommand;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeESocketServiceType;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeISocketConsumer;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeSocketDelegate;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;
import com.drametro.swift.teacher.content.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketException;

import org.json.JSONException;

/**
 * 盒子升级和更新所需要的工具类，负责检查和安装更新
 */

public class HopeUpdateInstaller implements HopeISocketConsumer {

    // the box's address: the setting (system property) where it is set, else the box's hotspot gateway
    private static final String HOST_SETTING = "box.sock.host";
    private static final String IP = "192.168.43.1";

    private static final String TAG = "HopeUpdateInstaller#";

    /**
     * Set by the first connect() and null before that; every send, and stop() after a connect,
     * goes through it.
     */
    private HopeSocketDelegate mSocketDelegate;

    /**
     * The local package files are resolved in the constructor. They are null when absent, and
     * excute() also nulls an APK whose version can't be read; FILE_RECEIVED matches the box's file
     * names against these names.
     */
    private File mUpdaterApk;

    private File mLauncherApk;

    private File mBoxResourceZip;

    /**
     * Version codes of the local APKs, left at 0 when the file is missing or unreadable.
     */
    private int mLauncherVersion = 0;

    private int mUpdaterVersion = 0;

    /**
     * Versions the box reports in its UPDATE_CHECK_VERSION reply; they stay 0 until that reply
     * arrives, or when a key is absent, since optInt defaults to 0.
     */
    private int mUpdaterCurrentVersion = 0;

    private int mLauncherCurrentVersion = 0;

    /**
     * Local resource cache version from DownloadBoxPictureTool; a resource upload happens only
     * while it is above the box's mBoxImgCacheCurrentVersion.
     */
    private int mBoxImgCacheVersion = 0;

    private int mBoxImgCacheCurrentVersion = 0;

    /**
     * Passed unchanged in the class_name extra to UpgradeBoxActivity and in the class_name_ extra
     * of the success and failure broadcasts.
     */
    private String mClassName = "";

    private Context mCtx;

    /**
     * Set by the first connect() and never cleared, so any later connect() or connectAny() only
     * stops listening.
     */
    private boolean mIsConnected;

    /**
     * True only when the box's reply contained resource_version. Because a missing key reads as 0,
     * this guard keeps the resource zip from being uploaded to a box that never reported a
     * resource version.
     */
    private boolean mHasResourceKey = false;

    private boolean mLocalZipIsReady=false;

    public HopeUpdateInstaller(Context mCtx, String className) {
        this.mCtx = mCtx;
        mLauncherApk = HopeUpdateChecker.getApkFileByPath(AppCtx.getInstance().getDefaultUpdateBoxLauncherPath());
        mUpdaterApk = HopeUpdateChecker.getApkFileByPath(AppCtx.getInstance().getDefaultUpdateBoxServerPath());
        DownloadBoxPictureTool downloadBoxPictureTool = new DownloadBoxPictureTool();
        mBoxResourceZip = downloadBoxPictureTool.getBoxResourceFile();
        mClassName = className;
    }
    public HopeUpdateInstaller(Context mCtx) {
        this(mCtx,"");
    }
    @Deprecated
    public static boolean checkAndInstall(Context ctx) {

        return new HopeUpdateInstaller(ctx).excute();
    }

    /**
     * An empty name takes the one-argument constructor, which passes "" anyway, so both branches
     * build the same installer.
     */
    @Deprecated
    public static boolean checkAndInstall(Context ctx, String className) {

        return StringUtils.isEmpty(className) ? new HopeUpdateInstaller(ctx).excute() : new HopeUpdateInstaller(ctx, className).excute();
    }


    public boolean checkAndInstall() {
        return excute();

    }

    /**
     * Returns true once it has started connecting, and false with no socket opened when there is
     * nothing to offer the box.
     */
    private boolean excute() {
        LogHelper.i(TAG + "excute", "START");
        try {
            if (mLauncherApk != null) {
                mLauncherVersion = HopeUtils.getVersionCode(mCtx, mLauncherApk);
            }
        } catch (Exception e) {
            // An APK whose version can't be read is deleted and set to null, so FILE_RECEIVED
            // can't match it or send an install for it.
            mLauncherApk.delete();
            mLauncherApk = null;
        }

        try {
            if (mUpdaterApk != null) {
                mUpdaterVersion = HopeUtils.getVersionCode(mCtx, mUpdaterApk);
            }
        } catch (Exception e) {
            mUpdaterApk.delete();
            mUpdaterApk = null;
        }

        LogHelper.i(TAG + "excute", "START 95 -- l-apk : " + mLauncherVersion + " , u-apk : " + mUpdaterVersion);

        DownloadBoxPictureTool tool = new DownloadBoxPictureTool();
        mBoxImgCacheVersion = tool.getBoxImgCacheVersion();
        // True when the zip exists or the cache version is -1. For example, with no zip and a
        // cache version of -1 this is still true, and later resource uploads may then pass a null
        // file.
        mLocalZipIsReady=mBoxResourceZip!=null||mBoxImgCacheVersion==-1?true:false;
        LogUtils.e("HopeUpdateInstaller","----------isNeedConnect----------- = "+mLocalZipIsReady);
        // Any local APK, or a ready resource state, is enough to connect; the versions are
        // compared only after the box replies.
        if (mLauncherApk != null || mUpdaterApk != null || mLauncherVersion > 0 || mUpdaterVersion > 0  || mLocalZipIsReady) {
            connect();
            LogHelper.i(TAG + "excute", "CONNECT");
            return true;
        } else {
            return false;
        }
    }

    public void stop() {
        if (mSocketDelegate != null) {
            mSocketDelegate.stopListen();
        }
    }

    @Override
    public void onConnected() {
        // The version check is the first message on every new connection; the rest of the exchange
        // waits for its reply.
        sendCheck();

    }


    @Override
    public void onReceived(HopeMessage message) {
        // valueOf throws for a command name outside ECommand and for null. Commands other than
        // the three below are ignored.
        switch (ECommand.valueOf(message.getRequestCommand())) {
            case UPDATE_CHECK_VERSION:
                mUpdaterCurrentVersion = message.getDataObj().optInt("updater_version");
                mLauncherCurrentVersion = message.getDataObj().optInt("launcher_version");
                mBoxImgCacheCurrentVersion = message.getDataObj().optInt("resource_version");
                mHasResourceKey=message.getDataObj().has("resource_version")?true:false;
                LogUtils.e("HopeUpdateInstaller","-------是否包含此字段------"+message.getDataObj().has("resource_version"));

                // Only one package is uploaded per reply, in this order: launcher, then resource
                // zip, then updater. For example, a local launcher at 49 against a box at 48 opens
                // the upgrade screen and uploads only the launcher. The other packages follow from
                // the UPDATE reply that names the launcher appid.
                if (mLauncherVersion > mLauncherCurrentVersion) {
                    //  需要更新launcher。
                    /**
                     * 打开升级页面并隐藏wifi连接对话框
                     */
                    notifyStartUpdate(mClassName);
                    notifyDismissWIFIDialog();
                    uploadFiles(mLauncherApk);
                } else if(mLocalZipIsReady&&mHasResourceKey&&mBoxImgCacheVersion > mBoxImgCacheCurrentVersion ){

                    uploadFiles(mBoxResourceZip);
                }
                else if (mUpdaterVersion > mUpdaterCurrentVersion
                        && isNeedUpdateUpdater(mUpdaterCurrentVersion, mLauncherCurrentVersion)) {
                    // The no-update broadcast below goes out at once, while this upload still runs
                    // on its own thread.
                    uploadFiles(mUpdaterApk);
                    LogUtils.e("notifySendNoUpdateBroadcast", "-----notifySendNoUpdateBroadcast---------161");
                    notifySendNoUpdateBroadcast(mLauncherCurrentVersion, mUpdaterCurrentVersion, mBoxImgCacheCurrentVersion, "162");
                } else {
                    LogUtils.e("notifySendNoUpdateBroadcast", "-----notifySendNoUpdateBroadcast---------166");
                    notifySendNoUpdateBroadcast(mLauncherCurrentVersion, mUpdaterCurrentVersion, mBoxImgCacheCurrentVersion, "167");
                }
                break;
            case UPDATE:
                // UPDATE replies are told apart by the appid that FILE_RECEIVED attached. This one
                // is the resource zip's, so only the updater is left to check.
                if ("7AFA242F-EDA3-4806-BE9F-69E2060FA6FF".equals(message.getParam("appid"))) {
                    if (mUpdaterVersion > mUpdaterCurrentVersion
                            && isNeedUpdateUpdater(mUpdaterCurrentVersion, mLauncherCurrentVersion)) {
                        uploadFiles(mUpdaterApk);
                    } else {
                        LogUtils.e("notifySendNoUpdateBroadcast", "-----notifySendNoUpdateBroadcast---------178");
                        notifySendNoUpdateBroadcast(mLauncherCurrentVersion, mUpdaterCurrentVersion, mBoxImgCacheCurrentVersion, "178");
                    }
                } else if ("855650E5-CE96-4C42-86C3-292BD17644D9".equals(message.getParam("appid"))) {
                    /**
                     * launcher 安装完成，通知升级成功
                     */
                    notifyUpdateSuccess(mClassName);
                    if (mHasResourceKey&&mLocalZipIsReady && mBoxImgCacheVersion> mBoxImgCacheCurrentVersion ) {
                        uploadFiles(mBoxResourceZip);
                    } else if (mUpdaterVersion > mUpdaterCurrentVersion
                            && isNeedUpdateUpdater(mUpdaterCurrentVersion, mLauncherCurrentVersion)) {
                        uploadFiles(mUpdaterApk);
                    } else {
                        LogUtils.e("notifySendNoUpdateBroadcast", "-----notifySendNoUpdateBroadcast---------189");
                        // Reports the local launcher version, mLauncherVersion, where the other
                        // branches report the version the box gave.
                        notifySendNoUpdateBroadcast(mLauncherVersion, mUpdaterCurrentVersion, mBoxImgCacheCurrentVersion, "189");
                    }
                } else if ("2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4".equals(message.getParam("appid"))) {
                    //     更新成功或更新失败都应该掉线
                    mSocketDelegate.stopListen();
                }
                break;
            case FILE_RECEIVED:
                try {
                    // Turns the box's receipt of a file into an install or update_resource request
                    // for that same file name. A name that matches none of the three files still
                    // gets an UPDATE request, but with no appid or action set.
                    String filename = (String) message.getParam("file");
                    HopeMessage msg = HopeMessage.createRequestMessage(ECommand.UPDATE);
                    msg.setParam("file", filename);
                    if (mLauncherApk != null && mLauncherApk.getName().equals(filename)) {
                        msg.setParam("appid", "855650E5-CE96-4C42-86C3-292BD17644D9");
                        msg.setParam("action", "install");
                    } else if (mUpdaterApk != null && mUpdaterApk.getName().equals(filename)) {
                        msg.setParam("appid", "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
                        msg.setParam("action", "install");
                    } else if (mBoxResourceZip != null && mBoxResourceZip.getName().equals(filename)) {
                        msg.setParam("appid", "7AFA242F-EDA3-4806-BE9F-69E2060FA6FF");
                        msg.setParam("action", "update_resource");
                    }
                    sendUpdate(msg);
                } catch (JSONException e) {
                    HopeTrack.e(TAG, e.getMessage(), e);
                }
                break;
        }
    }

    /**
     * 根据盒子的更新和启动器的版本来控制上传更新（共用）
     */
    private boolean isNeedUpdateUpdater(int updaterCurrentVersion, int launcherCurrentVersion) {
        //   updater版本区间for launcher版本区间的控制(上传版本前请先看这里)
        if (updaterCurrentVersion >= 11 && updaterCurrentVersion <= 15 && launcherCurrentVersion >= 47 && launcherCurrentVersion <= 51) {
            return false; //不需要上传
        } else {
            return true; // 需要上传
        }
    }

    @Override
    public void onFileReceived(HopeMessage message) {
        LogHelper.i(TAG, "onFileReceived");
    }


    @Override
    public void onDisconnected() {
        LogHelper.i(TAG, "onDisconnected");

    }

    @Override
    public void onFileReceiveFailed() {
        LogHelper.i(TAG, "onFileReceiveFailed");
        // A failed file receive is reported to the upgrade screen as a failed update.
        notifyUpdateFailed(mClassName);

    }

    /**
     * Acts as a toggle: the first call starts listening on the box host, and every later call only
     * stops the delegate.
     */
    private void connect() {
        if (mIsConnected) {
            mSocketDelegate.stopListen();
        } else {
            mSocketDelegate = HopeSocketDelegate.getInstance(this, System.getProperty(HOST_SETTING, IP), HopeESocketServiceType.UPDATE);
            // Files the box sends back are saved to the app's default image path.
            mSocketDelegate.setReceivedFilePath(AppCtx.getInstance().getDefaultImagePath());
            mSocketDelegate.startListen();
            mIsConnected = true;
        }
    }

    /**
     * A JSONException is only logged. A SocketException also broadcasts no update, using whatever
     * box versions are stored at that moment, which is 0 before any reply.
     */
    private void sendCheck() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HopeMessage msg = HopeMessage.createRequestMessage(ECommand.UPDATE_CHECK_VERSION);
                    mSocketDelegate.send(msg);
                } catch (JSONException e) {
                    LogHelper.i("HopeUpdateInstaller#sendCheck", "error", e);
                    HopeTrack.e(TAG, e.getMessage(), e);
                } catch (SocketException e) {
                    LogHelper.i("HopeUpdateInstaller#sendCheck", "error", e);
                    HopeTrack.e(TAG, e.getMessage(), e);
                    notifySendNoUpdateBroadcast(mLauncherCurrentVersion, mUpdaterCurrentVersion, mBoxImgCacheCurrentVersion, "sendCheck");
                }

            }
        }).start();
    }


    /**
     * A send failure or a missing file is broadcast as a failed update; success is learned only
     * from the box's later FILE_RECEIVED and UPDATE messages.
     */
    private void uploadFiles(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mSocketDelegate.send(file);

                } catch (SocketException e) {
                    notifyUpdateFailed(mClassName);
                    HopeTrack.e(TAG, e.getMessage(), e);
                } catch (FileNotFoundException e) {
                    notifyUpdateFailed(mClassName);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs off the calling thread like the other sends; a socket error becomes a failed-update
     * broadcast.
     */
    private void sendUpdate(final HopeMessage msg) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mSocketDelegate.send(msg);
                } catch (SocketException e) {
                    notifyUpdateFailed(mClassName);
                    HopeTrack.e(TAG, e.getMessage(), e);
                }

            }
        }).start();
    }

    /**
     * Shares connect()'s toggle, so calling it after a connection stops listening.
     */
    public void connectAny() {
        connect();
    }

    /**
     * 隐藏wifi连接对话框
     */
    public void notifyDismissWIFIDialog() {
        // Uses the same action as notifySendNoUpdateBroadcast, but key_no_update 2 instead of 0.
        Intent intent = new Intent("course_main_broadcastreceiver_action");
        intent.putExtra("key_no_update", 2);
        AppCtx.getInstance().sendBroadcast(intent);
    }

    /**
     * 开始更新盒子
     */
    public void notifyStartUpdate(String className) {
        Intent jumpToUpgradeBoxActivity = new Intent(AppCtx.getInstance(), UpgradeBoxActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when AppCtx is not an Activity
        // context.
        jumpToUpgradeBoxActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jumpToUpgradeBoxActivity.putExtra("class_name", className);
        AppCtx.getInstance().startActivity(jumpToUpgradeBoxActivity);
    }

    /**
     * 更新成功
     */
    public void notifyUpdateSuccess(String className) {
        // Success and failure share the UPGRADBOXACTION action and differ only in the
        // UPGRADE_BOX_STATUS extra.
        Intent intent = new Intent("UPGRADBOXACTION");
        intent.putExtra(UpgradeBoxActivity.UPGRADE_BOX_STATUS, UpgradeBoxActivity.UPGRADE_BOX_SUCCESS);
        intent.putExtra("class_name_", className);
        AppCtx.getInstance().sendBroadcast(intent);
    }

    /**
     * 更新失败
     */
    public void notifyUpdateFailed(String className) {
        Intent intent = new Intent("UPGRADBOXACTION");
        intent.putExtra(UpgradeBoxActivity.UPGRADE_BOX_STATUS, UpgradeBoxActivity.UPGRADE_BOX_FAILED);
        intent.putExtra("class_name_", className);
        AppCtx.getInstance().sendBroadcast(intent);

    }


    /**
     * 不更新(包括盒子更新和缓存更新)，提示主页进入
     */
    public void notifySendNoUpdateBroadcast(int launcerVersion, int updaterVersion, int resource_version, String lineNumber) {
        // The last argument is only logged, to tell apart the places that send this broadcast.
        LogHelper.e("HopeUpdateInstaller", "--------------------=" + lineNumber);
        Intent intent = new Intent("course_main_broadcastreceiver_action");
        intent.putExtra("key_no_update", 0);
        intent.putExtra("key_launcher_version", launcerVersion);
        intent.putExtra("key_updater_version", updaterVersion);
        intent.putExtra("key_resource_version", resource_version);
        AppCtx.getInstance().sendBroadcast(intent);
    }

}

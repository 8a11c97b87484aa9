/*
 * Checks the server for a newer app version and acts on the result according to where the check
 * came from. The push path downloads the APK or patch directly, the settings path shows a confirm
 * dialog, and the home-page path first fetches and unpacks an HTML resource zip, then opens an
 * upgrade web page. The check callbacks store the response in shared static fields (server code,
 * version URL, resource URL, file type) that the static handler, the dialog and the prompt read
 * later. Version codes and a pending-prompt flag are also kept in shared preferences so they
 * outlive the process. Home-page download progress goes to the instance handler set by
 * initHandler, which must be set before that path runs. Completion goes to the static handler,
 * which opens the upgrade page only while the home activity is on top.
 */
package com.drametro.swift.teacher.biz.setting.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.upgrade.UserUpgradeWebActivity;
import com.drametro.swift.teacher.common.utils.PackageUtils;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新工具类
 */
public class UpdateUtils {

    /**
     * Created on the first getInstance call and reused afterwards, so the handler passed to
     * initHandler belongs to this one object.
     */
    private static UpdateUtils sInstance;

    /**
     * Context used by the static handler for toasts, the dialog and prompts. Only checkNewVersion
     * assigns it, so handler cases that read it depend on that call having happened first.
     */
    private static Context ctx;

    private static final String TAG = "UpdateUtils";

    /**
     * Codes sent to the static handler below. Only the cases listed in its switch do anything; any
     * other code falls to the default branch.
     */
    private static final int UPDATE_CLIENT = 0;
    private static final int GET_UPDATAINFO_ERROR = 1;

    private static final int DOWN_ERROR = 2;
    private static final int ALREADY_NEW_VERSION = 3;
    private static final int MANNUALLY = 4;
    private static final int AUTOMATIC = 5;
    private static final int SUCCESS = 6;
    private static final int FAILUE = 7;
    private static final int UPDATE_CLIENT_WITH_RESOURCE = 8;
    private static final int UPDATE_CLIENT_WITHOUT_PROMPT = 9;

    //开始下载
    public static int STATUS_DOWNLOADING = 10;
    //下载成功
    public static int STATUS_DOWNLOAD_SUCCESS = 20;
    //开始解压
    public static int STATUS_UNZIPING = 30;
    //解压成功
    public static int STATUS_UNZIP_SUCCESS = 40;
    //解压失败
    public static int STATUS_UNZIP_FAILURE = 60;
    //下载失败
    public static int STATUS_DOWNLOAD_FAILURE = 70;

    /**
     * APK or patch URL from the last successful check response. Read later by the handler, the
     * dialog and popUpgradePrompt.
     */
    private static String mVersionUrl;

    /**
     * Kind of upgrade file from the response: "0" goes to ApkDownLoad, "1" to PatchDownLoad. Any
     * other value starts no download.
     */
    private static String mFileType;

    /**
     * Server version code from the last successful response, 0 until one arrives. It also names
     * the folder the resource zip is unpacked into.
     */
    private static int mServerVersionCode = 0;

    /**
     * Version of the unpacked resource zip, read from preferences. A stored 0 is replaced by the
     * app version code, e.g. app 12 with stored 0 gives 12, so a server code of 13 still calls for
     * a zip download.
     */
    private static int mLocalResourceVersionCode = 0;

    /**
     * Installed app version code, refreshed at the start of every check.
     */
    private static int mLocalVersionCode;

    private static String mResourceUrl;

    private static boolean auto = true;

    public static String localversion;

    private static DownloadManager manager;
    /**
     * Last dialog built by showUpdateDialog. Both button listeners dismiss through this field, so
     * it must point at the dialog that is showing.
     */
    static AlertDialog dialog;

    /**
     * Receives the public STATUS_* codes from the zip download and unzip steps. Null until
     * initHandler is called.
     */
    private Handler mHandler;

    public static final String UPGRADE_H5_URL = "file://" + AppCtx.getInstance().getDefaultRootPath() + File.separator + "drametro_resource" + File.separator + "resource" + File.separator;

    //本地html路径：drametro_resource/resource/version_code/index.html
    public static final String UPGRADE_H5_HTML = AppCtx.getInstance().getDefaultRootPath() + File.separator + "drametro_resource" + File.separator + "resource" + File.separator;

    //升级来源：首页、推送、设置
    public static final int UPGRADE_FROM_HOMEPAGE = 0;
    public static final int UPGRADE_FROM_PUSH = 1;
    public static final int UPGRADE_FROM_SETTING = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class. That
     * thread must therefore have a Looper, and every case below runs on it.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_CLIENT:
                    //更新提示
                    showUpdateDialog();
                    break;
                case DOWN_ERROR:
                    // Toasts the text carried in msg.obj, so senders of these codes must attach a
                    // non-null object.
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case ALREADY_NEW_VERSION:
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case FAILUE:
                    Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case UPDATE_CLIENT_WITH_RESOURCE://资源就绪后，在首页弹出升级提示，否则记录待提示
                    // The flag is set true when an unzip succeeds and cleared once the prompt
                    // opens. If another screen is on top, the value 1 is stored so the prompt can
                    // be shown later from getIsNeedPromptFromSP.
                    if (HomeNewActivity.mIsNeedShowPrompt) {
                        if (isMainPage(ctx)) {
                            popUpgradePrompt(ctx);
                        } else {
                            saveIsNeedPromptToSP(1);
                        }
                    }
                    break;
                case UPDATE_CLIENT_WITHOUT_PROMPT://从推送发现新版本后，直接下载升级文件
                    ToastUtils.show(ctx, "\u5f00\u59cb\u4e0b\u8f7d\u5347\u7ea7\u6587\u4ef6");
                    // Uses the URL, file type and server code that checkNewVersion stored before
                    // posting this message.
                    LogUtils.d(TAG, "mVersionUrl: " + mVersionUrl);
                    LogUtils.d(TAG, "mFileType: " + mFileType);
                    // apk 文件
                    if (mFileType.equals("0")) {
                        // The server version code is passed as a String, the same form the
                        // settings dialog uses.
                        new ApkDownLoad(ctx, mVersionUrl, "\u5b9d\u8d1d\u4f73-\u56ed\u4e01", "\u7248\u672c\u5347\u7ea7", String.valueOf(mServerVersionCode)).execute();
                    }
                    // 补丁文件
                    else if (mFileType.equals("1")) {
                        new PatchDownLoad(ctx, mVersionUrl, "\u5b9d\u8d1d\u4f73-\u56ed\u4e01", "\u7248\u672c\u5347\u7ea7", String.valueOf(mServerVersionCode)).execute();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static UpdateUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateUtils();
        }
        return sInstance;
    }

    private UpdateUtils() {
    }

    /**
     * Call this before checkNewVersion from the home page or before downloadZip, because both send
     * STATUS_* codes to this handler without a null check.
     */
    public void initHandler(Handler handler) {
        this.mHandler = handler;
    }

    /*
     * 检查新版本，有新版本且无需下载zip资源时弹出升级提示
     */
    public void checkBeforeShowPrompt(final Context context) {
        // Silent variant of the check: it never downloads. It opens the upgrade page only when a
        // newer app exists and its resources are already unpacked.
        mLocalVersionCode = PackageUtils.getVersionCode(context);
        mLocalResourceVersionCode = getLocalZipVersionFromSP();
        if (mLocalResourceVersionCode == 0)
            mLocalResourceVersionCode = mLocalVersionCode;
        // The request carries the local app code and fixed client strings. The reply arrives in
        // the callback below.
        AppCtx.getInstance().getSettingService().checkNewVersion(context, mLocalVersionCode, "teacher", "android", new AppCallback<String>() {
            @Override
            public void callback(String result) {
                if (TextUtils.isEmpty(result)) {
                    LogUtils.e(TAG, "check new version result is empty!");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject status = obj.getJSONObject("result");
                        // A status of 0 is treated as success. Any other status, or a missing
                        // "result" or "data" object (which makes getJSONObject throw), ends the
                        // callback with no action.
                        if (status.optInt("status") == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            mServerVersionCode = data.optInt("version_code");

                            mVersionUrl = data.optString("version_url");
                            mResourceUrl = data.optString("resource_url");
                            mFileType = data.optString("file_type");
                            // Stored so that later code (UnZipTaskStart, downloadZip,
                            // isLocalHtmlExist) can use this code without a new request.
                            saveServerVersionCodeToSP(mServerVersionCode);
                            if (mLocalVersionCode < mServerVersionCode) {
                                // isNeedDownloadZip also deletes the resource folder when it
                                // returns true. For example, local app 12 with resource 13 and
                                // server 13 gives false, so the prompt opens at once; with
                                // resource 12 nothing is shown here.
                                boolean needLoadZip = isNeedDownloadZip(mServerVersionCode);
                                if (!needLoadZip) {
                                    popUpgradePrompt(context);
                                }
                            } else {
                                // The app is not behind the server, so any pending prompt flag is
                                // cleared.
                                saveIsNeedPromptToSP(0);//不需要弹框
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /*
     * checkNewVersion检查新版本，并按来源（首页、推送、设置）分别处理
     */
    public void checkNewVersion(final Context ctx, final boolean needShowToast, final int fromWhere) {

        // Assigns the static field, so this context becomes the one the static handler and
        // showUpdateDialog use.
        this.ctx = ctx;
        mLocalVersionCode = PackageUtils.getVersionCode(ctx);
        mLocalResourceVersionCode = getLocalZipVersionFromSP();

        if (mLocalResourceVersionCode == 0)
            mLocalResourceVersionCode = mLocalVersionCode;

        LogUtils.d(TAG, "local app version code: " + mLocalVersionCode);

        AppCtx.getInstance().getSettingService().checkNewVersion(ctx, mLocalVersionCode, "teacher", "android", new AppCallback<String>() {
            @Override
            public void callback(String result) {
                if (TextUtils.isEmpty(result)) {
                    LogUtils.e(TAG, "check new version result is empty!");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject status = obj.getJSONObject("result");
                        if (status.optInt("status") == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            mServerVersionCode = data.optInt("version_code");
                            saveServerVersionCodeToSP(mServerVersionCode);
                            // Three outcomes: equal codes, a lower local code (upgrade), or a
                            // higher local code, which is treated like "already latest".
                            if (mLocalVersionCode == mServerVersionCode) {
                                LogUtils.d(TAG, "already new version");
                                if (needShowToast) {
                                    handler.obtainMessage(ALREADY_NEW_VERSION, "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\uff01").sendToTarget();
                                }
                            } else if (mLocalVersionCode < mServerVersionCode) {
                                //需要升级
                                mVersionUrl = data.optString("version_url");
                                mResourceUrl = data.optString("resource_url");
                                mFileType = data.optString("file_type");
                                LogUtils.d(TAG, "local resource version code: " + mLocalResourceVersionCode);
                                LogUtils.d(TAG, "server app and resource version code: " + mServerVersionCode);

                                LogUtils.d(TAG, "resource url: " + mResourceUrl);
                                LogUtils.d(TAG, "version url: " + mVersionUrl);
                                LogUtils.d(TAG, "file type: " + mFileType);

                                // Both URLs must be present. If either is empty the check is only
                                // logged, and no source (push, home or settings) goes further.
                                if (TextUtils.isEmpty(mVersionUrl)) {
                                    LogUtils.e(TAG, "version url is empty!");
                                } else if (TextUtils.isEmpty(mResourceUrl)) {
                                    LogUtils.e(TAG, "resource url is empty!");
                                } else {
                                    // A push-triggered check skips every prompt and lets the
                                    // handler start the file download.
                                    if (fromWhere == UPGRADE_FROM_PUSH) {//从推送来
                                        Message message = handler.obtainMessage();
                                        message.what = UpdateUtils.UPDATE_CLIENT_WITHOUT_PROMPT;
                                        message.sendToTarget();
                                    } else if (fromWhere == UPGRADE_FROM_HOMEPAGE) {//从首页发现新版本
                                        //重置是否显示提示的标记
                                        saveIsNeedPromptToSP(0);//不需要弹框

                                        //是否需要更新zip文件
                                        boolean needDownload = isNeedDownloadZip(mServerVersionCode);
                                        //下载zip文件
                                        if (needDownload) {
                                            Log.d("UpdateUtils", "callback need download");
                                            // Reaches mHandler, so initHandler must have been
                                            // called before a home-page check.
                                            mHandler.sendEmptyMessage(STATUS_DOWNLOADING);

                                            // isNeedDownloadZip has just deleted the whole
                                            // resource folder; getResourceZipPath recreates it
                                            // before the zip path is built.
                                            File tempFile = new File(getResourceZipPath() + "resource.zip");

                                            if (tempFile.exists()) {
                                                tempFile.delete();
                                            }

                                            // Downloads resource.zip into the resource root. The
                                            // listener either starts extraction or reports
                                            // STATUS_DOWNLOAD_FAILURE.
                                            final HopeHttpDownload downloader = new HopeHttpDownload(mResourceUrl, tempFile.getParent(), tempFile.getName(), new HopeHttpDownload.Listener() {

                                                @Override
                                                public void onDownloaded(File f) {
                                                    if (f.exists()) {
                                                        LogUtils.d(TAG, "onDownloaded: " + f.getPath());
                                                        // Extraction runs on a background task. Its result
                                                        // arrives later through UnZipTask, not through this
                                                        // callback.
                                                        UnZipTaskStart(getResourceZipPath() + "resource.zip", getResourceZipPath());
                                                        mHandler.sendEmptyMessage(STATUS_DOWNLOADING);//下载文件成功之后，开始解压zip文件，必要时可以考虑将此状态分开；
                                                    } else {
                                                        mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);//下载文件失败
                                                    }
                                                }

                                                @Override
                                                public void onDownloadError(Exception exception) {
                                                    mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);//下载文件失败
                                                }
                                            });
                                            downloader.download();
                                        } else {
                                            // The resources already match the server, so the
                                            // handler decides whether to open the upgrade page now
                                            // or mark it as pending.
                                            Message message = handler.obtainMessage();
                                            message.what = UpdateUtils.UPDATE_CLIENT_WITH_RESOURCE;
                                            message.sendToTarget();
                                        }
                                    } else if (fromWhere == UPGRADE_FROM_SETTING) {//从设置页面；检查到需要安装新的apk版本
                                        // The settings page gets a confirm dialog instead of the
                                        // web page.
                                        Message message = handler.obtainMessage();
                                        message.what = UpdateUtils.UPDATE_CLIENT;
                                        message.sendToTarget();
                                    }
                                }
                            } else {
                                if (needShowToast) {
                                    handler.obtainMessage(ALREADY_NEW_VERSION, "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\uff01").sendToTarget();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // Network or request errors are shown only when the caller asked for toasts.
                if (needShowToast) {
                    handler.obtainMessage(FAILUE, "\u7f51\u7edc\u5f02\u5e38\uff01").sendToTarget();
                }
            }
        });
    }

    //下载zip文件
    public void downloadZip() {
        // Runs only when the in-memory resource code equals the stored server code, e.g. 13 and
        // 13. It then fetches mResourceUrl from the last check again; any other pair does nothing.
        int serverVersion = getServerVersionCodeFromSP();
        if (mLocalResourceVersionCode == serverVersion) {
            saveIsNeedPromptToSP(0);//不需要弹框
            mHandler.sendEmptyMessage(STATUS_DOWNLOADING);

            File tempFile = new File(getResourceZipPath() + "resource.zip");

            if (tempFile.exists()) {
                tempFile.delete();
            }

            final HopeHttpDownload downloader = new HopeHttpDownload(mResourceUrl, tempFile.getParent(), tempFile.getName(), new HopeHttpDownload.Listener() {

                @Override
                public void onDownloaded(File f) {
                    if (f.exists()) {
                        LogUtils.d(TAG, "onDownloaded: " + f.getPath());
                        UnZipTaskStart(getResourceZipPath() + "resource.zip", getResourceZipPath());
                        mHandler.sendEmptyMessage(STATUS_DOWNLOADING);//下载文件成功之后，开始解压zip文件，必要时可以考虑将此状态分开；
                    } else {
                        mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);//下载文件失败
                    }
                }

                @Override
                public void onDownloadError(Exception exception) {
                    mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);//下载文件失败
                }
            });
            downloader.download();
        }
    }

    /**
     * Returns true only when the local resource code is below the given code. In that case it
     * first removes the entire drametro_resource tree so the new zip unpacks into an empty folder.
     */
    private boolean isNeedDownloadZip(int serverVersionCode) {
        boolean result = false;
        if (mLocalResourceVersionCode != serverVersionCode && mLocalResourceVersionCode < serverVersionCode) {
            String unzipPath = AppCtx.getInstance().getDefaultRootPath() + File.separator + "drametro_resource" + File.separator;
            deleteAllFiles(unzipPath);
            result = true;
        }
        return result;
    }

    /**
     * Needs an Activity to start the page for a result; any other Context makes this a no-op. It
     * also returns without acting when the response fields are unusable or no user name is set.
     */
    public static void popUpgradePrompt(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            LogUtils.d(TAG, "popUpgradePrompt local resource address url: " + getLocalAddressUrl());
            LogUtils.d(TAG, "popUpgradePrompt file type: " + mFileType);
            LogUtils.d(TAG, "popUpgradePrompt version url: " + mVersionUrl);
            // Android's optString turns a JSON null into the text "null", which is why that
            // literal is checked along with emptiness.
            if (TextUtils.isEmpty(mVersionUrl) || mFileType.isEmpty() || "null".equals(mVersionUrl) || "null".equals(mFileType)) {
                LogUtils.d(TAG, "interface return data error!");
                return;
            }
            LogUtils.d(TAG, AppCtx.getInstance().mAccountInfo.getUserName());
            if (TextUtils.isEmpty(AppCtx.getInstance().mAccountInfo.getUserName())) {
                return;
            }

            // Cleared before the page opens, so later UPDATE_CLIENT_WITH_RESOURCE messages do not
            // open it a second time.
            HomeNewActivity.mIsNeedShowPrompt = false;
            Intent intent = new Intent();
            intent.setClass(activity, UserUpgradeWebActivity.class);
            intent.putExtra("versionUrl", mVersionUrl);
            intent.putExtra("fileType", mFileType);
            // read as a String by the upgrade page, as the update dialog passes it to ApkDownLoad
            intent.putExtra("versionCode", String.valueOf(mServerVersionCode));
            intent.putExtra("url", getLocalAddressUrl());
            // The result comes back to the caller's onActivityResult under
            // HomeNewActivity.REQUEST_CODE_USER_UPGRADE.
            activity.startActivityForResult(intent, HomeNewActivity.REQUEST_CODE_USER_UPGRADE);
        }

    }

    /**
     * Built on the static ctx from checkNewVersion, so the dialog attaches to that context. Only
     * the settings path posts UPDATE_CLIENT, which is what leads here.
     */
    protected static void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("\u7248\u672c\u5347\u7ea7");
        builder.setMessage("\u5b9d\u8d1d\u4f73-\u56ed\u4e01\u53c8\u6709\u65b0\u7248\u672c\u53d1\u5e03\u4e86\uff0c\u8d76\u5feb\u66f4\u65b0\u5427");
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();

            }
        });

        builder.setPositiveButton("\u5347\u7ea7", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                // apk 文件
                if (mFileType.equals("0")) {
                    // The download gets the application context instead of the dialog's context,
                    // and the server code as a String.
                    new ApkDownLoad(ctx.getApplicationContext(), mVersionUrl, "\u5b9d\u8d1d\u4f73-\u56ed\u4e01", "\u7248\u672c\u5347\u7ea7", String.valueOf(mServerVersionCode)).execute();
                    // 补丁文件
                } else if (mFileType.equals("1")) {
                    new PatchDownLoad(ctx.getApplicationContext(), mVersionUrl, "\u5b9d\u8d1d\u4f73-\u56ed\u4e01", "\u7248\u672c\u5347\u7ea7", String.valueOf(mServerVersionCode)).execute();
                }
                // Dismissed after the download has been started; a file type other than "0" or "1"
                // only closes the dialog.
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        dialog.show();
    }

    /**
     * Compares the in-memory fields, so the answer reflects the last check or unzip in this
     * process, not the stored preference values.
     */
    public boolean isLocalResourceVersionLatest() {
        if (mLocalResourceVersionCode == mServerVersionCode)
            return true;

        return false;
    }

    /**
     * 执行安装
     */
    public void installApk(Context context, File aFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(aFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 获取zip资源路径，不存在时创建
     */
    private static String getResourceZipPath() {
        // createDir runs on every call, so callers always get an existing directory even right
        // after deleteAllFiles removed it.
        String resourcePath = AppCtx.getInstance().getDefaultRootPath() + File.separator + "drametro_resource" + File.separator;
        createDir(resourcePath);

        return resourcePath;
    }

    /**
     * 创建目录
     * @param fileDir
     */
    private static void createDir(String fileDir) {
        File destDir = new File(fileDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * Extracts into resource/<stored server code>/, the same layout getLocalAddressUrl and
     * isLocalHtmlExist read. executeParallel runs the task on the shared thread pool, not the
     * serial executor.
     */
    public void UnZipTaskStart(String filePathWithZip, String resourcePath) {
        UnZipTask unzip = new UnZipTask(filePathWithZip, resourcePath + "resource" + File.separator + getServerVersionCodeFromSP() + File.separator);
        AsyncTaskCompat.executeParallel(unzip);//后台异步解压
    }

    /**
     * doInBackground returns null on success or the exception text on failure. onPostExecute acts
     * only on null, because failures were already reported from the background thread.
     */
    private class UnZipTask extends AsyncTask<String, Integer, String> {
        private String zipFile = "";
        private String resourcePath = "";

        public UnZipTask(String zipFile, String unzipPath) {
            this.zipFile = zipFile;
            this.resourcePath = unzipPath;

            createDir(resourcePath);
        }


        @Override
        protected String doInBackground(String... params) {
            //把zip文件解压到该路径
            try {
                // Sent from the worker thread; Handler delivers it on the thread that owns
                // mHandler.
                mHandler.sendEmptyMessage(STATUS_UNZIPING);
                unZipFolder(zipFile, resourcePath);
                LogUtils.d(TAG, "unzip path: " + resourcePath);
                //删除.zip文件
                deleteAllFiles(zipFile);
            } catch (Exception e) {
                // Any exception from extraction or from deleting the zip ends here, so a failed
                // delete also counts as a failed unzip.
                mHandler.sendEmptyMessage(STATUS_UNZIP_FAILURE);
                e.printStackTrace();
                return String.valueOf(e);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task reports the same failure code as a failed extraction.
            mHandler.sendEmptyMessage(STATUS_UNZIP_FAILURE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                return;
            }
            mHandler.sendEmptyMessage(STATUS_UNZIP_SUCCESS);
            // On success the server code becomes the resource version in memory and in
            // preferences. The prompt flag is set before the message is posted, so the handler
            // sees it when it handles UPDATE_CLIENT_WITH_RESOURCE.
            mLocalResourceVersionCode = mServerVersionCode;
            UpdateUtils.saveLocalZipVersionToSP(mLocalResourceVersionCode);
            HomeNewActivity.mIsNeedShowPrompt = true;

            Message message = handler.obtainMessage();
            message.what = UpdateUtils.UPDATE_CLIENT_WITH_RESOURCE;
            message.sendToTarget();
        }
    }

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString zip的名称
     * @throws IOException
     */
    private void unZipFolder(String zipFileString, String outPathString) throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            String szName = "";
            // The trailing separator makes the prefix test exact, e.g. output ".../13/" does not
            // match a target of ".../13x/a".
            String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                File file = new File(outPathString + File.separator + szName);
                // 跳过指向解压目录之外的条目
                if (!file.getCanonicalPath().startsWith(outCanonicalPath)) {
                    // Entries such as "../a.txt" resolve outside the output folder and are skipped
                    // without an error.
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    //outPathString是最外层文件路径；szName是资源文件名
                    File path = new File(file.getParent());
                    // Parent folders are created here, because a file entry may come before its
                    // directory entry or the archive may have none.
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // FileOutputStream truncates any existing file, so a file already present is
                    // overwritten.
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // Copies 1024 bytes at a time. read returns -1 at the end of the current
                        // entry, and getNextEntry then moves to the next one.
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            // Closes the archive even when an entry fails, and the exception still reaches
            // UnZipTask.
            inZip.close();
        }
    }

    /**
     * 删除某个路径及其下的所有文件和文件夹
     */
    private void deleteAllFiles(String root) {
        // Takes a path string and deletes the file or folder tree it names.
        File file = new File(root);
        deleteAllFiles(file);
    }

    //删除文件
    private void deleteAllFiles(File root) {
        // listFiles returns null for a plain file or a missing path, so such a root is simply
        // deleted. File.delete reports failure by returning false rather than throwing, so failed
        // deletes pass silently.
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (f.exists()) {
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        try {
            root.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String getLocalAddressUrl() {
        // Uses the in-memory server code, while isLocalHtmlExist uses the stored one; the two
        // differ until a check runs in the current process.
        return UPGRADE_H5_URL + mServerVersionCode + File.separator + "index.html";
    }

    public static boolean isLocalHtmlExist() {
        String htmlAddress = "";
        // Checks the folder UnZipTaskStart extracts into for the stored server code, e.g.
        // ".../resource/13/index.html".
        htmlAddress = UPGRADE_H5_HTML + UpdateUtils.getServerVersionCodeFromSP() + File.separator + "index.html";
        File file = new File(htmlAddress);
        return file.exists();
    }

    /**
     * 保存本地zip资源版本号
     */

    public static void saveLocalZipVersionToSP(int zipVersionCode) {
        // Each setter writes one key through commitSharedPreferences, and all values are stored as
        // strings.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("zip_version_code", String.valueOf(zipVersionCode));
        BaseAppCtx.getBaseInstance().commitSharedPreferences(dataMap);
    }

    public static int getLocalZipVersionFromSP() {
        // The value is written only from an int via String.valueOf, so parseInt gets a number; a
        // missing key reads as "0".
        String zipVersion = BaseAppCtx.getBaseInstance().getSharedPrefencesValue("zip_version_code", "0");
        return Integer.parseInt(zipVersion);
    }

    public static void saveIsNeedPromptToSP(int isNeedPrompt) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("is_need_prompt", String.valueOf(isNeedPrompt));
        BaseAppCtx.getBaseInstance().commitSharedPreferences(dataMap);
    }

    /*
     * @return 处理后是否要显示弹框 0：否，1：是
     */
    public static int getIsNeedPromptFromSP() {
        // A missing key reads as 0, meaning no pending prompt.
        String isNeedPrompt = BaseAppCtx.getBaseInstance().getSharedPrefencesValue("is_need_prompt", "0");
        return Integer.parseInt(isNeedPrompt);
    }

    public static void saveServerVersionCodeToSP(int serverVersionCode) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("server_version_code", String.valueOf(serverVersionCode));
        BaseAppCtx.getBaseInstance().commitSharedPreferences(dataMap);
    }

    public static int getServerVersionCodeFromSP() {
        // Returns 0 until a check has succeeded at least once.
        String serverVersionCode = BaseAppCtx.getBaseInstance().getSharedPrefencesValue("server_version_code", "0");
        return Integer.parseInt(serverVersionCode);
    }

    /**
     * Looks only at the top activity of the most recent task. A missing entry counts as not on the
     * main page.
     */
    public static boolean isMainPage(Context context) {
        boolean result = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
        if (info != null && info.topActivity != null) {
            String className = info.topActivity.getShortClassName();
            // getShortClassName gives the name relative to the package with a leading dot, so this
            // matches only HomeNewActivity inside this package.
            if (!".biz.home.activities.HomeNewActivity".equals(className)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

}

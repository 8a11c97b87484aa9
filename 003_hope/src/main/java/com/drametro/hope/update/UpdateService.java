/*
 * Runs as a sticky foreground service that keeps an updater app and the com.drametro.hope package
 * up to date on a device driven through adb shell commands. On creation it removes the packages
 * named update_1 to update_3 on a background thread. It then checks an update server whenever the
 * network comes back and every hour after the first hour. After a delay it opens an update socket
 * service. Each check compares the server's version number with locally read version codes held in
 * three fields; a newer package is downloaded into the receive folder and passed to onReceived as
 * a self-made UPDATE install message. Socket requests take the same path: onReceived answers
 * version queries, and on a worker thread installs APKs or resource packages, replies over the
 * socket and restarts the installed component. File transfer callbacks drive the launcher progress
 * activity through its static Handler, starting that activity when a launcher APK begins to
 * arrive.
 */
package com.drametro.hope.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drametro.hope.common.log.LogcatManager;
import com.drametro.hope.common.log.StartLogcatScreenActivity;
import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.net.http.HttpDownload;
import com.drametro.hope.common.net.socket.ESocketServiceType;
import com.drametro.hope.common.net.socket.ISocketConsumer;
import com.drametro.hope.common.net.socket.SocketService;
import com.drametro.hope.common.utils.Api;
import com.drametro.hope.common.utils.Track;
import com.drametro.hope.common.utils.Util;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ISocketConsumer so the SocketService created in onCreate delivers connection, message
 * and file transfer events here. The three version fields are written by the scheduler thread, the
 * network callback and onReceived without any locking.
 */
public class UpdateService extends Service implements ISocketConsumer {
    private static final String TAG = UpdateService.class.getName();

    public static final int NOTIFICATION_ID = 1;
    /**
     * Computed once, when the class loads. HTTP downloads are saved here, the socket service is
     * told to store received files here, and resolveReceivedFile only accepts names that resolve
     * inside this folder.
     */
    private static final String DEFAULT_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "drametro" + File.separator + "received";

    private Api api;
    private SocketService service;
    /**
     * Used only for the delayed socket start, so that onDestroy can cancel a start that has not
     * run yet by clearing every callback on it.
     */
    private final Handler startHandler = new Handler();

    /**
     * All three stay 0 until initCurrentVersionCode runs. A current launcher or updater code of 0
     * makes checkLauncher or checkUpdater skip the download, so a missing version never triggers
     * an install.
     */
    private int currentUpdaterVersionCode = 0;
    private int currentLauncherVersionCode = 0;
    private int currentResourceVersionCode = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        if(Util.isDebug())  {
            LogcatManager.getInstance().start();
        }
        Track.i(TAG, "UpdateService create.");

        // The adb cleanup runs on its own thread, so onCreate returns without waiting for those
        // shell commands.
        killOldUpdateApp();

        Notification notification = new Notification(R.drawable.icon, getString(R.string.notification_content), System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, StartLogcatScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, getText(R.string.app_name), getText(R.string.notification_content), pendingIntent);
        // The notification opens StartLogcatScreenActivity when tapped, and startForeground ties
        // it to this service under NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, notification);

        // Versions are read before any check. The hourly schedule first fires an hour after
        // creation, so until then only a network-available event triggers a check.
        initCurrentVersionCode();

        registerNetworkChangedReceiver();
        api = new Api(this);
        checkUpdateRegularly();

        // setting hope.update.delay: the wait in ms before the sockets open (default 10 s)
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The socket service is obtained as the UPDATE type with this service as its
                    // consumer. The received-file path is set before startService, and it is the
                    // same folder that resolveReceivedFile checks against.
                    service = SocketService.getInstance( UpdateService.this, ESocketServiceType.UPDATE );
                    service.setReceivedFilePath(DEFAULT_DOWNLOAD_PATH);
                    service.startService();
                } catch (IOException e) {
                    // On failure the exception is only logged and service stays null; onDestroy's
                    // null check then skips stopService.
                    Track.e(TAG, e.getMessage(), e);
                }
            }
        }, Long.getLong("hope.update.delay", 10000));
    }

    /**
     * Reads the installed version codes of this app's own package, of the com.drametro.hope
     * package, and of the extended resource. It runs before every check and every version query,
     * so an install made since the last read is reflected.
     */
    private void initCurrentVersionCode() {
        currentUpdaterVersionCode = Util.getVersionCode(this, getPackageName());
        currentLauncherVersionCode = Util.getVersionCode(this, "com.drametro.hope");
        currentResourceVersionCode = ExtendResourceTool.getVersionCode();
    }

    /**
     * When the network becomes available, versions are refreshed and both server checks run at
     * once; a loss of network only logs the event.
     */
    private void registerNetworkChangedReceiver() {
        NetworkChangedReceiver receiver = new NetworkChangedReceiver();
        receiver.registerReceiver(this, new NetworkChangedReceiver.OnNetworkChanged(){
            @Override
            public void onNetworkAvailable(boolean available) {
                Log.i(TAG, "onNetworkAvailable available = " + available);
                if (available){
                    initCurrentVersionCode();
                    checkLauncher();
                    checkUpdater();
                }
            }
        });
    }

    /**
     * Schedules a single-thread executor: the first run comes one hour after scheduling and later
     * runs follow hourly. Exceptions are caught inside the task because scheduleAtFixedRate
     * cancels all further runs once a run throws.
     */
    private void checkUpdateRegularly() {
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    initCurrentVersionCode();
                    checkLauncher();
                    checkUpdater();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        };
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(runnable, 1, 1, TimeUnit.HOURS); // every hour
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; callers reach it only through the
        // socket messages.
        return null;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // Drops the pending delayed socket start, so that a service destroyed within the delay
        // never opens a socket afterward.
        startHandler.removeCallbacksAndMessages(null);
        if (service != null) {
            service.stopService();
        }

        Track.i(TAG, "UpdateService destroy.");

        if(Util.isDebug())  {
            LogcatManager.getInstance().stop();
        }


        super.onDestroy();
    }

    @Override
    public void onConnected() {
        Track.i(TAG, "Socket for the message service connected.");
    }

    @Override
    public void onDisconnected() {
        Track.i(TAG, "Socket for the message service disconnected.");
    }

    @Override
    public void onReceived(final Message message) {
        Track.i(TAG, "Received message: " + message.getMessage());
        try {
            // Only commands that ECommand recognises are dispatched. A message whose command and
            // request command are both unknown reaches NOTREACHED. A message with an unknown
            // command but a known request command falls through without action.
            if (ECommand.isValid(message.getCommand())){
                switch (ECommand.valueOf(message.getCommand())){
                    case UPDATE_CHECK_VERSION: {
                        // Versions are re-read so the reply covers installs since the last check.
                        // The response is created from the request, and its data holds
                        // updater_version, launcher_version and resource_version.
                        initCurrentVersionCode();
                        Message response = Message.createResponseMessage(message);
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("updater_version", currentUpdaterVersionCode);
                        dataObj.put("launcher_version", currentLauncherVersionCode);
                        dataObj.put("resource_version", currentResourceVersionCode);
                        response.setDataObj(dataObj);
                        service.send(response);
                    } break;

                    case UPDATE: {
                        // The install work runs on a fresh thread because it runs adb commands and
                        // sleeps. Exceptions on this thread are only logged, and on those paths no
                        // reply is sent to the requester.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The file parameter is a name relative to the download
                                    // folder. A name that resolves outside that folder throws
                                    // IOException here, which the catch below logs, so nothing is
                                    // installed and no reply is sent.
                                    String action = (String) message.getParam("action");
                                    String filePath = resolveReceivedFile(message.getParam("file"));
                                    // A resource update is applied and acknowledged only for the
                                    // single appid compared below. Any other appid gets no update
                                    // and no reply.
                                    if (action.equals("update_resource")){
                                        Object appId = message.getParam("appid");
                                        if (appId.equals("7AFA242F-EDA3-4806-BE9F-69E2060FA6FF")){
                                            ExtendResourceTool.updateExtendResource(filePath);
                                            Message response = Message.createResponseMessage(message);
                                            try {
                                                service.send(response);
                                            } catch (SocketException e) {
                                                Track.e(TAG, e.getMessage(), e);
                                            }
                                        }
                                    } else if (action.equals("install")){
                                        File packageFile = new File(filePath);
                                        // The package name comes from the APK file itself. It
                                        // decides which package the success branch restarts, and a
                                        // null or empty name makes install return false, which
                                        // leads to the failure branch.
                                        String packageName = Util.getPackageName(UpdateService.this, packageFile);

                                        // The progress activity is told that the install has
                                        // started before adb runs, so it can show that state
                                        // during the install.
                                        onApkInstallStart();
                                        if (install(filePath, packageName)) {
                                            Message response = Message.createResponseMessage(message);
                                            try {
                                                service.send(response);
                                            } catch (SocketException e) {
                                                Track.e(TAG, e.getMessage(), e);
                                            }

                                            // This appid is the one checkLauncher queries. After
                                            // acknowledging, the progress activity gets a success
                                            // message, and one second later MainActivity of the
                                            // installed package is started through adb and the
                                            // activity is asked to close. Both messages are sent
                                            // only when the package is com.drametro.hope and a
                                            // Handler is published.
                                            if ("855650E5-CE96-4C42-86C3-292BD17644D9".equals(message.getParam("appid"))) {
                                                Track.i(TAG, "start activity");
                                                Handler handler = LauncherUpdateProgressActivity.getHandler();
                                                if (handler != null && packageName.equalsIgnoreCase("com.drametro.hope")) {
                                                    android.os.Message msg = new android.os.Message();
                                                    msg.what = LauncherUpdateProgressActivity.MSG_LAUNCHER_INSTALL_SUCCESS;
                                                    handler.sendMessage(msg);
                                                }
                                                Thread.sleep(1000);
                                                String activityName = "com.drametro.hope.launcher.activity.MainActivity"; // the launcher's home
                                                launchActivity(packageName, activityName);

                                                // The Handler is fetched again because the activity
                                                // may have appeared or gone during the one-second
                                                // sleep and the launch.
                                                handler = LauncherUpdateProgressActivity.getHandler();
                                                if (handler != null && packageName.equalsIgnoreCase("com.drametro.hope")) {
                                                    android.os.Message msg = new android.os.Message();
                                                    msg.what = LauncherUpdateProgressActivity.MSG_ACTIVITY_CLOSE;
                                                    handler.sendMessage(msg);
                                                }

                                            } else if ("2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4".equals(message.getParam("appid"))) {
                                                // This appid is the one checkUpdater queries. Both
                                                // services are started in the package read from the
                                                // APK, so the newly installed updater runs its own
                                                // UpdateService and ApkBlockService.
                                                Track.i(TAG, "start service");
                                                String updaterServiceName = "com.drametro.hope.update.UpdateService";
                                                launchService(packageName, updaterServiceName);

                                                String blockServiceName = "com.drametro.hope.update.ApkBlockService";
                                                launchService(packageName, blockServiceName); // a service, not an activity
                                            }
                                        } else {
                                            // On failure the reply carries result status 1. The
                                            // progress activity gets a failure message and then a
                                            // close message one second later. Unlike the success
                                            // branch, this happens for any appid or package name.
                                            Message response = Message.createResponseMessage(message);
                                            response.setResultStatus(1);
                                            response.setResultMessage("some error...");
                                            service.send(response);

                                            Handler handler = LauncherUpdateProgressActivity.getHandler();
                                            if (handler != null){
                                                android.os.Message msg = new android.os.Message();
                                                msg.what = LauncherUpdateProgressActivity.MSG_LAUNCHER_INSTALL_FAILED;
                                                handler.sendMessage(msg);
                                            }

                                            Thread.sleep(1000);

                                            handler = LauncherUpdateProgressActivity.getHandler();
                                            if (handler != null){
                                                android.os.Message msg = new android.os.Message();
                                                msg.what = LauncherUpdateProgressActivity.MSG_ACTIVITY_CLOSE;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    Track.e(TAG, e.getMessage(), e);
                                } catch (IOException e) {
                                    Track.e(TAG, e.getMessage(), e);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } break;

                    default: break;
                }
            } else if (!ECommand.isValid(message.getRequestCommand())){
                // Reached only when neither the command nor the request command is one ECommand
                // knows.
                Util.NOTREACHED();
            }

        } catch (JSONException e) {
            Track.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Track.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Canonicalising both paths resolves ".." and symbolic links before the prefix test, and
     * adding the separator to the prefix rejects the folder itself and a sibling such as
     * "received2". For example, "a/../b.apk" becomes base/b.apk and is accepted, while "../x.apk"
     * resolves beside the folder and throws. A null name becomes the text "null", which is a file
     * name inside the folder.
     */
    private static String resolveReceivedFile(Object name) throws IOException {
        File base = new File(DEFAULT_DOWNLOAD_PATH).getCanonicalFile();
        File file = new File(base, String.valueOf(name)).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("File is outside of the download folder: " + name);
        }
        return file.getPath();
    }

    /**
     * Sends the install-start message only if the progress activity has published its Handler;
     * otherwise nothing is sent.
     */
    private void onApkInstallStart() {
        Handler handler = LauncherUpdateProgressActivity.getHandler();
        if (handler != null){
            android.os.Message message = new android.os.Message();
            message.what = LauncherUpdateProgressActivity.MSG_LAUNCHER_INSTALL_START;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFileReceived(Message message) {
        Track.i(TAG, "Received file: " + message.getMessage());

        // Tells the progress activity the file arrived, then acknowledges the sender. Install is a
        // separate UPDATE request that names the file.
        Handler handler = LauncherUpdateProgressActivity.getHandler();
        if (handler != null) {
            handler.sendEmptyMessage(LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_SUCCESS);
        }

        try {
            Message response = Message.createResponseMessage(message);
            service.send(response);
        } catch (SocketException e) {
            Track.e(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Track.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Treats a file description as a launcher APK if it contains the launcher appid or the text
     * hope_launcher_raw_ anywhere. For example, a name of hope_launcher_raw_12.apk matches.
     */
    private boolean isLauncherApk(String apkFileInfo) {
        return apkFileInfo.contains("855650E5-CE96-4C42-86C3-292BD17644D9") ||
                apkFileInfo.contains("hope_launcher_raw_");
    }

    /**
     * arg1 carries the bytes received so far and arg2 the total; onFileReceiveStart sends 0 and 0
     * to reset the display.
     */
    private void sendLauncherApkFileReceiveProgressMessage(int received, int total) {
        Handler handler = LauncherUpdateProgressActivity.getHandler();
        if (handler != null) {
            android.os.Message message = new android.os.Message();
            message.what = LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_PROGRESS;
            message.arg1 = received;
            message.arg2 = total;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFileReceiveFailed(Message message) {
        Track.i(TAG, "onFileReceiveFailed:" + message);
        Handler handler = LauncherUpdateProgressActivity.getHandler();
        if (handler != null){
            handler.sendEmptyMessage(LauncherUpdateProgressActivity.MSG_FILE_RECEIVE_FAILED);
        }
    }

    @Override
    public void onFileReceiveProgress(Message message) {
        Track.i(TAG, "onFileReceiveProgress:" + message);
        // The parameter keys are the ones the sender uses. Both values are read as long and
        // narrowed to int for the Message args, so sizes above 2147483647 bytes wrap when
        // narrowed.
        long received = (long)message.getParam("receviced_size");
        long total = (long)message.getParam("size");

        sendLauncherApkFileReceiveProgressMessage((int)received, (int)total);
    }

    @Override
    public void onFileReceiveStart(Message message) {
        Track.i(TAG, "onFileReceiveStart:" + message);
        // Progress is shown only for launcher APKs. The activity is started only when no Handler
        // is published, and FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
        // context.
        String fileName = (String)message.getParam("file");

        if (isLauncherApk(fileName)) {
            Handler handler = LauncherUpdateProgressActivity.getHandler();
            if (handler == null) {
                Intent activity = new Intent(this, LauncherUpdateProgressActivity.class);
                activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(activity);
            }
            // This reset reaches the activity only once it has published its Handler, so right
            // after startActivity it is not delivered.
            sendLauncherApkFileReceiveProgressMessage( 0, 0 );
        }
    }

    /**
     * Runs "adb devices" and returns true as soon as one output line contains the given text and
     * does not contain "offline". For example, the line "emulator-5554 device" matches "emulator",
     * while "emulator-5554 offline" does not.
     */
    private boolean checkDevice(String simulator) throws IOException {
        String devices = Util.exec("adb devices");
        String[] deviceArr = devices.split("\n");
        for (String device : deviceArr){
            if (device.contains(simulator) && !device.contains("offline")){
                return true;
            }
        }
        return false;
    }

    /**
     * Installs only after adb reports an online emulator. If none is seen, the adb server is
     * killed once and the check is repeated, since the next adb command starts a new server. -r
     * lets the install replace an existing package, and success is matched in either case. On a
     * certificate mismatch the call recurses only when the uninstall output reports success. For
     * example, a mismatch followed by a successful uninstall and then a successful install returns
     * true.
     */
    private boolean install(String apkPath, String packageName) throws IOException {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        boolean result = false;
        if (!checkDevice("emulator")) {
            Track.i(TAG, "checkDevice failed. !! -1");
            Util.exec("adb kill-server");
            if (!checkDevice("emulator")) {
                Track.i(TAG, "checkDevice failed. !! -2");
                return result;
            }
        }

        String data = Util.exec("adb install -r " + apkPath);
        if (data.contains("success") || data.contains("Success")) {
            result = true;

        } else if (data.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
            // signature changed: remove the installed package and try again
            data = Util.exec("adb uninstall " + packageName);
            if (data.contains("Success") || data.contains("success")) {
                result = install(apkPath, packageName);
            }
        }
        return result;
    }

    private void uninstall(String packageName) throws IOException {
        Util.exec("adb uninstall "+ packageName);
    }

    /**
     * Returns silently on a null argument. Otherwise it asks the activity manager, through adb
     * shell, to start the component given as package/activity.
     */
    private void launchActivity(String packageName, String activityName) throws IOException {
        if (packageName == null || activityName == null) {
            return;
        }
        Util.exec("adb shell am start -n " + packageName + "/" + activityName);
    }

    /**
     * Same as launchActivity, but uses am startservice so the component is started as a service.
     */
    private void launchService(String packageName, String serviceName) throws IOException {
        if (packageName == null || serviceName == null) {
            return;
        }
        Util.exec("adb shell am startservice -n " + packageName + "/" + serviceName);
    }

    /**
     * Requests the updater's entry from the update server. Each URL ends in the current time in
     * milliseconds, so no two requests share a URL. The reply must have result.status 0, and
     * data.<appid>.version must exceed a nonzero installed updater version before the codebase URL
     * is downloaded into the receive folder.
     */
    private void checkUpdater() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                if (result == null || result.optInt("status") != 0) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                data = data.optJSONObject("2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
                int version = data.optInt("version", 0);
                if (currentUpdaterVersionCode > 0 && currentUpdaterVersionCode < version) {
                    String codebase = data.optString("codebase");
                    Track.i(TAG, "updater url = " + codebase);
                    HttpDownload download = new HttpDownload(codebase, DEFAULT_DOWNLOAD_PATH, null, new HttpDownload.Listener() {
                        @Override
                        public void onDownloaded(File file) {
                            Track.i(TAG, "download finish: " + file.getName());
                            try {
                                // The downloaded file is handed on by its name only, which
                                // onReceived resolves against the download folder. The appid is
                                // set only when the file exists, and without it the install still
                                // runs but no service is started afterward. onReceived then does
                                // the install on its own thread.
                                Message message = Message.createRequestMessage(ECommand.UPDATE);
                                if (file.exists()) {
                                    message.setParam("appid", "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4");
                                }
                                message.setParam("file", file.getName());
                                message.setParam("action", "install");
                                UpdateService.this.onReceived(message);
                            } catch (JSONException e) {
                                Track.e(TAG, e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onDownloadError(Exception e) {
                            Track.e(TAG, e.getMessage(), e);
                        }
                    });
                    Track.i(TAG, "Start download the file:" + codebase);
                    download.download();
                }
            }
        };
        Response.ErrorListener errLisenter = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Track.e(TAG, error.getMessage(), error);
            }
        };

        String query = Api.UPDATE_URL + "2A882E39-4DAC-435C-8BDF-00B0CBC2BEB4" + "&" + (new Date()).getTime();
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, query, null, listener, errLisenter);
        api.request(request);
    }

    /**
     * Mirrors checkUpdater for the launcher appid, comparing against currentLauncherVersionCode. A
     * successful download is installed through onReceived, which afterward starts the launcher's
     * MainActivity.
     */
    private void checkLauncher() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                if (result == null || result.optInt("status") != 0) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                data = data.optJSONObject("855650E5-CE96-4C42-86C3-292BD17644D9");
                int version = data.optInt("version", 0);
                if (currentLauncherVersionCode > 0 && currentLauncherVersionCode < version) {
                    final String codebase = data.optString("codebase");
                    Track.i(TAG, "launcher url = " + codebase);
                    HttpDownload download = new HttpDownload(codebase, DEFAULT_DOWNLOAD_PATH, null, new HttpDownload.Listener() {
                        @Override
                        public void onDownloaded(File file) {
                            Track.i(TAG, "download finish: " + file.getName());
                            try {
                                Message message = Message.createRequestMessage(ECommand.UPDATE);
                                if (file.exists()) {
                                    message.setParam("appid", "855650E5-CE96-4C42-86C3-292BD17644D9");
                                }
                                message.setParam("file", file.getName());
                                message.setParam("action", "install");
                                UpdateService.this.onReceived(message);
                            } catch (JSONException e) {
                                Track.e(TAG, e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onDownloadError(Exception e) {
                            Track.e(TAG, e.getMessage(), e);
                        }
                    });
                    Track.i(TAG, "Start download the file:" + codebase);
                    download.download();
                }
            }
        };
        Response.ErrorListener errLisenter = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Track.e(TAG, error.getMessage(), error);
            }
        };

        String query = Api.UPDATE_URL + "855650E5-CE96-4C42-86C3-292BD17644D9" + "&" + (new Date()).getTime();
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, query, null, listener, errLisenter);
        api.request(request);
    }

    /**
     * On a background thread, remounts through adb. Then for each of update_1, update_2 and
     * update_3 it stops the UpdateService, kills the app, force-stops it and uninstalls it, in
     * that order. Any process still named with the update_ prefix is killed by pid, and leftover
     * hope_box_update APK files are deleted from the system and data app folders. An IOException
     * at any step abandons all remaining steps.
     */
    private void killOldUpdateApp() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Util.exec("adb remount");

                    Util.exec("adb shell am stopservice com.drametro.hope.update_1/com.drametro.hope.update.UpdateService");
                    Util.exec("adb shell am kill com.drametro.hope.update_1");
                    Util.exec("adb shell am force-stop com.drametro.hope.update_1");
                    Util.exec("adb uninstall com.drametro.hope.update_1");

                    Util.exec("adb shell am stopservice com.drametro.hope.update_2/com.drametro.hope.update.UpdateService");
                    Util.exec("adb shell am kill com.drametro.hope.update_2");
                    Util.exec("adb shell am force-stop com.drametro.hope.update_2");
                    Util.exec("adb uninstall com.drametro.hope.update_2");

                    Util.exec("adb shell am stopservice com.drametro.hope.update_3/com.drametro.hope.update.UpdateService");
                    Util.exec("adb shell am kill com.drametro.hope.update_3");
                    Util.exec("adb shell am force-stop com.drametro.hope.update_3");
                    Util.exec("adb uninstall com.drametro.hope.update_3");

                    String psInfo = Util.exec("adb shell ps");
                    List<String> processInfos = Arrays.asList(psInfo.split("\\n"));
                    for (String info : processInfos) {
                        if (info.contains("com.drametro.hope.update_")){
                            // second column of ps output is the pid
                            String[] tokens = info.split(" +");
                            // For example, a ps line "u0_a12 1234 56 ..." splits on runs of spaces
                            // into tokens whose index 1 is "1234".
                            String pid = tokens[1];
                            Util.exec("adb shell kill -9 " + pid);
                        }
                    }

                    // The adb remount at the top of this task is what makes /system writable for
                    // this delete.
                    Util.exec("adb shell rm /system/app/hope_box_update*.apk");
                    Util.exec("adb shell rm /data/app/hope_box_update_*.apk");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}

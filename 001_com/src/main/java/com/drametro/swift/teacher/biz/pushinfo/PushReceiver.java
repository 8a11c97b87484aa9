/*
 * Receives push-service callbacks for the teacher app and turns each pass-through text message
 * into a chain of socket-message pulls, which may end in a system notification. onTextMessage
 * starts loadSocketMessages. That method asks the socket pull service for pending messages,
 * decodes and dispatches each returned batch on a background task, records the batch ids and then
 * calls itself again, so the next request carries the ids just handled. When a pull returns no
 * messages, or once MAX_PULL_COUNT pulls have been made, doNotify parses the message's custom
 * JSON, builds a back stack from getIntent and posts notification id only when the app is not in
 * the foreground. The registration and tag callbacks only log their outcome.
 */
package com.drametro.swift.teacher.biz.pushinfo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.socket.SocketMessageHandler;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.os.AsyncTaskCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.album.activity.FlowAlbumActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.FlowCheckInActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.homework.activity.FlowHomeworkActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionActivity;
import com.drametro.swift.teacher.biz.notice.activities.FlowNoticeActivity;
import com.drametro.swift.teacher.biz.performance.activity.FMBabygoActivity;
import com.drametro.swift.teacher.biz.userimport.activities.MessageActivity;
import com.drametro.swift.teacher.content.ut.UT;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送的BroadcastReceiver
 *
 */
@SuppressWarnings("ALL")
public class PushReceiver extends XGPushBaseReceiver {

    private static final String TAG = "PushReceiver#";
    /**
     * Holds the ids recorded from the last dispatched batch; genSocketMessageIds empties it when
     * it builds the next request, so each id is sent with one later pull and then removed.
     */
    private List<String> mSocketMessageIdsList = new ArrayList<String>();
    /**
     * The count is checked before it is incremented, so after a reset the first ten calls each
     * pull and the eleventh call (count 10 >= 10) notifies and resets instead.
     */
    private final static int MAX_PULL_COUNT = 10;
    /**
     * Notification id shared by notify and cancelNotification; every post reuses it, so a new push
     * notification replaces the one already shown rather than stacking beside it.
     */
    private int id = 33;
    /**
     * Incremented once per pull request and reset to 0 only in the cap branch of
     * loadSocketMessages.
     */
    private int mSocketPullCount;

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // Both are needed, because the success branch calls getToken on message.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        String token = "";
        // An errorCode of 0 means success, and only then is the token read; here it is only
        // logged, not stored.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        LogUtils.e("abc", "errorCode===================" + errorCode + " , text = " + text + ", token = " + token);
    }

    // 取消订阅
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    // 设置tag
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        LogUtils.e("abc", "-------------------onSetTagResult----------" + text);
    }

    // 删除tag
    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        LogUtils.e("abc", "-------------------onDeleteTagResult----------" + text);
    }

    // 透传消息：先拉取socket消息，再决定是否通知
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        // No notification is posted here; doNotify runs only at the end of the pull chain started
        // by this call.
        loadSocketMessages(context, message);
    }

    /**
     * Posts a notification only when the custom content parses as a JSON object with a non-null
     * bbj_push_type and the app is not in the foreground; otherwise it only logs.
     */
    private void doNotify(Context context, XGPushTextMessage message) {
        if (context == null || message == null) {
            return;
        }
        String text = "收到消息 ： " + message.getCustomContent();
        // Sampled once per message; the notification is still built when the app is in front, and
        // only the notify call is skipped.
        boolean isRunning = isRunningForeground(context);
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            LogUtils.e("abc", "--------customContent-------" + customContent);
            try {
                JSONObject obj = new JSONObject(customContent);

                // This isNull check protects getIntent, whose getString would throw on a missing
                // key.
                if (!obj.isNull("bbj_push_type")) {

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_icon_teacher).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_teacher)).setTicker(message.getTitle()).setContentText(message.getTitle()).setContentTitle("宝贝佳").setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);

                    // Always holds at least the home intent, plus one target screen for recognized
                    // push types.
                    List<Intent> resultIntent = getIntent(context, obj);

                    // The parent stack of HomeNewActivity goes first, then the intents in list
                    // order, so pressing back from the target screen returns through the home
                    // screen.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(HomeNewActivity.class);
                    // Adds the Intents that start the Activities to the top of the stack
                    for (Intent intent : resultIntent) {
                        if (intent != null) {
                            stackBuilder.addNextIntent(intent);
                        }
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                    // PendingIntent whose extras are overwritten by the newest stack, which
                    // matches the single notification id.
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(
                                    0,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    mBuilder.setContentIntent(resultPendingIntent);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // id allows you to update the notification later on.
                    System.out.println("----- notification ----- tuisong ");
                    if (!isRunning) {
                        mNotificationManager.notify(id, mBuilder.build());
                    }
                    LogUtils.e("abc", "-------------------pushreceiver----------" + obj.optString("bbj_push_type"));
                }
            } catch (JSONException e) {
                // Malformed custom content is reported through UT.error, and no notification is
                // shown.
                UT.error(context, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes whatever notification is showing under id; nothing happens if none is posted.
     */
    public void cancelNotification(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package,
     * then checks that this app's main process is running with foreground importance.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // With no task information the app counts as not in the foreground, so doNotify will post.
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (TextUtils.isEmpty(currentPackageName) || !currentPackageName.equals(context.getPackageName())) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The process name must equal the package name exactly, so a process with a suffixed
            // name does not count as the foreground app.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && !TextUtils.isEmpty(info.processName) && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    private void loadSocketMessages(final Context context, final XGPushTextMessage message) {
        System.out.println("socket - loadSocketMessages ################################# ");
        // Cap reached: the notification is shown without a further pull and the counter starts
        // over for the next message.
        if (mSocketPullCount >= MAX_PULL_COUNT) {
            System.out.println("socket - max count ################################# " + mSocketPullCount);
            doNotify(context, message);
            mSocketPullCount = 0;
            return;
        }

        // Counted before the request is sent, so a request that never calls back still uses up one
        // of the allowed pulls.
        mSocketPullCount++;


        // Sends the auth token, the client type and the ids of the previous batch (null when there
        // are none); the callback decides whether to pull again or to notify.
        AppCtx.getInstance().getSocketPullService().pullSocketMessage(context, AppCtx.getInstance().getAuthToken(), AppCtx.getInstance().getClientType(), genSocketMessageIds(mSocketMessageIdsList), new HAppCallback<String>() {
            @Override
            public void callback(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);

                        JSONObject res = object.optJSONObject("result");
                        if (res != null) {
                            int status = res.optInt("status");
                            // Only status 0 goes on. Any other status, an empty result, a JSON
                            // error or the error callback ends the chain without calling doNotify.
                            if (status == 0) {
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    final JSONArray array = data.optJSONArray("message_list");
                                    // A non-empty message_list means more messages may be waiting,
                                    // so the batch is processed and another pull follows instead
                                    // of a notification.
                                    if (array != null && array.length() > 0) {
                                        final Map<String, List<String>> dispatcherMap = new HashMap<String, List<String>>();
                                        final ArrayList<String> ids = new ArrayList<String>();

                                        // Decoding and dispatch run off the main thread, and their
                                        // results come back through the final dispatcherMap and
                                        // ids captured by the task.
                                        AsyncTask task = new AsyncTask() {
                                            @Override
                                            protected Object doInBackground(Object[] params) {

                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject dataObj = array.optJSONObject(i);
                                                    if (dataObj != null) {
                                                        String dataValue = StringUtils.makeSafe(dataObj.optString("data"));
                                                        String typeValue = StringUtils.makeSafe(dataObj.optString("type"));
                                                        String idValue = StringUtils.makeSafe(dataObj.optString("id"));
                                                        HashMap<String, String> map = new HashMap<String, String>();
                                                        // The data field arrives Base64-encoded and is
                                                        // decoded with the platform default charset, then
                                                        // trimmed; type and id are only trimmed.
                                                        map.put("data", new String(Base64.decode(dataValue, Base64.DEFAULT)).trim());
                                                        map.put("type", typeValue.trim());
                                                        map.put("id", idValue.trim());
                                                        System.out.println("PushReceiver# pull socket is s " + map.get("data"));
                                                        // ids receives entries only through this call; they
                                                        // are queued for the next request after the task
                                                        // finishes.
                                                        SocketMessageHandler.fixDispatchMap(map, dispatcherMap, ids);
                                                    }
                                                }

                                                // All groups of this batch are dispatched together
                                                // after the loop, to the app's default websocket
                                                // dispatcher.
                                                SocketMessageHandler.doDispatch(AppCtx.getInstance().getDefaultWebsocketDispatcher(), dispatcherMap);

                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Object o) {
                                                super.onPostExecute(o);
                                                // Runs on the main thread after dispatch: the batch
                                                // ids are queued first and the next pull is started
                                                // afterwards, so pulls within one chain never
                                                // overlap.
                                                mSocketMessageIdsList.addAll(ids);
                                                loadSocketMessages(context, message);
                                            }
                                        };

                                        // executeParallel runs the task on the thread-pool
                                        // executor, and the return skips the doNotify below
                                        // because the next call in the chain will decide when to
                                        // notify.
                                        AsyncTaskCompat.executeParallel(task);
                                        return;
                                    }
                                }
                                // Reached when status is 0 but data or message_list is missing or
                                // empty; there is nothing more to pull, so the notification is
                                // handled now.
                                System.out.println("PushReceiver#socket - finally start #############################");
                                doNotify(context, message);

                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, " socket message pull error ", e);
                    }
                } else {
                    System.out.println("socket - empty ################################# ");
                }
            }

            @Override
            public void error(Exception e) {
                LogUtils.e(TAG, "", e);
            }
        });

    }


    /**
     * Returns null for an empty list; otherwise it joins the ids with the SEPRATOR_D separator and
     * clears the list. For example, [a, b] yields one string holding a and b and leaves the field
     * empty, so a second call right after returns null.
     */
    private String genSocketMessageIds(List<String> list) {
        String res = null;
        if (!CheckUtils.isEmptyList(list)) {
            // The ids are copied to an array before clear runs, since clear empties the same list
            // they are read from.
            String[] arr = list.toArray(new String[list.size()]);
            list.clear();
            res = DBStringArrayGenerSeprator.generate(DBStringArrayGenerSeprator.Seprator.SEPRATOR_D, arr);
        }
        return res;
    }


    /**
     * Builds the back stack for a push. HomeNewActivity is always first, and for recognized types
     * one target screen is appended, carrying the type as a push_type extra except for the
     * teacher-activity case. Types with no screen, such as push_recipe_content, push_app_upgrade
     * or an unknown value, return only the home intent. Throws JSONException if bbj_push_type is
     * missing.
     */
    public List<Intent> getIntent(Context ctx, JSONObject jsonObj) throws JSONException {
        String value = jsonObj.getString("bbj_push_type");

        List<Intent> intents = new ArrayList<Intent>();//通过Intent包装
        Intent intentHome = new Intent(ctx, HomeNewActivity.class);
        intents.add(intentHome);
        if (value.equals("push_notice_content")) {
            Intent intent = new Intent();
            intent.setClass(ctx, FlowNoticeActivity.class);
            intent.putExtra("push_type", value);

            intents.add(intent);

        } else if (value.equals("push_album_content")) {
            Intent intent = new Intent();
            intent.setClass(ctx, FlowAlbumActivity.class);
            intent.putExtra("push_type", value);
            intents.add(intent);
        } else if (value.equals("push_behavior_flower")) {
            // This type and push_behavior_weekstar open the same screen; only the push_type extra
            // tells them apart.
            Intent intent = new Intent();
            intent.setClass(ctx, FMBabygoActivity.class);
            intent.putExtra("push_type", value);
            intents.add(intent);
        } else if (value.equals("push_behavior_weekstar")) {
            Intent intent = new Intent();
            intent.setClass(ctx, FMBabygoActivity.class);
            intent.putExtra("push_type", value);
            intents.add(intent);
        } else if (value.equals("push_homework_content")) {
            Intent intent = new Intent();
            intent.setClass(ctx, FlowHomeworkActivity.class);
            intent.putExtra("push_type", value);
            intents.add(intent);
        } else if (value.equals("push_recipe_content")) {
        } else if (value.equals("push_checkin_content")) {
            Intent intent = new Intent();
            intent.setClass(ctx, FlowCheckInActivity.class);
            intent.putExtra("push_type", value);
            intents.add(intent);
        } else if (value.equals(("push_userimport_message"))) {
            Intent intent = new Intent();
            intent.setClass(ctx, MessageActivity.class);
            intent.putExtra("push_type", value);
            intents.add(intent);
        } else if ("push_teacher_activity_msg".equals(value)) {
            //如果是喊家长上课，且只有一个班级，跳转互动志
            Intent intent = new Intent();
            // class_count is compared as a string. Any value other than "1", including a missing
            // key, for which optString gives an empty string, adds no target intent, and this
            // intent carries no push_type extra either way.
            String classCount = jsonObj.optString("class_count");
            if ("1".equals(classCount)) {
                intent.setClass(ctx, InteractionActivity.class);
                intents.add(intent);
            }
        } else if (value.equals("push_app_upgrade")) {
            // No screen is added; the upgrade type is only recorded in shared preferences under
            // the key push_type.
            AppCtx.getInstance().commitSharedPreferences("push_type", "push_app_upgrade");
        }
        return intents;
    }
}

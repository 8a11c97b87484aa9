/*
 * Single app-wide coordinator that first drains pending socket messages over HTTP and then opens a
 * websocket. On resume it pulls messages in batches, decoding and dispatching each batch off the
 * main thread. It acknowledges the batch's ids with the next pull, and it repeats until the list
 * comes back empty, the pull limit is reached or a request fails. At that point it starts a
 * WebSocketThread that reports to the SafeHandler given to init. On pause it stops that thread and
 * resets the pull counter. The lifecycle methods must be called from the hosting activity in
 * order.
 */
package com.drametro.swift.teacher.biz.home.content;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.socket.SocketMessageHandler;
import android.drametro.core.net.socket.WebSocketDispatchType;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Base64;

import com.core.WsConnection;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.net.WebSocketThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketBizProxy {

    private boolean mIsBound;
    /**
     * Cap on back-to-back HTTP pulls before the proxy stops pulling and opens the websocket
     * instead.
     */
    private static final int MAX_PULL_COUNT = 10;
    /**
     * Set by pauseOneTime. It makes the next onResume skip its pull and is cleared by that same
     * onResume.
     */
    private boolean mPauseOneTime;
    /**
     * True between onResume and onPause. startWSService does nothing while this is false, so a
     * pull that finishes after pause cannot open the socket.
     */
    private boolean mResumed;

    public static final String MSG_DATA_KEY_HAS_ALBUM_FAVOR_TYPE = "msg_data_key_has_album_favor_type";
    public static final String MSG_DATA_KEY_HAS_CLASS_CHANGED_TYPE = "msg_data_key_has_class_changed_type";
    public static final String MSG_DATA_KEY_HAS_SCORE_TYPE = "msg_data_key_has_score_type";

    public static final String MSG_DATA_SOCKET_NOTIFY_TYPE = "msg_data_socket_notify_type";
    public static final String MSG_DATA_SOCKET_NOTIFY_VALUE = "msg_data_socket_notify_value";
    /**
     * Handler message sent when a pull returns an empty list. It may carry the MSG_DATA_KEY_*
     * booleans.
     */
    public static final int MSG_WHAT_SOCKET_LIST_HTTP_PULL_OVER = 1;

    public static final int MSG_WHAT_SOCKET_NOTIFY = 2;


    private static final String TAG = "SocketBizProxy#";
    /**
     * Ids from the last dispatched batch, which are sent with the next pull. genSocketMessageIds
     * empties the list when it builds the request.
     */
    private List<String> mSocketMessageIdsList = new ArrayList<>();
    private int mSocketPullCount;
    private Activity mActivity;

    /**
     * Holder class: the single instance is built the first time getInstance reads it, and the
     * JVM's class initialisation makes that build thread-safe.
     */
    private static class Instance{
        private static final SocketBizProxy sInstance = new SocketBizProxy();
    }

    private SocketBizProxy() {

    }

    public static SocketBizProxy getInstance() {
        return Instance.sInstance;
    }

    private SafeHandler mHandler;
    /**
     * Must run before onResume, because the pull passes this activity and the websocket thread
     * reports to this handler.
     */
    public void init(Activity act, SafeHandler handler) {
        mActivity = act;
        mHandler = handler;

        System.out.println("socket act is " + act + " | handle is  " + handler);

    }

    /**
     * On a normal resume a new pull chain starts. After pauseOneTime that one resume neither pulls
     * nor opens a socket, and only the flag is reset.
     */
    public void onResume() {
        mResumed = true;
        if(!mIsBound && !mPauseOneTime) {
            loadSocketMessages();
        }
        if(mPauseOneTime) mPauseOneTime = false;
    }

    public void pauseOneTime() {
        mPauseOneTime = true;
    }

    public void onPause() {
        mResumed = false;
        // Resetting the counter here means each resume gets up to MAX_PULL_COUNT pulls again.
        mSocketPullCount = 0;
        unbindService();
    }


    /**
     * After this, the null handler makes startWSService return early and stops the pull chain from
     * posting its next step.
     */
    public void onDestroy() {
        mActivity = null;
        mHandler = null;
    }

    /**
     * 通过调用http接口去拉socket消息
     */
    private void loadSocketMessages() {
        System.out.println("socket - loadSocketMessages ################################# " );
        // The count rises once per pull. With a limit of 10, after ten pulls in a row that
        // returned messages, the eleventh call finds 10, resets the count to 0 and opens the
        // websocket instead of pulling.
        if (mSocketPullCount >= MAX_PULL_COUNT) {
            System.out.println("socket - max count ################################# " + mSocketPullCount);
            mSocketPullCount = 0;
            startWSService();
        } else {
            mSocketPullCount++;
            final AppCtx app = AppCtx.getInstance();
            // A snapshot is taken because genSocketMessageIds clears the live list. The error
            // callback uses this copy to restore the ids.
            final List<String> sentIds = new ArrayList<>(mSocketMessageIdsList);
            app.getSocketPullService().pullSocketMessage(mActivity, app.getAuthToken(),
                    app.getClientType(), genSocketMessageIds(mSocketMessageIdsList), new HAppCallback<String>() {
                        @Override
                        public void callback(String s) {
                            // An empty response body also ends the pull chain and switches over to
                            // the websocket.
                            if (StringUtils.isEmpty(s)) {
                                System.out.println("socket - empty ################################# " );
                                startWSService();
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    JSONObject result = obj.optJSONObject("result");
                                    // A missing result or a non-zero status stops here. No socket
                                    // is started and no further pull is made.
                                    if (result == null || result.optInt("status") != 0) {
                                        return;
                                    }

                                    JSONObject data = obj.optJSONObject("data");

                                    final JSONArray array = data == null ? null : data.optJSONArray("message_list");
                                    if (array == null || array.length() <= 0) {
                                        System.out.println("socket - finally start #############################" );
                                        if(mHandler != null) {
                                            Message msg = Message.obtain();
                                            msg.what = MSG_WHAT_SOCKET_LIST_HTTP_PULL_OVER;
                                            // If the score or the album-favor flag is set, both
                                            // keys are sent true; the class-change key is sent
                                            // true when either that flag or one of them is set.
                                            if(mPullDataHasScoreType || mPullDataHasPhotoFavorType
                                                    || mPullDataHasClassChangeType) {

                                                boolean scoreOrFavor = mPullDataHasScoreType || mPullDataHasPhotoFavorType;
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean(MSG_DATA_KEY_HAS_SCORE_TYPE, scoreOrFavor);
                                                bundle.putBoolean(MSG_DATA_KEY_HAS_ALBUM_FAVOR_TYPE, scoreOrFavor);
                                                bundle.putBoolean(MSG_DATA_KEY_HAS_CLASS_CHANGED_TYPE, true);
                                                msg.setData(bundle);

                                                mPullDataHasScoreType = false;
                                                mPullDataHasPhotoFavorType = false;
                                                mPullDataHasClassChangeType = false;
                                            }
                                            mHandler.sendMessage(msg);
                                        }

                                        // An empty message list means the server backlog is
                                        // drained, so the proxy moves to the live socket.
                                        startWSService();
                                    } else {
                                        final Map<String, List<String>> dispatcherMap = new HashMap<>();
                                        final ArrayList<String> ids = new ArrayList<>();

                                        // Decoding and dispatch run on a background thread. The
                                        // type flags read on the empty-list path are set here, so
                                        // they build up across batches until a pull comes back
                                        // empty.
                                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                for(int i = 0; i < array.length(); i++) {
                                                    JSONObject dataObj = array.optJSONObject(i);
                                                    if (dataObj == null)
                                                        continue;

                                                    String dataValue = StringUtils.makeSafe(dataObj.optString("data"));
                                                    String typeValue = StringUtils.makeSafe(dataObj.optString("type"));
                                                    String idValue = StringUtils.makeSafe(dataObj.optString("id"));

                                                    HashMap<String, String> map = new HashMap<>();
                                                    // The "data" field is Base64-decoded with the
                                                    // platform default charset and trimmed. The type and
                                                    // id fields are only trimmed.
                                                    map.put("data", new String(Base64.decode(dataValue, Base64.DEFAULT)).trim());
                                                    map.put("type", typeValue.trim());
                                                    map.put("id", idValue.trim());

                                                    System.out.println("pull socket is s " + map.get("data"));

                                                    //Socket 消息分发
                                                    SocketMessageHandler.fixDispatchMap(map, dispatcherMap, ids);
                                                    if(WebSocketDispatchType.COIN_ACCOMPLISH_TASK.type().equals(typeValue)) {
                                                        mPullDataHasScoreType = true;
                                                    }else if(WebSocketDispatchType.P_ALBUM_CLAIMS.type().equals(typeValue)) {
                                                        mPullDataHasPhotoFavorType = true;
                                                    }else if(WebSocketDispatchType.CLASS_CHANGE_NOTIFY.type().equals(typeValue)) {
                                                        mPullDataHasClassChangeType = true;
                                                    }

                                                }

                                                //处理分发
                                                SocketMessageHandler.doDispatch(AppCtx.getInstance().getDefaultWebsocketDispatcher(),
                                                        dispatcherMap);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                super.onPostExecute(aVoid);
                                                // onPostExecute runs on the main thread. If the
                                                // handler was cleared by onDestroy, the chain ends
                                                // here without acknowledging the ids.
                                                if(mHandler != null) {
                                                    mHandler.postSafety(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The ids collected by fixDispatchMap are
                                                            // acknowledged by the next pull, which this call
                                                            // starts at once.
                                                            mSocketMessageIdsList.addAll(ids);
                                                            loadSocketMessages();
                                                        }
                                                    });
                                                }
                                            }
                                        };
                                        // executeParallel uses the thread-pool executor rather
                                        // than the default serial one.
                                        AsyncTaskCompat.executeParallel(task, (Void) null);
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e(TAG, " socket message pull error ", e);
                                }
                            }
                        }

                        @Override
                        public void error(Exception e) {
                            LogUtils.e(TAG, "", e);
                            // The ids go back at the front of the list, so the next pull sends
                            // them again ahead of any newer ones.
                            mSocketMessageIdsList.addAll(0, sentIds);
                            startWSService();
                        }
                    });
        }
    }

    /**
     * Message types seen since the last empty-list pull. They are set in doInBackground and
     * cleared after they are reported to the handler.
     */
    private boolean mPullDataHasScoreType;
    private boolean mPullDataHasPhotoFavorType;
    private boolean mPullDataHasClassChangeType;

    /**
     * Returns null for an empty list, so the first pull sends no ids. Otherwise it joins the ids
     * with the SEPRATOR_D separator and empties the list, so each id goes out once unless the
     * error path restores it.
     */
    private String genSocketMessageIds(List<String> list) {
        if (CheckUtils.isEmptyList(list)) {
            return null;
        }
        String[] array = list.toArray(new String[list.size()]);
        list.clear();
        return DBStringArrayGenerSeprator.generate(
                DBStringArrayGenerSeprator.Seprator.SEPRATOR_D, array);
    }

    private WsConnection mWsService;

    /**
     * Opens the websocket only while the proxy is resumed and a handler exists. The thread object
     * is created once and reused on later calls until unbindService discards it.
     */
    private void startWSService() {
        if(!mResumed || mHandler == null) {
            return;
        }
        if(mSocketThread == null) {
            mSocketThread = new WebSocketThread(mHandler);
        }
        final AppCtx app = AppCtx.getInstance();
        // The current auth token and user id are read on every start, not cached in the thread.
        mSocketThread.start(app.getAuthToken(), app.mAccountInfo.getUserId());
    }

    private WebSocketThread mSocketThread;

    /**
     * Dropping the thread means the next startWSService builds a new one with the current handler.
     */
    private void unbindService() {
        LogUtils.e(TAG, "unbindService-1 : " + mIsBound);
        if(mSocketThread != null) {
            mSocketThread.stop();
            mSocketThread = null;
        }
    }

    /**
     * Returns 1 when a socket thread exists and the message was handed to it, and -1 otherwise. A
     * return of 1 does not show the message was delivered.
     */
    public int sendMsg(String msg) {
        if(mSocketThread != null) {
            mSocketThread.sendMsg(msg);
            return 1;
        }
        return -1;
    }
}

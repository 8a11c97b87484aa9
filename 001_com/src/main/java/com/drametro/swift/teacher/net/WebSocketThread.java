/*
 * Keeps one Socket.IO connection for the signed-in user, passes pushed messages to a worker
 * thread, acknowledges them, and forwards them to the app's dispatcher and to a UI Handler. start
 * creates the WsThread once, rebuilds the socket with the token in its URL, registers listeners
 * and connects, and every connect event emits a sync request. Each push on the user's private
 * channel is queued to the worker, which parses it, caches its message ids, sends an ack with all
 * cached ids, dispatches the payload map and posts one Message per key. A ConnectHanlder held
 * weakly by this object schedules a delayed re-sync when a push has 36 or more keys. stop
 * disconnects and ends the worker, and start must be called again before pushes are processed.
 */
package com.drametro.swift.teacher.net;

import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.db.User;
import android.drametro.core.net.socket.SocketMessageCarrier;
import android.drametro.core.net.socket.SocketMessageHandler;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.biz.home.content.SocketBizProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketThread {

    private final static String TAG = "WebSocketConnector#";

    private Socket socket;
    private String mUserId;
    private User mCurrentUser;
    private boolean mIsConnectted;
    /**
     * Message ids waiting to be acked: filled by cacheIds and drained in full by each ack; in the
     * paths here both happen on the worker thread.
     */
    private final LinkedList<String> mQueue = new LinkedList<String>();
    /**
     * Null until start, and null again after stop; the channel listener copies it to a local
     * before use.
     */
    private WsThread mWsThread = null;
    /**
     * Target of the notify Messages; while it is null, start returns without doing anything.
     */
    private Handler mUIHandler = null;
    /**
     * Built with the no-argument Handler constructor, so this object must be created on a thread
     * with a Looper; RESYNC and STICKY are handled on that thread.
     */
    private ConnectHanlder mHandler = new ConnectHanlder(WebSocketThread.this);

    /**
     * A null handler leaves mUIHandler null, and start then refuses to run.
     */
    public WebSocketThread(Handler handler) {
        if (handler != null) {
            mUIHandler = handler;
        }
    }

    // --------------------------------------
    // All actions
    // --------------------------------------

    private void build(String token, String userId) {
        System.out.println("----DEBUG---- CONNECTOR # build : " + BaseAppCtx.getBaseInstance().getBaseDaoSession().getDatabase().toString());
        // mUserId must be set before generateChannelId, which appends it to the channel name, and
        // before any sync or ack payload is built from it.
        mUserId = userId;
        printCurrentUser();
        String _id = generateChannelId();
        try {
            // The token travels as a query parameter, and client_type is the lowercased app client
            // type. If IO.socket throws, socket is already null, so the listener block below is
            // skipped.
            String url = AppUrlMaker.getWsSocketMainUrl() + "/?auth_token=" + token + "&os=android&client_type=" + AppCtx.getInstance().getClientType().toLowerCase();
            LogUtils.e(TAG, "---# socket url : " + AppUrlMaker.getWsSocketMainUrl());
            disconnect();
            socket = null;
            socket = IO.socket(url);
        } catch (Exception e) {
            LogUtils.e(TAG, "---# URISyntaxException call", e);
        }
        if (socket != null) {
            // off() with no arguments drops every listener on this socket before the set below is
            // added, so handlers are not registered twice.
            socket.off();
            LogUtils.e(TAG, "---# socket off off off");
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.e(TAG, "---# Socket.EVENT_CONNECT call");
                    printCurrentUser();
                    // Each connect, including a reconnect, asks the server to sync pending pushes
                    // for mUserId.
                    WebSocketThread.this.requestPushing();
                }
            }).on(_id, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.e(TAG, "---# Socket received call =================================== \n");
                    printCurrentUser();
                    // Only a non-empty String first argument is accepted. It goes to the worker
                    // queue, so parsing and acks run off the socket's event thread; with no worker
                    // (after stop) it is only logged.
                    if (args != null && args.length != 0 && args[0] != null && (args[0] instanceof String) && ((String) args[0]).length() != 0) {
                        WsThread worker = mWsThread;
                        if (worker != null) {
                            worker.offer((String) args[0]);
                        }
                        LogUtils.d("handleReceivedData", (String) args[0]);
                    } else {
                        boolean noArgs = args == null || args.length == 0;
                        LogUtils.e(TAG, "---# socket received call : [args is null : " + (args == null) + ", args.length is 0 " + noArgs + ", args[0] is null "
                                + (noArgs || args[0] == null) + ", args[0] is not JSONArray " + (noArgs || !(args[0] instanceof String)) + "");
                    }
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.e(TAG, "---# Socket.EVENT_DISCONNECT call");
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.e(TAG, "---# Socket.EVENT_CONNECT_ERROR  " + mUserId + "|" + WebSocketThread.this + " | " + socket.toString() + " | socket url ");
                }
            }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.e(TAG, "---# Socket.EVENT_ERROR  ");
                }
            });
            // Marks the socket as built; callers get live connection state from isConnectted,
            // which asks the socket itself.
            mIsConnectted = true;
        }
    }

    /**
     * The channel name is the lowercased sub-app package name, a fixed middle part and the user
     * id; a null mUserId ends it with the text "null".
     */
    private String generateChannelId() {
        LogUtils.i("abc---------------",  BaseAppCtx.getBaseInstance().getSubAppPackName().toLowerCase() + "_baobeijia_user_private_" + mUserId);
        return BaseAppCtx.getBaseInstance().getSubAppPackName().toLowerCase() + "_baobeijia_user_private_" + mUserId;
    }

    private void requestPushing() {
        this.emit("baobeijia_client", generateRequestPushingData());
    }

    private void requestAckBack() {
        this.emit("baobeijia_client", generateAckData());
    }

    /**
     * Payload is two text lines, type:<name> and data:<Base64 of {"user_id": mUserId}>, followed
     * by a blank line.
     */
    private String generateRequestPushingData() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("type:").append("baobeijia_client_sync").append("\n");
        // parameter encode
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", mUserId);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONERROR#");
        }
        buffer.append("data:").append(encodeEmitParameters(obj.toString())).append("\n\n");
        return buffer.toString();
    }

    /**
     * Drains every cached id into message_ids, so each cached id is sent in one ack; empty strings
     * are skipped, and with nothing cached an empty array is sent.
     */
    private String generateAckData() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("type:").append("baobeijia_client_ack").append("\n");
        // parameter encode
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", mUserId);
            JSONArray array = new JSONArray();
            List<String> data = pollAllFromCache();
            for (String itemData : data) {
                if (StringUtils.isNotEmpty(itemData)) {
                    array.put(itemData);
                }
            }
            obj.put("message_ids", array);
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONERROR#");
        }
        LogUtils.e(TAG, " ws ack data is \n" + buffer.toString() + "data:" + obj.toString() + "\n\n______");
        buffer.append("data:").append(encodeEmitParameters(obj.toString())).append("\n\n");
        return buffer.toString();
    }

    /**
     * encode parameter<br>
     * <p/>
     * Use Base64 data format<br>
     * Remove all line separator('\n')<br>
     * Return encoded string<br>
     */
    private static String encodeEmitParameters(String parameter) {
        String src = StringUtils.makeSafe(parameter);
        LogUtils.e("abc", "---------parameter----------" + StringUtils.isEmpty(src));
        if (!StringUtils.isEmpty(src)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            src = Base64.encodeToString(new String(src).getBytes(), Base64.DEFAULT);
        }
        // Base64.DEFAULT breaks its output every 76 characters and adds a final newline; removing
        // them gives one line, so 100 JSON bytes become exactly 136 characters.
        return src.replaceAll("\n", "");
    }

    /**
     * Runs on the worker thread. Ids are cached and acked before the payload is dispatched and
     * posted to the UI; when convertReceivedData returns null, nothing is acked or dispatched.
     */
    private void handleReceivedData(String signal) {
        SocketMessageCarrier carrier = SocketMessageHandler.convertReceivedData(signal);
        if (carrier != null) {
            cacheIds(carrier.getIds());
            requestAckBack();
            Map<String, List<String>> map = carrier.getMap();
            if (map != null) {
                dispatch(map);
                notifyClients(map);
                // A push with 36 or more keys schedules a fresh sync request 5 seconds later on
                // ConnectHanlder; the next start clears any such pending request.
                if (map.size() >= 36) {
                    mHandler.sendEmptyMessageDelayed(ConnectHanlder.RESYNC, 5000);
                }
            }
        }
    }

    private void cacheIds(ArrayList<String> strings) {
        if (!CheckUtils.isEmptyList(strings)) {
            for (String id : strings) {
                offerInCache(id);
            }
        }
    }

    private void dispatch(Map<String, List<String>> map) {
        SocketMessageHandler.doDispatch(BaseAppCtx.getBaseInstance().getDefaultWebsocketDispatcher(), map);
    }

    private void notifyClients(Map<String, List<String>> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        LogUtils.e(TAG, "---# WS COMMING PUSH MESSAGE : " + map.toString());
        Set<String> keysets = map.keySet();
        for (String key : keysets) {
            // Each key with a non-empty list becomes its own Message: {a:[1,2], b:[]} posts one
            // Message, for a.
            List<String> dataStr = map.get(key);
            if (!CheckUtils.isEmptyList(dataStr)) {
                // The lists in the map must be ArrayLists, because putStringArrayList needs one
                // and this cast fails for any other List type.
                doNotifyClient(key, (ArrayList<String>)dataStr);
            }
        }
    }

    private void doNotifyClient(String notifyType, ArrayList<String> value) {
        if (mUIHandler != null) {
            // Message.obtain takes a pooled Message; the notify type and its values travel in the
            // Bundle under the two keys below.
            Message m = Message.obtain();
            m.what = SocketBizProxy.MSG_WHAT_SOCKET_NOTIFY; // socket message;
            Bundle data = new Bundle();
            data.putString("msg_data_socket_notify_type", notifyType);
            data.putStringArrayList("msg_data_socket_notify_value", value);
            m.setData(data);
            mUIHandler.sendMessage(m);
        }
    }

    private void connect() {
        if (this.socket != null) {
            LogUtils.e(TAG, "---# Socket conncet =================================== \n");
            printCurrentUser();
            this.socket.connect();
        }
    }

    private void rebuild(String token, String userId) {
        System.out.println("----DEBUG---- CONNECTOR # rebuild : " + BaseAppCtx.getBaseInstance().getBaseDaoSession().getDatabase().toString());
        this.build(token, userId);
    }

    /**
     * Needs a UI handler. The worker thread is created on the first call and again after stop.
     * Each call rebuilds the socket for the given token and user, then connects.
     */
    public void start(String token, String userId) {
        if (mUIHandler == null) {
            LogUtils.e(TAG, "---# Socket start FAILED UIHANDLE is null=================================== \n");
            return;
        }
        if (mWsThread == null) {
            LogUtils.e(TAG, "---# Socket start SUCCESS NEW THREAD has been started=================================== \n");
            mWsThread = new WsThread();
            mWsThread.start();
        }
        // Clears any pending RESYNC or STICKY, so a delayed request from the previous session does
        // not fire on the new socket.
        mHandler.removeCallbacksAndMessages(null);
        LogUtils.e(TAG, "---# Socket start =================================== \n");
        this.rebuild(token, userId);
        printCurrentUser();
        this.connect();
    }

    private void disconnect() {
        if (this.socket != null) {
            LogUtils.e(TAG, "---# Socket disconncet =================================== \n");
            printCurrentUser();
            this.socket.disconnect();
        }
    }

    /**
     * Chat text uses the same type/data framing as sync and ack, with the raw msg Base64-encoded;
     * nothing is sent while socket is null, and msg must be non-null for the debug log below.
     */
    public void sendMsg(String msg) {
        if (socket != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("type:").append("baobeijia_client_chat").append("\n");
            sb.append("data:");
            sb.append(encodeEmitParameters(msg));
            sb.append("\n\n");
            LogUtils.d("---DEBUG---msg64:", sb.toString());
            LogUtils.d("---DEBUG---msg:", msg.toString());
            LogUtils.d("---DEBUG---msgobj:", socket.emit("baobeijia_client", sb.toString()).toString());
        }
    }

    public boolean isConnectted() {
        // Asks the live socket, not mIsConnectted, so this is false before the connect completes
        // and after a drop.
        return socket != null && socket.connected();
    }

    // =====================================
    // API says to socket.
    // =====================================

    public void emit(final String api, final String data) {
        // Requires a built socket; with socket null this throws NullPointerException. Sync and ack
        // reach it only from connect events and pushes, which exist only after build.
        socket.emit(api, data);
    }

    // --------------------------------------
    // Some inner component
    // --------------------------------------

    private static class ConnectHanlder extends Handler {

        static final int STICKY = 10001;
        /**
         * Posted by handleReceivedData for large pushes and answered with a sync request.
         */
        static final int RESYNC = 10002;

        /**
         * Weak so a pending delayed message does not keep a dropped connector alive; once it has
         * been collected, every pending message is removed.
         */
        private WeakReference<WebSocketThread> mConnector;

        private ConnectHanlder(WebSocketThread connector) {
            mConnector = new WeakReference<WebSocketThread>(connector);
        }

        @Override
        public void handleMessage(Message msg) {
            WebSocketThread connector = mConnector.get();
            if (connector == null) {
                WebSocketThread.ConnectHanlder.this.removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    case RESYNC:
                        connector.requestPushing();
                        break;
                    case STICKY:
                        connector.connect();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class WsThread extends Thread {
        /**
         * A String literal is interned, so every WsThread instance locks and waits on the same
         * object.
         */
        private final String mWaiter = "waiter";
        /**
         * Volatile so that doStop, called from another thread, is seen by the run loop.
         */
        private volatile boolean mIsRunning = true;
        /**
         * Guarded by mWaiter; tells doNotify whether the worker is parked in wait.
         */
        private boolean mIsWaitting;
        private LinkedList<String> mMessages = new LinkedList<String>();

        private WsThread() {
        }

        public void offer(String msg) {
            synchronized (mWaiter) {
                // The add and the wake-up happen under the same lock the worker polls under.
                this.mMessages.offer(msg);
                doNotify();
            }
        }

        private void doNotify() {
            synchronized (mWaiter) {
                // notifyAll only when the worker has said it is waiting; otherwise the worker
                // holds the lock while it checks, so it finds the message on its next poll.
                if (mIsWaitting) {
                    mWaiter.notifyAll();
                    mIsWaitting = false;
                }
            }
        }

        public void doStop() {
            mIsRunning = false;
            doNotify();
        }

        public void run() {
            String msg;
            while (mIsRunning) {
                System.out.println("socket thread conintuing ");
                synchronized (mWaiter) {
                    // The poll and the empty check happen under mWaiter, so a message offered in
                    // between cannot be missed: offer blocks until wait releases the lock.
                    msg = mMessages.poll();
                    int size = mMessages.size();
                    boolean queueEmpty = msg == null && size == 0;
                    if (queueEmpty) {
                        // After doStop the loop goes back to its mIsRunning check instead of
                        // waiting again, and that check ends it.
                        if (!mIsRunning) {
                            continue;
                        }
                        try {
                            mIsWaitting = true;
                            System.out.println("socket thread is watting");
                            // wait releases mWaiter until offer or doStop notifies, and after
                            // waking the loop polls again.
                            mWaiter.wait();
                            continue;
                        } catch (InterruptedException e) {
                            LogUtils.e(TAG, "waiting error" + e);
                            continue;
                        }
                    }
                    // handleReceivedData runs while mWaiter is held, so offer calls from the
                    // socket thread block until it returns.
                    handleReceivedData(msg);
                    System.out.println("socket thread is handling messge");
                }
            }
            System.out.println("socket thread stop successed! ");
        }
    }

    private void offerInCache(String data) {
        mQueue.offer(data);
    }

    /**
     * Empties mQueue completely and returns an empty list, never null, when nothing is cached.
     */
    private List<String> pollAllFromCache() {
        List<String> data = new ArrayList<String>();
        String temp = null;
        while (true) {
            temp = mQueue.poll();
            if (temp != null) {
                data.add(temp);
                continue;
            }
            return data;
        }
    }

    private void printCurrentUser() {
        AccUser user = AppCtx.getInstance().mAccountInfo.getUser();
        if (user != null) {
            LogUtils.e(TAG, "---# socket current user is [ " + user.getUser_id() + ", " + user.getPhone_no() + ", " + user.getUser_name() + "," + BaseAppCtx.getBaseInstance().getBaseDaoSession().getDatabase().toString() + "]");
        }
    }

    public void stop() {
        // With no worker (never started, or already stopped) this does nothing, and the socket is
        // not disconnected either.
        if (mWsThread != null) {
            disconnect();
            mWsThread.doStop();
            mWsThread = null;
        }
    }
}

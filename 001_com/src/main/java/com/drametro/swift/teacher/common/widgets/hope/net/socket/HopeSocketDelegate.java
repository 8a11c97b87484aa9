/*
 * Keeps one client connection that exchanges UTF text messages with a server, and owns a companion
 * file channel. startListen starts the file channel and then this thread, which retries the
 * connect. Once connected, it blocks reading messages and posts each one, except heartbeats, to a
 * HopeSocketHandler built around the consumer. send writes on the caller's thread, while
 * send(File) and setReceivedFilePath pass through to the file channel. stopListen stops both
 * channels from another thread: it sets flags, interrupts, and closes the socket so that the
 * blocked connect or read fails and run winds down.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

import android.os.Message;

import com.drametro.hope.common.message.ECommand;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeUtils;
import com.drametro.swift.teacher.content.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class HopeSocketDelegate extends Thread {
    private static final String TAG = HopeSocketDelegate.class.getName();
    /**
     * The count is tested before it is incremented, so up to 41 connect attempts are made, each
     * failure followed by a 1000 ms sleep.
     */
    private static final int MAX_CONNECT_TIMES = 40;
    private static final int SOCKET_CONNECT_TIMEOUT = 1500;

    /**
     * True only while connected and reading. send refuses to write otherwise, and the read loop
     * uses it to tell a connection failure from a stopListen.
     */
    private boolean mRunning = false;
    /**
     * Set by stopListen and never cleared; it is volatile so the run thread sees it.
     */
    private volatile boolean mStopped = false;
    private String mIpAddress;
    private HopeESocketServiceType mType;
    private HopeSocketHandler mHandler;
    private HopeSocketFileDelegate mHopeSocketFileDelegate;

    /**
     * run creates the socket and its two streams, and closeSocket nulls them; send and closeSocket
     * hold the instance lock while touching them.
     */
    private Socket mSocket;
    private DataInputStream mDataInputStream;
    private DataOutputStream mDataOutputStream;
    private String mServerName;

    private HopeSocketDelegate(HopeISocketConsumer consumer, String ipAddress, HopeESocketServiceType type) {
        this.mIpAddress = ipAddress;
        this.mType = type;
        // Only UPDATE and APP get a file channel, paired by default with UPDATE_FILE on port 10002
        // and APP_FILE on port 11002 respectively.
        if (HopeESocketServiceType.UPDATE.equals(mType)) {
            mHopeSocketFileDelegate = new HopeSocketFileDelegate(this, consumer, ipAddress,
                    HopeESocketServiceType.UPDATE_FILE);
        } else if (HopeESocketServiceType.APP.equals(mType)) {
            mHopeSocketFileDelegate = new HopeSocketFileDelegate(this, consumer, ipAddress,
                    HopeESocketServiceType.APP_FILE);
        } else {
            HopeUtils.NOTREACHED();
            return;
        }
        this.mHandler = new HopeSocketHandler(consumer);
    }

    /**
     * Returns null instead of throwing when the consumer or type is null, or the address is null
     * or empty.
     */
    public static HopeSocketDelegate getInstance(HopeISocketConsumer consumer,
                                                 String ipAddress, HopeESocketServiceType type) {
        if (consumer == null || type == null
                || ipAddress == null || ipAddress.length() == 0) {
            return null;
        }
        return new HopeSocketDelegate(consumer, ipAddress, type);
    }

    /**
     *
     * 启动
     */
    public void startListen() {
        HopeTrack.i(TAG, "The " + mType.name() + " socket delegate starting... "
                + "tid : " + android.os.Process.myTid() + " | " + "this : " + this.hashCode());

        // The file channel's thread starts first. Each thread can be started only once, so a
        // second startListen throws IllegalThreadStateException.
        mHopeSocketFileDelegate.startListen();
        this.start();
    }

    /**
     * 停止
     */
    public void stopListen() {
        HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                "  -- line :  stopListen77 enter");

        // Only the first call does anything; later calls just log and return.
        if (!mStopped) {
            mStopped = true;
            mHopeSocketFileDelegate.stopListen();
            mRunning = false;
            // 快速的终止
            interrupt();
            // Reads the field once into a local because closeSocket on the run thread may null it
            // at any moment. Closing it makes a blocked connect or readUTF throw, so run can exit.
            Socket socket = mSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                "  -- line :  stopListen108 exit");
    }

    public void setReceivedFilePath(String path) {
        mHopeSocketFileDelegate.setReceivedFilePath(path);
    }

    /**
     * Synchronized with closeSocket so the streams cannot be nulled mid-write. writeUTF sends a
     * two-byte length and then modified UTF-8, so text above 65535 encoded bytes fails; that
     * failure, like any IOException, is rethrown as SocketException.
     */
    public synchronized void send(HopeMessage message) throws SocketException {
        if (message == null) {
            throw new SocketException("The message is illegal: null message.");
        }
        if (!mRunning || mSocket == null || mSocket.isClosed() || !mSocket.isConnected()) {
            throw new SocketException("The " + mType.name() + " socket delegate is not started.");
        }
        try {
            mDataOutputStream.writeUTF(message.getMessage());
            HopeTrack.i(TAG, "The " + mType.name() + " socket (" + (mSocket == null ? "null" :
                    mSocket.getRemoteSocketAddress().toString()) + ") send message success: " +
                    message.getMessage());
        } catch (IOException e) {
            throw new SocketException("The " + mType.name() + " socket (" + (mSocket == null ? "null" :
                    mSocket.getRemoteSocketAddress().toString()) + ") send message failed: " +
                    message.getMessage());
        }
    }

    public void send(File file) throws SocketException, FileNotFoundException {
        mHopeSocketFileDelegate.send(file);
    }

    @Override
    public void run() {
        int count = 0;
        // Connect loop: each failure closes the partial socket, sleeps a second and tries again,
        // until stopped or out of attempts.
        while (!mStopped) {
            try {
                mSocket = new Socket();
                // Blocks for at most 1500 ms per attempt.
                mSocket.connect(new InetSocketAddress(mIpAddress, mType.getPort()), SOCKET_CONNECT_TIMEOUT);
                mServerName = mSocket.getRemoteSocketAddress().toString();
                mDataInputStream = new DataInputStream(mSocket.getInputStream());
                mDataOutputStream = new DataOutputStream(mSocket.getOutputStream());
                HopeTrack.i(TAG, "The " + mType.name() + " socket delegate started " +
                        "and connected with server (" + mServerName + ").");


                LogHelper.d("HopeUpdateInstaller#", "SOCKET -- The " + mType.name() + " socket delegate started " +
                                "and connected with server (" + mServerName + ").");
                Message msg = new Message();
                msg.what = HopeSocketHandler.HANDLE_CONNECTED;
                mHandler.sendMessage(msg);
                break;
            } catch (Exception e) {
                LogHelper.d("HopeUpdateInstaller#", "SOCKET -- The " + mType.name() + " socket delegate " +
                        "start failed."+android.os.Process.myTid() + "|" + e.getMessage(), e);
                // The give-up comes on the 41st failure. The thread then ends after one more
                // HANDLE_DISCONNECTED, without destroying the handler.
                if (count >= MAX_CONNECT_TIMES) {
                    // 不再尝试，直接退出，上层需要自己退出时需主动调方法stopListen方法
                    Message msg = new Message();
                    msg.what = HopeSocketHandler.HANDLE_DISCONNECTED;
                    mHandler.sendMessage(msg);
                    return;
                }
                count++;
                HopeTrack.e(TAG, "The " + mType.name() + " socket delegate start failed."
                                + android.os.Process.myTid() + "|" + e.getMessage());
                // closeSocket also posts HANDLE_DISCONNECTED, so the handler gets one for every
                // failed attempt, not only when giving up.
                closeSocket();
                try {
                    // An interrupt from stopListen ends this sleep early and is only logged. The
                    // loop then sees mStopped, which stopListen set before interrupting, and
                    // leaves.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    LogHelper.d("HopeUpdateInstaller#", "SOCKET -- ERROR SLEEP TREAD");
                }
                HopeTrack.i(TAG, "The " + mType.name() + " socket delegate (" + mServerName + ") start listening.");
            }
        }
        // Reached either connected or stopped. A stop during connecting releases the socket and
        // handler without entering the read loop.
        if (mStopped) {
            doStop();
            return;
        }
        mRunning = true;
        // Each readUTF blocks until a whole length-prefixed string arrives, which matches the
        // framing send uses.
        while (mRunning && !isInterrupted()) {
            LogHelper.d("HopeUpdateInstaller#","SOCKET -- Prepare to running  while ");
            try {
                HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                        "  -- line :  run212 enter");

                String str = mDataInputStream.readUTF();
                HopeMessage message = new HopeMessage(str);
                // A heartbeat is recognised only when its command is a valid ECommand. Anything
                // else, including unknown commands, goes to the consumer as HANDLE_RECEIVED.
                if (ECommand.isValid(message.getCommand()) &&
                        ECommand.valueOf(message.getCommand()).equals(ECommand.HEART_BEAT)) {
                    // 心跳消息不转交给上层
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run219 PATH 1");
                } else {
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run219 PATH 2");
                    Message msg = new Message();
                    msg.what = HopeSocketHandler.HANDLE_RECEIVED;
                    msg.obj = message;
                    mHandler.sendMessage(msg);
                }

                HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                        "  -- line :  run229 exit");
            } catch (Exception e) {
                // mRunning still true means the connection itself failed rather than stopListen.
                // After doStop the loop ends either way, because mRunning is false.
                if (mRunning) {
                    // not self causes
                    LogHelper.d("HopeUpdateInstaller#","SOCKET -- Prepare to running ERROR ",e);
                    HopeTrack.e(TAG, e.getMessage());
                    mRunning = false;
                }
                doStop();
            }
        }
        // The catch path has already nulled mSocket through doStop, so this cleanup runs only when
        // the loop ended through its condition rather than an exception.
        if (mSocket != null) {
            doStop();
        }
        // if stop listen or no connection then exit listening
        HopeTrack.i(TAG, "The " + mType.name() + " socket delegate (" + mServerName + ") stop listening.");
    }

    /**
     * closeSocket runs first so its HANDLE_DISCONNECTED is posted before the handler is destroyed.
     */
    private void doStop() {
        closeSocket();
        mHandler.destroy();
    }

    /**
     * Always nulls the fields and posts HANDLE_DISCONNECTED, even when a close throws.
     */
    private synchronized void closeSocket() {
        try {
            HopeTrack.i(TAG, "The " + mType.name() + " socket delegate stopping...");
            if (mDataInputStream != null) {
                mDataInputStream.close();
            }
            if (mDataOutputStream != null) {
                mDataOutputStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            // do nothing
        } finally {
            mSocket = null;
            mDataInputStream = null;
            mDataOutputStream = null;
            HopeTrack.i(TAG, "The " + mType.name() + " socket delegate stopped.");
            Message msg = new Message();
            msg.what = HopeSocketHandler.HANDLE_DISCONNECTED;
            mHandler.sendMessage(msg);
        }
    }
}

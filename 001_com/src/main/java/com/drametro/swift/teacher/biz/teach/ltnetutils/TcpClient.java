/*
 * Keeps a TCP connection to one host and port open and delivers received bytes to a
 * NetEventCallback. init stores the callback and prepares a receive thread that runs this object's
 * run loop. connetToServer starts a helper thread that retries the socket every second until it
 * opens and then reports onConnect. Opening the socket also starts the receive thread. On end of
 * stream or a read error, the loop calls reconnect, which disconnects and starts connecting again.
 * uninit raises mExit, which stops both loops.
 */
package com.drametro.swift.teacher.biz.teach.ltnetutils;

import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TcpClient implements NetClientInterface, Runnable {

    private static final String TAG = TcpClient.class.getSimpleName();

    private String mIp;
    private int mPort;

    private Socket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private byte[] mRecvBuffer = new byte[DEFAULT_BUFFER_SIZE];
    private NetEventCallback mCallback;
    /**
     * Volatile because the connect thread, the receive thread and the caller of uninit all read or
     * write it.
     */
    private volatile boolean mExit;
    private Thread mRecvThread;


    @Override
    public void init(NetEventCallback cb) {
        mExit = false;
        mCallback = cb;
        // Keeps an existing thread object on a repeated init; a terminated one is replaced later
        // in thrConnectServer.
        if (mRecvThread == null) {
            mRecvThread = new Thread(this);
        }
    }

    @Override
    public void connetToServer(final String host, final int port) {
        mIp = host;
        mPort = port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked before every attempt, so uninit stops the retries; the wait between
                // attempts is 1000 ms.
                while (!mExit) {
                    thrConnectServer(mIp, mPort);
                    // new Socket throws before the assignment on failure, so mSocket stays as
                    // before, null after a disconnect, and the loop retries.
                    if (mSocket != null) {
                        mCallback.onConnect();
                        break;
                    }
                    System.out.println("lt--->waiting for server:" + mIp);
                    LtUtils.sleep(1000);
                }
            }
        }).start();
    }

    private void thrConnectServer(String host, int port) {
        try {
            mSocket = new Socket(host, port);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();

            //only start thread if not reconnect-
            if (mRecvThread.getState() == Thread.State.TERMINATED) {
                // A Thread that has finished cannot be started again, so a fresh one is made on
                // the same Runnable.
                mRecvThread = new Thread(this);
            }
            // On a reconnect while the receive loop is still running, it is not started twice; the
            // loop picks up the new stream on its next pass.
            if (!mRecvThread.isAlive()) {
                LtLog.i(TAG, "mRecvThead start");
                mRecvThread.start();
            }

        } catch (IOException e) {
            e.printStackTrace();
            //link break , retry later--
        }
    }

    @Override
    public void reconnect() {
        // Fires onDisconnect and clears the streams before the new connect thread starts.
        disconnect();

        connetToServer(mIp, mPort);
    }

    @Override
    public void disconnect() {
        // Called before anything is closed, and even when nothing was open; init must have set
        // mCallback first.
        mCallback.onDisconnect();
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mSocket = null;
        mInputStream = null;
        mOutputStream = null;
    }

    @Override
    public void sendMessage(byte[] msg) {
        sendMessage(msg, msg.length);
    }

    @Override
    public void sendMessage(byte[] msg, int len) {
        // Local copy, so a disconnect that nulls the field between the check and the write does
        // not cause a NullPointerException.
        OutputStream out = mOutputStream;
        if (out != null) {
            try {
                out.write(msg, 0, len);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uninit() {
        // Set before disconnect closes the stream, so the read error this causes in run sees mExit
        // and does not reconnect.
        mExit = true;
        disconnect();
    }

    /**
     * Swallows interruption: an interrupted 500 ms wait just ends early and the loop checks mExit
     * again.
     */
    private void sleep(long millison) {
        try {
            Thread.sleep(millison);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (!mExit) {
            // Snapshot compared in the catch block with the current field to tell a replaced
            // stream from a live one.
            InputStream in = mInputStream;
            try {
                if (in != null) {
                    // Blocks until data arrives and fills at most 1024 bytes; mRecvBuffer is
                    // reused, so onRecv must copy what it needs before returning.
                    int recvLen = in.read(mRecvBuffer);

                    // read returns -1 at end of stream, when the peer has closed; that is treated
                    // as a lost link.
                    if (recvLen <= 0) {
                        LtLog.i(TAG, "disconnected and reconnecting");
                        reconnect();
                        continue;
                    } else {
                        if (mCallback != null) {
                            mCallback.onRecv(mRecvBuffer, recvLen);
                        }
                    }

                } else {
                    // No stream while not connected, so the loop polls every 500 ms instead of
                    // spinning.
                    sleep(500);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A stream closed by disconnect or uninit has already been dropped or replaced.
                if (!mExit && in == mInputStream) {
                    reconnect();
                }
            }

        }
    }

}

/*
 * Carries whole files over a second connection to the same server address, next to a
 * HopeSocketDelegate that carries messages. Its thread retries the connect. Once a receive
 * directory is set, it reads framed files one after another: a UTF name, a long size, a UTF hash
 * text, then exactly that many raw bytes, which send(File) writes in the same order. Each receive
 * gets a watchdog thread that ends the channel when bytes stop arriving. Results reach the
 * consumer through a HopeSocketHandler as HANDLE_FILE_RECEIVED with name, size, hash and path, or
 * as HANDLE_FILE_RECEIVE_FAILED, after which the channel stops.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

import android.drametro.core.common.utils.LogUtils;
import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.message.ECommand;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.utils.HopeTrack;
import com.drametro.swift.teacher.content.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class HopeSocketFileDelegate extends Thread {
    private static final String TAG = HopeSocketFileDelegate.class.getName();
    /**
     * As in the message channel, the limit is checked before counting, so up to 41 connect
     * attempts are made. On giving up, run returns without notifying the consumer.
     */
    private static final int MAX_CONNECT_TIMES = 40;
    /**
     * Chunk size in both directions: a 5000-byte file travels as 2048, 2048 and 904 bytes.
     */
    private static final int BUFFER_SIZE = 2048;
    private static final int SOCKET_CONNECT_TIMEOUT = 1500;

    /**
     * True only between a successful connect and a stop or failure. send requires it, and the
     * watchdog exits once it turns false.
     */
    private volatile boolean mRunning = false;
    private volatile boolean mStopped = false;
    /**
     * Whether the current file arrived in full; the failure path uses it to report only unfinished
     * transfers.
     */
    private boolean isFileReceiveDone = false;

    private HopeSocketDelegate mSocketDelegate;

    private String mIpAddress;
    private HopeESocketServiceType mType;
    private String mReceiveFilePath;
    private Handler mHandler;

    private Socket mSocket;
    private DataInputStream mDataInputStream;
    private DataOutputStream mDataOutputStream;
    private String mServerName;

    protected HopeSocketFileDelegate(HopeSocketDelegate socketDelegate, HopeISocketConsumer consumer,
                                       String ipAddress, HopeESocketServiceType type) {
        this.mSocketDelegate = socketDelegate;
        this.mIpAddress = ipAddress;
        this.mType = type;
        // This channel posts through its own HopeSocketHandler for the same consumer, separate
        // from the message channel's handler.
        this.mHandler = new HopeSocketHandler(consumer);
        LogHelper.d("HopeUpdateInstaller#File--",consumer.getClass().getSimpleName()+" HANDLE is create. ");
    }

    /*
     * 启动
     */
    public void startListen() {
        HopeTrack.i(TAG, "The " + mType.name() + " socket delegate starting... "
                + android.os.Process.myTid() + " | " + "this : " + this.hashCode());
        this.start();
    }

    /**
     * 停止
     */
    public void stopListen() {
        HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                "  -- line :  stopListen72 enter");

        // Set even before a connection exists so the connect loop exits at its next check. The
        // socket is closed only when already connected.
        mStopped = true;
        if (mRunning) {
            mRunning = false;
            // 快速的终止
            interrupt();
            // Closing the socket from this thread makes a blocked read on the run thread throw,
            // which ends its loop.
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
                "  -- line :  stopListen97 exit");
    }

    /**
     * Unlike the message channel's version, this one is not synchronized and posts no event. The
     * fields are nulled even if a close throws.
     */
    private void closeSocket() {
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
            mDataInputStream = null;
            mDataOutputStream = null;
            mSocket = null;
            HopeTrack.i(TAG, "The " + mType.name() + " socket delegate stopped.");
        }
    }

    /**
     * Files are received only after this is called. Missing directories are created with mkdirs.
     */
    public void setReceivedFilePath(String path) {
        this.mReceiveFilePath = path;

        File filepath = new File(mReceiveFilePath);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }

        HopeTrack.i(TAG, "The default file path is: " + path);
    }

    public synchronized void send(File file)
            throws SocketException, FileNotFoundException {
        if (file == null) {
            throw new FileNotFoundException("The file is illegal: " + file);
        }
        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException("The file is illegal: " + file);
        }
        // Takes local copies because closeSocket on the run thread may null the fields while this
        // method runs.
        DataOutputStream out = mDataOutputStream;
        Socket socket = mSocket;
        if (!mRunning || out == null || socket == null || socket.isClosed()
                || !socket.isConnected()) {
            throw new SocketException("The " + mType.name()
                    + " socket delegate is not started.");
        }
        try {
            // The receiving loop reads this header back field by field. The third field is the
            // fixed text "hash code", not a digest of the file.
            out.writeUTF(file.getName());
            out.writeLong(file.length());
            out.writeUTF("hash code");

            FileInputStream mFileInputStream = new FileInputStream(file);
            try {
                byte[] outputByte = new byte[BUFFER_SIZE];
                int length;
                while ((length = mFileInputStream.read(outputByte, 0, outputByte.length)) != -1) {
                    out.write(outputByte, 0, length);
                    // Flushes after each chunk. Nothing marks the end of the body; the length sent
                    // in the header tells the receiver where this file ends.
                    out.flush();
                }
            } finally {
                mFileInputStream.close();
            }

            HopeTrack.i(TAG, "The " + mType.name() + " socket (" + (socket == null ? "null" :
                    socket.getRemoteSocketAddress().toString()) + ") send file success: " +
                    file.getAbsolutePath());
        } catch (IOException e) {

            System.out.println("99999999   " + mType + "|" + mSocket + "|" + file);

            LogUtils.e(TAG, "The " + mType.name() + " socket (" + (socket == null ? "null" :
                            socket.getRemoteSocketAddress().toString()) + ") send file failed: " +
                            file.getAbsolutePath(), e);
            // Rethrown as SocketException with the IOException kept as its cause.
            SocketException exception = new SocketException("The " + mType.name()
                    + " socket send file failed: " + file.getAbsolutePath());
            exception.initCause(e);
            throw exception;
        }
    }

    /**
     * Watchdog for one incoming file. The receive loop calls setAlive before each chunk, and this
     * thread clears the flag on every 5000 ms tick. A tick that finds the flag still clear reports
     * Timeout and stops the channel, so a stall is caught 5 to 10 seconds after the last chunk.
     */
    private class FileConnectAliveThread extends Thread {

        private final long timeStep = 5000;
        private boolean isAlive = true;
        private boolean isDone = false;

        public void setAlive() {
            if (!isAlive)
                isAlive = true;
        }

        public void setFileReceiveDone() {
            isDone = true;
        }

        @Override
        public void run() {
            super.run();
            // Ends quietly once the file is done or the channel stops; both are checked before and
            // after each sleep.
            while (mRunning && !isDone) {
                try {
                    sleep(timeStep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!mRunning || isDone) break;
                LogUtils.i("ziplog", "FileReceiveIsAlive: " + isAlive);
                if (!isAlive && !isDone) {
                    stopFileReceive("Timeout");
                    stopListen();
                    break;
                } else {
                    isAlive = false;
                }

            }
        }

    }

    @Override
    public void run() {
        FileConnectAliveThread mFileReceiveAliveThread;
        int count = 0;
        // Connect loop like the message channel's: each failure closes the socket, sleeps a second
        // and retries, until stopped or out of attempts.
        while (!mStopped) {
            try {


                log("Socket connect :" + mReceiveFilePath);
                mSocket = new Socket();
                mSocket.connect(new InetSocketAddress(mIpAddress, mType
                        .getPort()), SOCKET_CONNECT_TIMEOUT);
                mServerName = mSocket.getRemoteSocketAddress().toString();
                mDataInputStream = new DataInputStream(mSocket
                        .getInputStream());
                mDataOutputStream = new DataOutputStream(mSocket
                        .getOutputStream());
                HopeTrack.i(TAG, "The " + mType.name()
                        + " socket delegate started "
                        + "and connected with server (" + mServerName + ").");
                break;
            } catch (Exception e) {
                log("Socket connect ERROR :" + mReceiveFilePath);
                HopeTrack.e(TAG, "The " + mType.name()
                        + " socket delegate start failed. "
                        + android.os.Process.myTid() + " | " + e.getMessage());

                if (count >= MAX_CONNECT_TIMES) {
                    // 不再尝试，直接退出，上层需要自己退出时需主动调方法stopListen方法
                    return;
                }
                count++;


                closeSocket();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // A stopListen during the connect phase found mRunning false and closed nothing, so this
        // re-check keeps the read loop from starting.
        mRunning = true;
        if (mStopped) {
            mRunning = false;
        }
        HopeTrack.i(TAG,"=============="+mType.name()+"=============");

        while (mRunning && !isInterrupted()) {
            HopeTrack.i(TAG,"while(true) "+mType.name());
            try {
                // Without a receive path, each pass reads nothing and only re-checks the loop
                // condition.
                if (null != mReceiveFilePath) {
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run212 enter");
                    log("mReceiveFilePath:"+mReceiveFilePath);
                    String file_name = mDataInputStream.readUTF();
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run215 PATH");
                    HopeTrack.i(TAG, "Receive the file begin: " + file_name);
                    long file_size = mDataInputStream.readLong();
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run218 PATH");
                    String hash_code = mDataInputStream.readUTF();
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run220 PATH");
                    // A name that resolves outside the receive directory throws IOException, which
                    // ends the channel through the catch below.
                    File file = resolveReceivedFile(mReceiveFilePath, file_name);
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run222 PATH");
                    LogUtils.i(TAG, "receive file:" + file_name + " filesize:" + file_size);


                    byte[] inputByte = new byte[BUFFER_SIZE];
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            file);
                    long size = file_size;
                    int length;

                    // A fresh watchdog for each file, started before any byte of the body is read.
                    mFileReceiveAliveThread = new FileConnectAliveThread();
                    mFileReceiveAliveThread.start();

                    //将isFileReceiveDone的赋值与线程的启动靠在一起，防止线程启动后，根据本次循环之前的isFileReceiveDone值做出错误判断
                    isFileReceiveDone = false;

                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run 228 PATH ");

                    try {
                        while (true) {
                            mFileReceiveAliveThread.setAlive();//主要用于检测文件接收的线程，刷新文件接收状态
                            // A zero size finishes at once with an empty file. A negative size
                            // also stops here but leaves size non-zero, which counts as a failed
                            // receive.
                            if (size <= 0) {
                                break;
                            }
                            // 只读取本文件剩余的字节，避免读入后续数据
                            length = mDataInputStream.read(inputByte, 0,
                                    (int) Math.min(inputByte.length, size));
                            // End of stream before the declared size leaves size above zero, so
                            // the file is reported as failed and the channel stopped.
                            if (length < 0) {
                                break;
                            }
                            if (length > 0) {
                                fileOutputStream.write(inputByte, 0, length);
                                fileOutputStream.flush();
                                size -= length;
                            }

                        }
                        HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                                "  -- line :  run 244 PATH ");
                    } finally {
                        fileOutputStream.close();
                    }

                    // Only an exact count marks success: for file_size 5000, the reads 2048, 2048
                    // and 904 bring size to 0.
                    if (size == 0) {
                        isFileReceiveDone = true;
                        mFileReceiveAliveThread.setFileReceiveDone();
                    }
                    log("isFileReceiveDone:" + isFileReceiveDone);

                    HopeTrack.i(TAG, "Receive the file completed.");
                    HopeTrack.i(TAG, "The socket received the file: "
                            + file.getAbsolutePath());
                    HopeTrack.i(TAG, "lock -- TID: " + android.os.Process.myTid() +
                            "  -- line :  run 259 exit");

                    // The consumer gets the header values and the absolute path of the written
                    // file.
                    if (isFileReceiveDone) {
                        HopeMessage message = HopeMessage.createRequestMessage(ECommand.FILE_RECEIVED);
                        message.setParam("file", file_name);
                        message.setParam("size", file_size);
                        message.setParam("hash", hash_code);
                        message.setParam("path", file.getAbsolutePath());
                        Message msg = new Message();
                        msg.what = HopeSocketHandler.HANDLE_FILE_RECEIVED;
                        msg.obj = message;
                        mHandler.sendMessage(msg);

                    } else {

                        stopFileReceive("FileError");

                        stopListen();
                    }

                }

            } catch (Exception e) {
                // mRunning still true means stopListen did not cause the failure.
                // isFileReceiveDone keeps the previous file's value until the next body read
                // starts, so a failure in the next header is reported only if that previous file
                // was not completed. The loop ends afterwards either way, because mRunning is now
                // false.
                if (mRunning) {
                    // not self causes
                    HopeTrack.e(TAG, e.getMessage());
                    if (null != mReceiveFilePath) {
                        if (!isFileReceiveDone) {
                            stopFileReceive("IOException");
                        }
                    }
                    mRunning = false;

                }

                closeSocket();
            }
        }
        // if stop listen or no connection then exit listening
        closeSocket();
        HopeTrack.i(TAG, "The " + mType.name() + " socket delegate ("
                + mServerName + ") stop listening.");
    }

    private void log(String text) {
        LogHelper.i(TAG,text);
    }

    /**
     * 解析接收文件的路径，并确保其位于接收目录之内
     */
    private static File resolveReceivedFile(String baseDir, String name) throws IOException {
        // Walks up from the canonical target until it meets the canonical base. With base
        // /data/in, "a/b.zip" reaches /data/in and is accepted, while "../x" becomes /data/x, runs
        // out of parents and throws. Canonicalizing first also resolves symbolic links.
        File base = new File(baseDir, "").getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        File parent = target.getParentFile();
        while (parent != null && !parent.equals(base)) {
            parent = parent.getParentFile();
        }
        if (parent == null) {
            throw new IOException("The file name is illegal: " + name);
        }
        return target;
    }

    /**
     * 通知上层文件接收失败
     */
    private void stopFileReceive(String code) {
        // The code only goes to the log; the consumer gets HANDLE_FILE_RECEIVE_FAILED with no obj
        // attached.
        log("===========StopFileReceive===========" + code);

        Message msg = new Message();
        msg.what = HopeSocketHandler.HANDLE_FILE_RECEIVE_FAILED;
        mHandler.sendMessage(msg);
    }
}

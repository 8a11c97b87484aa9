/*
 * Keeps one TCP connection to a server for JSON command messages and owns a second, file-transfer
 * connection to the paired port. startListen starts the file thread first and then this thread.
 * run connects, reports the connection through the handler, then reads length-prefixed strings,
 * drops heartbeats and forwards every other message to the consumer on the handler's thread. send
 * can be called from other threads and writes to the shared output stream. stopListen closes the
 * streams and the socket, which ends the blocking read in run, and reports the disconnect; as a
 * Thread, an instance can be started only once.
 */
package com.drametro.hope.common.net.socket;

import android.os.Handler;
import android.os.Message;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.utils.Track;
import com.drametro.hope.common.utils.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;

/**
 * Socket通信中的命令传递处理
 */
public class SocketDelegate extends Thread {

    private final static String TAG = SocketDelegate.class.getName();

    private Handler mHandler;

    private String mIpAddress;

    private ESocketServiceType mType;

    private Socket mSocket;
    private DataInputStream mDataInputStream;
    private DataOutputStream mDataOutputStream;

    private SocketFileDelegate mSocketFileDelegate;

    private String mServerName;

    /**
     * True only between a successful connect in run and the next stopListen; send and stopListen
     * both test it before touching the streams.
     */
    private boolean mRunning = false;

    /**
     * Constructor of SocketDelegate
     * @param consumer - ISocketConsumer - The consumer class application object
     * @param ipAddress - String - The IP of server
     * @param type - The service type
     */
    private SocketDelegate(ISocketConsumer consumer, String ipAddress, ESocketServiceType type) {

        this.mIpAddress = ipAddress;
        this.mType = type;

        // The command type decides the paired file type: UPDATE pairs with UPDATE_FILE and APP
        // with APP_FILE. Any other type stops at NOTREACHED before the handler is built.
        if (ESocketServiceType.UPDATE.equals(this.mType)) {
            this.mSocketFileDelegate = new SocketFileDelegate(this, consumer, ipAddress, ESocketServiceType.UPDATE_FILE);
        } else if (ESocketServiceType.APP.equals(this.mType)) {
            this.mSocketFileDelegate = new SocketFileDelegate(this, consumer, ipAddress, ESocketServiceType.APP_FILE);
        } else {
            Util.NOTREACHED();
            return;
        }

        // This handler is separate from the file channel's own handler, but both wrap the same
        // consumer.
        this.mHandler = new SocketHandler(consumer);
    }

    /**
     * 获取SocketDelegate实例
     * @param consumer - ISocketConsumer - The consumer class application object
     * @param ipAddress - String - The IP of server
     * @param type - The service type
     * @return SocketDelegate
     */
    public static SocketDelegate getInstance(ISocketConsumer consumer, String ipAddress, ESocketServiceType type) {

        // Bad arguments give null rather than an exception, so callers must check the result.
        if (consumer == null || type == null) {
            return null;
        }

        if (ipAddress == null || ipAddress.length() == 0) {
            return null;
        }

        return new SocketDelegate(consumer, ipAddress, type);
    }

    /**
     * 开始进行服务器上的Socket通信Server连接
     */
    public void startListen(){
        Track.i(TAG, "The " + this.mType.name() + " socket delegate starting...");

        // The two threads connect on their own, so the connected callback reflects only this
        // command connection.
        this.mSocketFileDelegate.startListen();

        this.start();
    }

    /**
     * Socket通信断开操作
     */
    public void stopListen(){

        // Does nothing before a successful connect. A failed connect therefore sends no disconnect
        // message, and run stops the file channel itself.
        if (this.mRunning) {

            this.mSocketFileDelegate.stopListen();

            try {
                Track.i(TAG, "The " + this.mType.name() + " socket delegate stopping...");

                this.mRunning = false;
                // Interrupting does not unblock a socket read; closing the socket below makes the
                // blocked readUTF in run throw. Because mRunning is already false, run then logs
                // nothing, and its own call back into stopListen does nothing.
                this.interrupt();
                if (this.mDataInputStream != null) {
                    this.mDataInputStream.close();
                }

                if (this.mDataOutputStream != null) {
                    this.mDataOutputStream.close();
                }

                if (this.mSocket != null) {
                    this.mSocket.close();
                }

            } catch (IOException e) {

            } finally {
                this.mSocket = null;
                this.mDataInputStream = null;
                this.mDataOutputStream = null;
                this.mSocket = null;

                Track.i(TAG, "The " + this.mType.name() + " socket delegate stopped.");

                // Notify the consumer of the disconnection
                Message msg = new Message();
                msg.what = SocketHandler.HANDLE_DISCONNECTED;
                // Sent from the finally block, so the consumer hears of the disconnect even when
                // closing a stream fails.
                this.mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 設定文件保存路径
     * @param path - String - 保存文件的路径
     */
    public void setReceivedFilePath(String path) {
        this.mSocketFileDelegate.setReceivedFilePath(path);
    }

    /**
     * Socket发送消息
     * @param message - Message - 传输消息类
     * @throws SocketException
     */
    public synchronized  void send(com.drametro.hope.common.message.Message message) throws SocketException {

        if (message == null) {
            throw new SocketException("The message is illegal: null message.");
        }
        // Works on local copies, because stopListen can set the fields to null between the check
        // and the write.
        Socket socket = this.mSocket;
        DataOutputStream outputStream = this.mDataOutputStream;
        if (!this.mRunning || socket == null || outputStream == null || socket.isClosed() || !socket.isConnected()) {
            throw new SocketException("The " + this.mType.name() + " socket delegate is not started.");
        }

        try {
            // writeUTF sends a 2-byte length and then modified UTF-8. Text longer than 65535
            // encoded bytes fails with an IOException, which is reported as a SocketException.
            outputStream.writeUTF(message.getMessage());
            Track.i(TAG, "The " + this.mType.name() + " socket (" + socket.getRemoteSocketAddress() + ") send message success: " + message.getMessage());

        } catch (IOException e) {
            throw new SocketException("The " + this.mType.name() + " socket (" + socket.getRemoteSocketAddress() + ") send message failed: " + message.getMessage());
        }
    }

    /**
     * Socket传输文件
     * @param file - File - 要传输的文件
     * @throws SocketException
     * @throws FileNotFoundException
     */
    public void send(File file) throws SocketException, FileNotFoundException {
        this.mSocketFileDelegate.send(file);
    }

    @Override
    public void run() {

        try {

            // The connect blocks this thread, not the caller of startListen.
            this.mSocket = new Socket(this.mIpAddress, this.mType.getPort());

            this.mServerName = this.mSocket.getRemoteSocketAddress().toString();

            this.mDataInputStream = new DataInputStream(this.mSocket.getInputStream());
            this.mDataOutputStream = new DataOutputStream(this.mSocket.getOutputStream());

            // Set only after both streams exist, so any send made before this point is rejected.
            this.mRunning = true;

            Track.i(TAG, "The " + this.mType.name() + " socket delegate started and connected with server (" + this.mServerName + ").");

            // Notify the consumer of the connection
            Message msg = new Message();
            msg.what = SocketHandler.HANDLE_CONNECTED;
            this.mHandler.sendMessage(msg);

        } catch (IOException e) {
            Track.e(TAG, "The " + this.mType.name() + " socket delegate start failed.");

            // The file channel may still be connecting; its stop flag makes it close as soon as
            // its own connect returns.
            this.mSocketFileDelegate.stopListen();

            this.stopListen();

            return;
        }

        Track.i(TAG, "The " + this.mType.name() + " socket delegate (" + this.mServerName + ") start listening.");
        while (this.mRunning) {

            try {

                // Blocks until a 2-byte length and that many bytes arrive.
                String str = this.mDataInputStream.readUTF();

                com.drametro.hope.common.message.Message message = new com.drametro.hope.common.message.Message(str);

                // isValid is checked first, so an unrecognised command code is forwarded like any
                // other message instead of being looked up.
                if (ECommand.isValid(message.getCommand()) && ECommand.valueOf(message.getCommand()).equals(ECommand.HEART_BEAT)) {
                    Track.i(TAG, "The socket receive the heartbeat.");
                } else {
                    Track.i(TAG, "The socket receive the message: " + str);

                    // Forward the received message to the consumer
                    Message msg = new Message();
                    msg.what = SocketHandler.HANDLE_RECEIVED;
                    msg.obj = message;
                    this.mHandler.sendMessage(msg);
                }

            } catch (IOException e) {
                if (this.mRunning) {
                    Track.e(TAG, e.getMessage());
                }

                // Any read failure, including the one caused by stopListen closing the stream,
                // ends the loop because stopListen clears mRunning.
                this.stopListen();

            } catch (JSONException e) {
                if (this.mRunning) {
                    Track.e(TAG, e.getMessage());
                }

                // A single message that is not valid JSON drops the whole connection, not just
                // that message.
                this.stopListen();
            }
        }

        Track.i(TAG, "The " + this.mType.name() + " socket delegate (" + this.mServerName + ") stop listening.");
    }
}

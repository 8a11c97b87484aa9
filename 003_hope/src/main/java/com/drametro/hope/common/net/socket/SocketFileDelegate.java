/*
 * Runs the file-transfer connection that SocketDelegate pairs with its command connection. run
 * connects to this type's port and, once a receive folder is set, reads frames made of a name, a
 * 64-bit size, a hash text and exactly that many raw bytes. It writes each frame's bytes to a file
 * in the folder and reports progress, failure or completion to the consumer through its handler.
 * send writes the same frame layout from a local file, so both ends must keep the same field
 * order. stopListen may be called before, during or after the connect.
 */
package com.drametro.hope.common.net.socket;

import android.os.Handler;

import com.drametro.hope.common.message.ECommand;
import com.drametro.hope.common.message.Message;
import com.drametro.hope.common.utils.Track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONException;

/**
 * Socket中的文件传输处理
 */
public class SocketFileDelegate extends Thread {

    private final static String TAG = SocketFileDelegate.class.getName();

    /**
     * Each progress report covers at most this many bytes, since reads and writes use chunks of
     * this size.
     */
    private final static int BUFFER_SIZE = 1024 * 2;

    /**
     * Codes sent here are 6 for progress, 5 for a short or failed transfer and 4 for a completed file.
     */
    private Handler mHandler;

    private SocketDelegate mSocketDelegate;

    private String mIpAddress;

    private ESocketServiceType mType;

    private Socket mSocket;
    private DataInputStream mDataInputStream;
    private DataOutputStream mDataOutputStream;

    private String mServerName;

    private boolean mRunning = false;
    /**
     * Volatile because callers write it while run is blocked in the connect, and run reads it
     * right after.
     */
    private volatile boolean mStopped = false;

    /**
     * Null until setReceivedFilePath is called; until then run reads no frames.
     */
    private String mReceiveFilePath;

    /**
     * Socket文件传输构造函数
     * @param consumer - ISocketConsumer - The consumer of the instance
     * @param ipAddress - The IP Address of server
     * @param type - ESocketServiceType - The socket service type - (Can use for update, push, etc,.)
     */
    protected SocketFileDelegate(SocketDelegate delegate, ISocketConsumer consumer, String ipAddress, ESocketServiceType type) {

        this.mSocketDelegate = delegate;
        this.mIpAddress = ipAddress;
        this.mType = type;

        // A handler of its own, wrapping the same consumer that the command connection uses.
        this.mHandler = new SocketHandler(consumer);
    }

    /**
     * Socket文件开始监听过程
     */
    public void startListen(){
        Track.i(TAG, "The " + this.mType.name() + " socket delegate starting...");
        // The thread can be started only once, so this must not be called a second time.
        this.start();
    }

    /**
     * Socket文件停止监听过程
     */
    public void stopListen(){

        // Before a successful connect it only marks the stop, which run honours once connected.
        // Unlike SocketDelegate it sends no notification.
        this.mStopped = true;
        if (this.mRunning) {
            try {
                Track.i(TAG, "The " + this.mType.name() + " socket delegate stopping...");

                this.mRunning = false;
                // As in SocketDelegate, the interrupt alone does not unblock the read; closing the
                // streams and socket does.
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
                this.mDataInputStream = null;
                this.mDataOutputStream = null;
                this.mSocket = null;

                Track.i(TAG, "The " + this.mType.name() + " socket delegate stopped.");
            }
        }
    }

    /**
     * 设置文件保存路径
     * @param path - 保存的文件路径
     */
    public void setReceivedFilePath(String path) {

        this.mReceiveFilePath = path;

        File folder = new File(this.mReceiveFilePath);
        if (!folder.exists()) {
            // mkdirs creates any missing parents. If the path still is not a directory, for
            // example because a file has that name, the method throws.
            folder.mkdirs();
        }
        if (!folder.isDirectory()) {
            throw new IllegalArgumentException("The path is not a directory: " + this.mReceiveFilePath);
        }

        Track.i(TAG, "The default file path is: " + path);
    }

    /**
     * Socket发送文件
     * @param file - File - The file properties
     * @throws SocketException
     * @throws FileNotFoundException
     */
    public synchronized void send(File file) throws SocketException, FileNotFoundException {

        // File checks come before the connection check, so a bad file is reported as
        // FileNotFoundException even when the channel is down.
        if (file == null || !file.exists() || !file.isFile()) {
            throw new FileNotFoundException("The file is illegal: " + file);
        }

        Socket socket = this.mSocket;
        DataOutputStream outputStream = this.mDataOutputStream;
        // Uses local copies so a concurrent stopListen that sets the fields to null cannot fail
        // the write partway through.
        if (!this.mRunning || socket == null || outputStream == null || socket.isClosed() || !socket.isConnected()) {
            throw new SocketException("The " + this.mType.name() + " socket delegate is not started.");
        }

        try {

            // The frame header is a name as writeUTF, the length as an 8-byte big-endian long, and
            // a hash text as writeUTF, which is the same order run reads.
            outputStream.writeUTF(file.getName());

            outputStream.writeLong(file.length());

            // The hash slot always carries this same fixed text.
            outputStream.writeUTF("hash code");

            FileInputStream mFileInputStream = new FileInputStream(file);
            try {

            byte[] outputByte = new byte[BUFFER_SIZE];
            int length = 0;

            // Copies the file in chunks until read returns -1. The method is synchronized so that
            // two sends cannot interleave their frames on the shared stream.
            while (true){
                length = mFileInputStream.read(outputByte, 0, outputByte.length);
                if (length == -1) {
                    break;
                }
                outputStream.write(outputByte, 0, length);
                outputStream.flush();
            }

            } finally {
                mFileInputStream.close();
            }

            Track.i(TAG, "The " + this.mType.name() + " socket (" + socket.getRemoteSocketAddress() + ") send file success: " + file.getAbsolutePath());

        } catch (IOException e) {
            throw new SocketException("The " + this.mType.name() + " socket (" + socket.getRemoteSocketAddress() + ") send file failed: " + file.getAbsolutePath());
        }
    }

    @Override
    public void run() {
        try {

            // Blocks until the connect succeeds or fails; stopListen calls made meanwhile only set
            // mStopped.
            this.mSocket = new Socket(this.mIpAddress, this.mType.getPort());

            this.mServerName = this.mSocket.getRemoteSocketAddress().toString();

            this.mDataInputStream = new DataInputStream(this.mSocket.getInputStream());
            this.mDataOutputStream = new DataOutputStream(this.mSocket.getOutputStream());

            this.mRunning = true;

            Track.i(TAG, "The " + this.mType.name() + " socket delegate started and connected with server (" + this.mServerName + ").");

        } catch (IOException e) {

            Track.e(TAG, "The " + this.mType.name() + " socket delegate start failed.");

            this.stopListen();

            return;
        }

        // Applies a stop requested during the connect. mRunning is now true, so this stopListen
        // really closes the new socket.
        if (this.mStopped) {
            this.stopListen();
            return;
        }

        Track.i(TAG, "The " + this.mType.name() + " socket delegate (" + this.mServerName + ") start listening.");
        while (this.mRunning) {

            String file_name = null;
            String hash_code = null;
            String absolutePath = null;
            long file_size = 0;
            long size = 0;

            try {

                // With no folder set, the loop goes round again without reading anything from the
                // socket.
                if ( this.mReceiveFilePath != null ) {

                    //读取文件名称, 文件长度和哈希值
                    file_name = this.mDataInputStream.readUTF();

                    Track.i(TAG, "Receive the file begin: " + file_name);

                    // Read with readLong, so it must match the sender's writeLong.
                    file_size = this.mDataInputStream.readLong();

                    hash_code = this.mDataInputStream.readUTF();

                    Track.i(TAG, "The file size is: " + file_size + ", hash code is: " + hash_code);

                    // Keep only the last name component so the file stays inside the receive folder
                    File file = new File(this.mReceiveFilePath, new File(file_name).getName());
                    absolutePath = file.getAbsolutePath();

                    byte[] inputByte = new byte[BUFFER_SIZE];

                    // Opening the stream truncates any existing file of the same name.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {

                    size = file_size;

                    // Progress 0 marks the start of a file; the start callback code is not used
                    // here.
                    sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_PROGRESS, file_name, file_size, hash_code, absolutePath, 0);

                    // For a 5000-byte file, reads are capped at 2048, 2048 and 904 bytes. If every
                    // read is full, progress reports 2048, 4096 and 5000 after the initial 0. A
                    // zero-size file skips the loop and is reported complete at once.
                    while (size > 0) {
                        // Never read past the end of the current file
                        int length = this.mDataInputStream.read(inputByte, 0, (int) Math.min(inputByte.length, size));
                        // read returns -1 at end of stream, which leaves size above zero and leads
                        // to the failure report below.
                        if (length <= 0) {
                            break;
                        }
                        fileOutputStream.write(inputByte, 0, length);
                        fileOutputStream.flush();

                        size -= length;

                        sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_PROGRESS, file_name, file_size, hash_code, absolutePath, file_size - size);
                    }

                    } finally {
                        fileOutputStream.close();
                    }

                    if (size > 0) {
                        sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_FAILED, file_name, file_size, hash_code, absolutePath, file_size - size);
                    } else {
                        Track.i(TAG, "Receive the file completed.");
                        Track.i(TAG, "The socket received the file: " + absolutePath + ", size: " + file.length());

                        sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVED, file_name, file_size, hash_code, absolutePath, file_size);
                    }
                }
            } catch (IOException e) {
                // When stopListen caused the failure, mRunning is already false, so no failure is
                // reported.
                if (this.mRunning) {
                    Track.e(TAG, e.getMessage());

                    sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_FAILED, file_name, file_size, hash_code, absolutePath, file_size - size);
                }

                // Any exception ends the connection; clearing mRunning stops the loop.
                this.stopListen();

            } catch (Exception e) {
                if (this.mRunning) {
                    Track.e(TAG, e.getMessage());

                    sendFileReceivedMessage(SocketHandler.HANDLE_FILE_RECEIVE_FAILED, file_name, file_size, hash_code, absolutePath, file_size - size);
                }

                this.stopListen();
            }
        }

        Track.i(TAG, "The " + this.mType.name() + " socket delegate (" + this.mServerName + ") stop listening.");
    }

    /**
     * 当收取到文件时, 发送文件到UI显示
     * @param handle_message - int - handle message type. 6 - during the transmission. 5 - transmission failed. 4 - succeed to transmit
     * @param file_name - String - Request file name
     * @param file_size - long - Transmission file size
     * @param hash_code - String - Transmission file hash code
     * @param absolutePath - String - Transmission finish file save path.
     * @param fileReceivedSize - long - The file received size during the transmission progress
     */
    private void sendFileReceivedMessage(int handle_message, String file_name, long file_size, String hash_code, String absolutePath, long fileReceivedSize) {

        try {

            // Every report is a FILE_RECEIVED request message, and the handler code alone tells
            // progress, failure and completion apart.
            com.drametro.hope.common.message.Message message = com.drametro.hope.common.message.Message.createRequestMessage(ECommand.FILE_RECEIVED);
            message.setParam("file", file_name);
            message.setParam("size", file_size);
            message.setParam("hash", hash_code);
            message.setParam("path", absolutePath);
            // Consumers must read the received size under this exact key.
            message.setParam("receviced_size", fileReceivedSize);

            android.os.Message msg = new android.os.Message();
            msg.what = handle_message;
            msg.obj = message;
            this.mHandler.sendMessage(msg);

        } catch (JSONException e) {
            // A failure to build the message only prints a stack trace; no report reaches the
            // consumer.
            e.printStackTrace();
        }
    }
}

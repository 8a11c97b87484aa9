/*
 * Runs a framed binary protocol between this device and a PC controller over two
 * NetServerInterface servers: a main connection on the port from TeachCtx, and a second server on
 * a fixed port used for per-request exchanges such as file transfers. Each outgoing message is
 * built in a ByteBuffer as a zero length placeholder, a 2-byte command and a payload; send() then
 * appends a CRC32 and patches the length. Bytes arriving on either server are buffered, split into
 * frames and CRC-checked in disposeMsg, and each command is parsed and passed to the one
 * registered HopeEventCallback. A background thread tracks when data was last received and drops
 * the main connection when it goes quiet.
 */
package com.drametro.hope.launcher.ltutils.ltnetutils;

import android.util.Log;

import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.module.Step;
import com.drametro.hope.launcher.module.TeacherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Acts as the main server's event callback, and is itself the Runnable for the heartbeat watchdog
 * thread started in the constructor.
 */
public class HopeProtocol implements NetServerInterface.NetEventCallback, Runnable {
    private static final String TAG = HopeProtocol.class.getSimpleName();
    private HopeEventCallback mEventCallback;
	private boolean mExit = false;
    /**
     * Volatile because the heartbeat thread reads it and clears it, while network callbacks set
     * it.
     */
    private volatile boolean mClientConnected;
    /**
     * Lazily created singleton; see getInstance.
     */
    private static HopeProtocol sInstance = null;
    private CRC32 mSendCrc32 = new CRC32();
    private CRC32 mRecvCrc32 = new CRC32();
    /**
     * Frame layout sizes: a 4-byte big-endian length, a 2-byte command, the payload, then a 4-byte
     * CRC32. The length counts command, payload and CRC, but not itself.
     */
    private static final int SIZEOF_LEN = 4;
    private static final int SIZEOF_CRC = 4;
    private static final int SIZEOF_TYPE = 2;
    /**
     * Size of most send buffers and the starting capacity of every receive buffer (10240 bytes).
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 10;
    /**
     * Port of the second server, whose replies go to the specific socket a request arrived on.
     */
    private static final int SHORT_CONNECT_PORT = 12365;
    /**
     * Accumulates bytes from the main connection until whole frames can be taken out by
     * disposeMsg.
     */
    private ByteBuffer mRecvBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
    private byte[] mSendBytes = new byte[DEFAULT_BUFFER_SIZE];
    /**
     * Time of the last data received on the main connection, whatever its command. Volatile
     * because the heartbeat thread compares it with the current time.
     */
    private volatile long mLastRecvHeartBeat;
	/**
	 * Silence longer than this, in milliseconds, makes the watchdog drop the client.
	 */
	public static final int MAX_HEARTBEAT_INTERVAL = 8000;// 8s
    private NetServerInterface mNetServer = null;
    private NetServerInterface mShortServer = null;
    private boolean mUserExit;
	private Thread mHeartBeatThread;

    // msg type define
    public static final short PTL_ID = 0x1001;
    public static final short PTL_STAGEID = 0x1002;
    /**
     * Scene codes are written as a second short after the PTL_S_SCENE command.
     */
    public static final short PTL_TEACHER_SCENE = 0x1011;
    public static final short PTL_LESSON_SCENE = 0x1012;
    public static final short PTL_TINYLESSON_SCENE = 0x1018;
	/**
	 * Field tags inside the PTL_C_TEACHER payload, parsed by onRecvTeacherInfo.
	 */
	public static final short PTL_TEACHERNAME = 0x1013;
	public static final short PTL_TEACHERCLASS = 0x1014;
	public static final short PTL_TEACHERID = 0x1015;
    public static final short PTL_FILE_NAME = 0x1016;
    public static final short PTL_FILE_CONTENT = 0x1017;
    //for android to pc
    public static final short PTL_S_CURRENT_STEP = 0x0102;
    public static final short PTL_S_CURRENT_LESSON = 0x0103;
    public static final short PTL_S_CURRENT_LESSON2 = 0x0112;
    public static final short PTL_S_RESET = 0x0105;
    public static final short PTL_S_STRWARN = 0x0106;
    public static final short PTL_S_SCENE = 0x0107;
    public static final short PTL_S_WARN_SHOW = 0x0108;
    public static final short PTL_S_WARN_CANCLE = 0x0109;
    public static final short PTL_S_FILE = 0x010a;
    public static final short PTL_S_FILE_OVER = 0x010b;
    public static final short PTL_S_STEP_OVER = 0x010C;
    public static final short PTL_S_VERSION = 0x010D;
    public static final short PTL_S_PROGRESS = 0x010E;
    public static final short PTL_S_REPORTDATA = 0x010F;
    public static final short PTL_S_FILE2 = 0x0110;
    public static final short PTL_S_HISTORY_STEP = 0x0111;
    public static final short PTL_S_TEACH_SCENE = 0x0113;
    public static final short PTL_S_LESSON_COUNT = 0x0114;
    public static final short PTL_S_LESSON_EXIST = 0x0115;
    public static final short PTL_S_COURSES_ZIP_VERSION = 0x0116;

    //for  pc to android
    //heartbeat
    public static final short PTL_CS_HEARTBEAT = 0x0000;

    //pc ctrl
    public static final short PTL_C_REQUEST_STEP = 0x0008;
    /**
     * Commands the PC sends, dispatched in disposeMsg.
     */
    public static final short PTL_C_REQUEST_LESSON = 0x0009;
    public static final short PTL_C_START_LESSON = 0x000a;
    public static final short PTL_C_START_LESSON2 = 0x001a;
    public static final short PTL_C_VOLUME_UP = 0x000b;
    public static final short PTL_C_VOLUME_DOWN = 0x000c;
    public static final short PTL_C_REQUEST_FILE = 0x000d;
    public static final short PTL_C_EXEC_STEP = 0x000e;
    public static final short PTL_C_REQUEST_VERSION = 0x000f;
    public static final short PTL_C_REQUEST_LESSON2 = 0x0019;
    public static final short PTL_C_REQUEST_COUNT = 0x001B;
    public static final short PTL_C_HISTORY_STEP = 0x001C;
    public static final short PTL_C_LESSON_LOOP = 0x001d;
    public static final short PTL_C_LESSON_EXIST = 0x001e;

    public static final short PTL_C_NEXT = 0x0001;
    public static final short PTL_C_LAST = 0x0002;
    public static final short PTL_C_LEFT = 0x0003;
    public static final short PTL_C_RIGHT = 0x0004;
    public static final short PTL_C_LONGTOUCH = 0x0005;
    public static final short PTL_C_EXIT = 0x0006;
    public static final short PTL_C_TEACHER = 0x0007;
    public static final short PTL_C_CLICK = 0x0010;
    public static final short PTL_C_START_TINY_LESSON = 0x0011;

    public static final short PTL_C_REQUEST_COURSES = 0x0013;
    public static final short PTL_C_REQUEST_LESSONS = 0x0015;

    public static final short PTL_C_SCREEN_BLACK = 0x0017;
    public static final short PTL_C_SCREEN_BRIGHT = 0x0018;

    public static final short PTL_C_REQUEST_ALLCOURSES = 0x0014;
    public static final short PTL_C_REQUEST_COVER = 0x0016;

    public static final short PTL_C_COURSES_ZIP_VERSION = 0x001f;
    public static final short PTL_C_REQUEST_COURSES_ZIP = 0x0020;

    /**
     * Receives every parsed command from disposeMsg, on whichever thread delivered the bytes to
     * onRecv. Methods that take a Socket get the socket the request came in on, so replies can be
     * sent back on that same connection.
     */
    public interface HopeEventCallback {
        void onConnect(Socket socket);
        void onDisconnect(Socket socket);
        public void onRequestCoursesZipVersion();
        public void onRequestCoursesZip(Socket socket);
        void onNext();
        void onLast();
        void onLeft();
        void onRight();
        void onLongTouch();
        void onStartLesson(int courseid, int lessonId,String pwd);
        void onStartLesson2(int type, String lessonId, int stepId,String pwd);
        void onStartTinyLesson(String type, int lessonId,String pwd);
        void onTeacherInfo(TeacherInfo info);
        void onExit();
        void onRecvRequestVersion();
        void onRecvRequestFile();
        void onRecvRequestLesson();
        void onRecvRequestStep();
        void onExecStep(Step step);
        void onClick();
        void onRecvRequestCourses(Socket socket);
        void onRecvRequestLessons(int type, String dir, Socket socket);
        void onRecvRequestLessons2(int type, int offset,int count, Socket socket);
        void onVolumePlus();
        void onVolumeSub();
        void onScreenBlack();
        void onScreenBright();
        void onRequestCount(int type, Socket socket);
        void onRequestHistoryStep(String deviceId, int type, String lessonId, Socket socket);
        void onRecvRequestCover(int type, String dir, Socket socket);
        void onLessonLoop(int times);
        void onRequestLessonExist(int type, String lessonId);
    };

    /**
     * Sets up both servers and starts the watchdog thread. The main server only receives until
     * start() or reset() calls startAccept. The short server accepts and receives right away.
     */
    private HopeProtocol() {
        mNetServer = TeachCtx.getNetServer();
        mNetServer.init(TeachCtx.getPort(), this);
        mNetServer.startRecv();
        mShortServer = TeachCtx.getNetServer();
        mShortServer.init(SHORT_CONNECT_PORT, new ShortConnectCallback());
        mShortServer.startAccept();
        mShortServer.startRecv();
		mHeartBeatThread = new Thread(this);
		mHeartBeatThread.start();
    }

    /**
     * Creates the instance on first call; later calls reuse it. Every call replaces the callback,
     * so events go only to the most recent caller's callback.
     */
    public static HopeProtocol getInstance(HopeEventCallback calback) {
        if (sInstance == null) {
            sInstance = new HopeProtocol();
        }

        sInstance.setCallback(calback);
        return sInstance;
    }

    /**
     * Drops any current main client and reopens accepting so that a new client can connect.
     */
    public void reset() {
        mNetServer.disconnect();
        mNetServer.stopAccept();
        mNetServer.startAccept();
    }

    /**
     * Drops the main client and stops accepting. Only start() or reset() accept again.
     */
    public void stop() {
        mNetServer.disconnect();
        mNetServer.stopAccept();
    }

    public void start() {
        mNetServer.startAccept();
    }

    public boolean connected() {
        return mClientConnected;
    }

    private void setCallback(HopeEventCallback callback) {
        mEventCallback = callback;
    }

    /**
     * Frames that have no payload take 10 bytes on the wire: length 6, command, then CRC.
     */
    private void sendReset() {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_RESET);
        send(sendBuffer);
    }

    public void sendStepOver() {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_STEP_OVER);
        send(sendBuffer);
    }

    /**
     * Payload is one 4-byte int after the command.
     */
    public void sendVersion(int version) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.mark();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_VERSION);
        sendBuffer.putInt(version);
        send(sendBuffer);
    }

    public void sendProgress(int progress) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.mark();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_PROGRESS);
        sendBuffer.putInt(progress);
        send(sendBuffer);
    }

    /**
     * Payload is the step id followed by its stage id, each as a 4-byte int.
     */
    public void sendStep(Step step) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_CURRENT_STEP);
        sendBuffer.putInt(step.getId());
        sendBuffer.putInt(step.getStageId());
        send(sendBuffer);
    }

    /**
     * Strings are written by putString as a 4-byte length and UTF-8 bytes, so the payload is the
     * type int, then lessonId, then content.
     */
    public void sendLesson2(int type, String lessonId, String content) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_CURRENT_LESSON2);
        sendBuffer.putInt(type);
        putString(sendBuffer, lessonId);
        putString(sendBuffer, content);
        send(sendBuffer);
    }

    public void sendLesson(int courseid, int lessonId, String content) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_CURRENT_LESSON);
        sendBuffer.putInt(courseid);
        sendBuffer.putInt(lessonId);
        putString(sendBuffer, content);
        send(sendBuffer);
    }

    /**
     * Only the count is written after the command.
     */
    public void sendLessonCount(int type, int count) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_LESSON_COUNT);
        sendBuffer.putInt(count);
        send(sendBuffer);
    }

    public void sendTeachScene2(int scene) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_TEACH_SCENE);
        sendBuffer.putInt(scene);
        send(sendBuffer);
    }

    public void sendTeachScene() {
        LtLog.i( "send TeachScene");
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_SCENE);
        sendBuffer.putShort(PTL_TEACHER_SCENE);
        send(sendBuffer);
    }

    public void sendLessonScene() {
        LtLog.i( "send LessonScene");
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_SCENE);
        sendBuffer.putShort(PTL_LESSON_SCENE);
        send(sendBuffer);
    }

    /**
     * The scene frame here carries a third field: the type string after the scene code.
     */
    public void sendTinyLessonScene(String type) {
        LtLog.i( "send tinyLessonScene");
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_SCENE);
        sendBuffer.putShort(PTL_TINYLESSON_SCENE);
        putString(sendBuffer, type);
        send(sendBuffer);
    }

    /**
     * A 24-byte buffer is enough because this frame is 10 bytes. It goes to the given socket on
     * the short server.
     */
    public void sendFileOver(Socket socket) {
        LtLog.i(TAG, "sendFileOver:" + socket);
        ByteBuffer byteBuffer = ByteBuffer.allocate(24);
        byteBuffer.clear();
        byteBuffer.putInt(0);
        byteBuffer.putShort(PTL_S_FILE_OVER);
        send(mShortServer, byteBuffer, socket);
    }

    /**
     * Loads the whole file into memory with one read call and sends it only when that read returns
     * the full length. A short read is logged and nothing is sent. Open and read errors are
     * printed and likewise send nothing.
     */
    public void sendFile2(int type, String lessonId, String fileName, Socket socket) {
        File f = new File(fileName);
        int len = (int) f.length();
        byte[] b = new byte[len];
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            // A single read may return fewer bytes than requested; the length check below turns
            // that into a logged failure rather than a frame with missing data.
            int readLen = in.read(b);
            if (readLen == len) {
                sendFile2(type, lessonId, b, len, socket);
            } else {
                LtLog.e( TAG, "read file err file len:" + len + " readlen:" + readLen);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Payload: the type int, the lessonId string, then the step id int.
     */
    public void sendHistoryStep(int type, String lessonId, int stepId) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_HISTORY_STEP);
        sendBuffer.putInt(type);
        putString(sendBuffer, lessonId);
        sendBuffer.putInt(stepId);
        send(sendBuffer);
    }

    /**
     * Like sendFile2 with a path, but the frame names the file by its parent directory name and
     * its own name.
     */
    public void sendFile(int type, String fileName, Socket socket) {
        LtLog.i(TAG, "sendFile:" + type + "," + fileName);
        File f = new File(fileName);
        int len = (int) f.length();
        byte[] b = new byte[len];
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            int readLen = in.read(b);
            if (readLen == len) {
                // The directory label is only the immediate parent's name, not the full path.
                sendFile(type, f.getParentFile().getName(), f.getName(), b, len, socket);
            } else {
                LtLog.e(TAG, "read file err file len:" + len + " readlen:" + readLen);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void reportData(String data) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_REPORTDATA);
        putString(sendBuffer, data);
        send(sendBuffer);
    }

    /**
     * Sends only the header of a PTL_S_FILE frame, declaring len content bytes without carrying
     * them. The buffer size still counts len, so it has spare room.
     */
    public void sendFileHeader(int type, String dirName, String fileName, int len, Socket socket) {
        // len + cmd + short file type + dir length, dir, name length, name, content length, content, crc
        int bufLen = SIZEOF_LEN + SIZEOF_TYPE + 2 + 4 + dirName.getBytes(StandardCharsets.UTF_8).length + 4
                + fileName.getBytes(StandardCharsets.UTF_8).length + 4 + len + SIZEOF_CRC;

        ByteBuffer sendBuffer = ByteBuffer.allocate(bufLen);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_FILE);
        sendBuffer.putShort((short) type);
        putString(sendBuffer, dirName);
        putString(sendBuffer, fileName);
        sendBuffer.putInt(len);

        send(mShortServer, sendBuffer, socket);
    }

    /**
     * Builds a buffer sized to fit the frame exactly. For example, dir "a" (1 byte), name "b.png"
     * (5 bytes) and len 100 give 4+2+2+4+1+4+5+4+100+4 = 130. After the puts the position is 126,
     * and send() adds the 4 CRC bytes to reach 130. A size miscount would overflow the buffer.
     */
    public void sendFile(int type, String dirName, String fileName, byte[] content, int len, Socket socket) {
        int bufLen = SIZEOF_LEN + SIZEOF_TYPE + 2 + 4 + dirName.getBytes(StandardCharsets.UTF_8).length + 4
                + fileName.getBytes(StandardCharsets.UTF_8).length + 4 + len + SIZEOF_CRC;

        ByteBuffer sendBuffer = ByteBuffer.allocate(bufLen);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_FILE);
        sendBuffer.putShort((short) type);
        putString(sendBuffer, dirName);
        putString(sendBuffer, fileName);
        sendBuffer.putInt(len);
        sendBuffer.put(content, 0, len);

        LtLog.i( TAG, "sendFile name:" + fileName
                + " len:" + len);
        // Times the blocking send of the whole frame for the log.
        long startSendTime = System.currentTimeMillis();
        send(mShortServer, sendBuffer, socket);
        LtLog.i( TAG, "send file use time:"
                + (System.currentTimeMillis() - startSendTime));

    }

    /**
     * The flag is one byte, 1 for exists and 0 otherwise, after the type int and the lessonId
     * string.
     */
    public void sendLessonExist(int type, String lessonId, boolean exist) {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_LESSON_EXIST);
        sendBuffer.putInt(type);
        putString(sendBuffer, lessonId);
        if (exist) {
            sendBuffer.put((byte) 0x01);
        } else {
            sendBuffer.put((byte) 0x00);
        }
        send(sendBuffer);
    }

    /**
     * Content bytes are copied only when content is non-null; the length field is written either
     * way.
     */
    public void sendFile2(int type, String lessonId, byte[] content, int len, Socket socket) {
        // len + cmd + int type + id length, id, content length, content, crc
        int bufLen = SIZEOF_LEN + SIZEOF_TYPE + 4 + 4 + lessonId.getBytes(StandardCharsets.UTF_8).length + 4
                + len + SIZEOF_CRC;

        // Sized exactly like sendFile: 22 fixed bytes, plus the lessonId's UTF-8 length, plus len.
        ByteBuffer sendBuffer = ByteBuffer.allocate(bufLen);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_FILE2);
        sendBuffer.putInt(type);
        putString(sendBuffer, lessonId);
        sendBuffer.putInt(len);

        if (content != null) {
            sendBuffer.put(content, 0, len);
        }

        LtLog.i( TAG, "sendFile id:" + lessonId
                + " len:" + len);
        long startSendTime = System.currentTimeMillis();
        send(mShortServer, sendBuffer, socket);
        LtLog.i(TAG, "send file use time:"
                + (System.currentTimeMillis() - startSendTime));

    }

    public void sendWarn() {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_WARN_SHOW);
        send(sendBuffer);
    }

    public void cancelWarn() {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_WARN_CANCLE);
        send(sendBuffer);
    }

    /**
     * Sent only as a reply to a heartbeat received from the PC, in onRecvHeartBeat.
     */
    private void sendHeartBeat() {
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_CS_HEARTBEAT);
        send(sendBuffer);
        LtLog.i(TAG, "HeartBeat - sendHeartBeat "
                + System.currentTimeMillis());
    }

    /**
     * Sends to whoever the main server is connected to, with no specific socket.
     */
    private void send(ByteBuffer byteBuffer) {
        send(mNetServer, byteBuffer, null);
    }

    /**
     * Precondition: the buffer is a heap buffer whose array starts at index 0, its position is
     * just past the payload, and at least 4 bytes are left. The CRC covers bytes 4 up to the
     * position, meaning the command and payload. The length at index 0 becomes the position minus
     * 4 plus 4. Example: a frame with no payload has position 6, the CRC covers 2 bytes, the
     * length field is 6, and 10 bytes are sent.
     */
    private void send(NetServerInterface netServer, ByteBuffer byteBuffer, Socket socket) {
        int len = byteBuffer.position();
        byte[] buf = byteBuffer.array();
        mSendCrc32.reset();
        mSendCrc32.update(buf, SIZEOF_LEN, len - SIZEOF_LEN);
        int crc = (int) mSendCrc32.getValue();
        byteBuffer.putInt(crc);
        // Absolute put at index 0, so the position stays after the CRC.
        byteBuffer.putInt(0, len - SIZEOF_LEN + SIZEOF_CRC);
        if (socket != null) {
            netServer.sendMessage(byteBuffer.array(), len + SIZEOF_CRC, socket);
        } else {
            netServer.sendMessage(byteBuffer.array(), len + SIZEOF_CRC);
        }
    }

    /**
     * Records the time now so the watchdog does not drop the client at once. It also stops
     * accepting, which keeps a single main client until a disconnect path calls startAccept again.
     */
    @Override
    public void onConnected(Socket socket) {
        mLastRecvHeartBeat = System.currentTimeMillis();
        mClientConnected = true;
        mNetServer.stopAccept();
        if (mEventCallback != null) {
            mEventCallback.onConnect(socket);
        }
    }

    /**
     * Grows the main receive buffer by one DEFAULT_BUFFER_SIZE step and keeps the bytes not yet
     * parsed. flip() limits the copy to the bytes written so far.
     */
    private void expendBuffer() {
        ByteBuffer tmp = ByteBuffer.allocate(mRecvBuffer.capacity() + DEFAULT_BUFFER_SIZE);
        mRecvBuffer.flip();
        tmp.put(mRecvBuffer);
        mRecvBuffer = tmp;
        LtLog.i(TAG, "expendBuffer now size:" + mRecvBuffer.capacity());
    }

    /**
     * Appends the chunk, takes out every complete frame, and then counts the arrival as a sign of
     * life for the watchdog, whatever the command.
     */
    @Override
    public void onRecv(byte[] msg, int len, Socket socket) {
        // Only one growth step is taken per call, adding 10240 bytes of capacity.
        if (mRecvBuffer.position() + len > mRecvBuffer.capacity()) {
            expendBuffer();
            Log.e(TAG, "lt-->error onRecv the mRecvBuffer is full ");
        }

        mRecvBuffer.put(msg, 0, len);
        disposeMsg(mRecvBuffer, socket);
        mLastRecvHeartBeat = System.currentTimeMillis();
    }

    /**
     * Drops any half-received frame and closes both servers' connections. Unlike
     * heartbeatDisconnect, it does not call startAccept itself.
     */
    @Override
    public void onDisconnected(Socket socket) {
        LtLog.i( TAG, "onDisconnected at hope protocol");
        mRecvBuffer.clear();
        mClientConnected = false;
        mNetServer.disconnect();
        mShortServer.disconnect();
        if (mEventCallback != null) {
            mEventCallback.onDisconnect(socket);
        }else{
             LtLog.e(TAG, "mEventCallback null");
        }
    }

    /**
     * Writes a 4-byte length and then the string's UTF-8 bytes. A null string writes length 0,
     * which looks the same on the wire as an empty string. UTF-8 is always supported by Java, so
     * the catch is not expected to run.
     */
    private void putString(ByteBuffer buf, String str) {
        if (str == null) {
            buf.putInt(0);
        } else {
            try {
                byte[] strBytes = str.getBytes("UTF-8");
                buf.putInt(strBytes.length);
                buf.put(strBytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when count bytes starting at offset fit in the array. Comparing with length minus count
     * avoids overflowing offset plus count. Example: length 10, offset 4, count 6 gives 4 <= 4,
     * true; count 7 gives false. Negative offsets and counts, such as a negative length prefix,
     * are rejected.
     */
    private static boolean hasBytes(byte[] bytes, int offset, int count) {
        return bytes != null && offset >= 0 && count >= 0 && offset <= bytes.length - count;
    }

    /**
     * Dispose client message
     *
     * @param byteBuffer
     */
    private void disposeMsg(ByteBuffer byteBuffer, Socket socket) {
        // Loops while the buffer still holds a complete frame. Each pass handles the frame at
        // index 0, then moves the remaining bytes to the front.
        while (true) {
            LtLog.i(TAG, "disposeMsg");
            int bufLen = byteBuffer.position();
            // Too few bytes to read even the length; wait for more data.
            if (bufLen < SIZEOF_LEN) {
                return;
            }

            int msgLen = byteBuffer.getInt(0);
            // A length below 6 cannot hold the command and CRC. A length near Integer.MAX_VALUE
            // would overflow msgLen + 4 below. In both cases the stream cannot be resynchronised,
            // so everything buffered is discarded.
            if (msgLen < SIZEOF_TYPE + SIZEOF_CRC || msgLen > Integer.MAX_VALUE - SIZEOF_LEN) {
                LtLog.e(TAG, "dispose Msg bytebuffer err clear it");
                byteBuffer.clear();
                return;
            }
            // Partial frame; keep the bytes and wait for the next onRecv.
            if (bufLen < msgLen + SIZEOF_LEN/* len bytes size */) {
                LtLog.e(TAG, "dispose msg msg len :" + msgLen + " buffer len:"
                        + bufLen +":"+System.currentTimeMillis());
                break;
            }

            byte[] bufferBytes = byteBuffer.array();
            short cmd = byteBuffer.getShort(SIZEOF_LEN);
            // Payload is everything between the command and the CRC, indices 6 to msgLen. A frame
            // with no payload gives an empty array.
            byte[] msgBytes = Arrays.copyOfRange(bufferBytes, SIZEOF_TYPE
                    + SIZEOF_LEN, msgLen + SIZEOF_LEN - SIZEOF_CRC);
			if (cmd != PTL_CS_HEARTBEAT) {
				LtLog.i(TAG, "dispose msg:" + cmd + " msgLen:" + msgLen
						+ " bufferlen:" + bufLen);
			}

            // The CRC sits in the last 4 bytes of the frame and covers the msgLen - 4 bytes from
            // index 4, the same span send() checksums.
            int recvedCrc = byteBuffer
                    .getInt(msgLen + SIZEOF_LEN - SIZEOF_CRC);
            mRecvCrc32.reset();
            mRecvCrc32.update(bufferBytes, SIZEOF_LEN, msgLen - SIZEOF_CRC);
            int calcedCrc = (int) mRecvCrc32.getValue();
            // Only frames whose checksum matches are dispatched. A mismatched frame is logged and
            // still consumed, so the next frame can be processed.
            if (calcedCrc == recvedCrc) {
                LtLog.i(TAG, "cmd:" + cmd);
                switch (cmd) {
                    case PTL_C_REQUEST_STEP:
                        onRecvRequestStep();
                        break;
                    case PTL_C_REQUEST_LESSON:
                        onRecvRequestLesson();
                        break;
                    case PTL_C_START_LESSON:
                        onStartLesson(msgBytes);
                        break;
                    case PTL_C_NEXT:
                        onRecvNext();
                        break;
                    case PTL_C_LAST:
                        onRecvLast();
                        break;
                    case PTL_C_LEFT:
                        onRecvLeft();
                        break;
                    case PTL_C_RIGHT:
                        onRecvRigth();
                        break;
                    case PTL_C_LONGTOUCH:
                        onRecvLongTouch();
                        break;
                    case PTL_CS_HEARTBEAT:
                        onRecvHeartBeat();
                        break;
                    case PTL_C_EXIT:
                        onRecvExit();
                        break;
                    case PTL_C_REQUEST_VERSION:
                        onRecvVersion();
                        break;
                    case PTL_C_REQUEST_FILE:
                        onRecvRequestFile();
                        break;
                    case PTL_C_START_TINY_LESSON:
                        onStartTinyLesson(msgBytes);
                        break;
                    case PTL_C_TEACHER:
                        onRecvTeacherInfo(msgBytes);
                        break;
                    case PTL_C_EXEC_STEP:
                        onRecvExecStep(msgBytes);
                        break;
                    case PTL_C_CLICK:
                        onRecvClick();
                        break;
                    case PTL_C_REQUEST_ALLCOURSES:
                        onRecvRequestCourses(socket);
                        break;
                    case PTL_C_REQUEST_LESSONS:
                        onRecvRequestLessones(msgBytes, socket);
                        break;
                    case PTL_C_START_LESSON2:
                        onStartLesson2(msgBytes);
                        break;
                    case PTL_C_REQUEST_LESSON2:
                        onRecvRequestLessons2(msgBytes, socket);
                        break;
                    case PTL_C_VOLUME_UP:
                        onRecvVolumeUp();
                        break;
                    case PTL_C_VOLUME_DOWN:
                        onRecvVolumeDown();
                        break;
                    case PTL_C_SCREEN_BLACK:
                        onRecvScreenBlack();
                        break;
                    case PTL_C_SCREEN_BRIGHT:
                        onRecvScreenBright();
                        break;
                    case PTL_C_REQUEST_COUNT:
                        onRequestCount(msgBytes, socket);
                        break;
                    case PTL_C_HISTORY_STEP:
                        onRequestHistoryStep(msgBytes, socket);
                        break;
                    case PTL_C_LESSON_LOOP:
                        onLessonLoop(msgBytes);
                        break;
                    case PTL_C_REQUEST_COVER:
                        onRecvRequestCover(msgBytes, socket);
                        break;
                    case PTL_C_LESSON_EXIST:
                        onLessonExist(msgBytes);
                        break;
                    case PTL_C_COURSES_ZIP_VERSION:
                        LtLog.i("TAG","onRequestCoursesZipVersion");
                        this.onRequestCoursesZipVersion();
                        break;
                    case PTL_C_REQUEST_COURSES_ZIP:
                        LtLog.i("TAG","onRequestCoursesZip");
                        this.onRequestCoursesZip(socket);
                        break;
                    // Unknown commands are ignored, but their bytes are still consumed below.
                    default:
                        break;
                }
            } else {
                LtLog.e(TAG, "crc error src:" + recvedCrc + " calced:"
                        + calcedCrc + " crc data len:"
                        + (msgLen - SIZEOF_CRC));
            }
            // Moves the bytes after this frame to the front and leaves the position at their
            // count. Example: 13 bytes holding a 10-byte frame leave 3 bytes, and the next pass
            // returns because 3 < 4.
            byteBuffer.clear();
            byteBuffer.put(bufferBytes, msgLen + SIZEOF_LEN, bufLen
                    - (msgLen + SIZEOF_LEN));

        }
    }

    public void sendCoursesZipVersion(String coursesZipVersion){
        LtLog.i("send CoursesZipVersion:" + coursesZipVersion);
        ByteBuffer sendBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        sendBuffer.clear();
        sendBuffer.putInt(0);
        sendBuffer.putShort(PTL_S_COURSES_ZIP_VERSION);
        putString(sendBuffer, coursesZipVersion);
        send(sendBuffer);
    }



//----------------------------DISPOSE MSG --------------------//
    private void onRequestCoursesZip(Socket socket){
        if(mEventCallback != null){
            mEventCallback.onRequestCoursesZip(socket);
        }
    }

    private void onRequestCoursesZipVersion(){
        if(mEventCallback != null){
            mEventCallback.onRequestCoursesZipVersion();
        }
    }

    private void onRecvVolumeUp(){
        if(mEventCallback != null){
            mEventCallback.onVolumePlus();
        }
    }

    private void onRecvVolumeDown(){
        if(mEventCallback != null){
            mEventCallback.onVolumeSub();
        }
    }

    /**
     * Records the exit request before passing it to the callback.
     */
    private void onRecvExit(){
        mUserExit = true;
        if(mEventCallback != null){
            mEventCallback.onExit();
        }
    }

    private void onRecvVersion(){
        if(mEventCallback != null){
            mEventCallback.onRecvRequestVersion();
        }
    }

    private void onRecvRequestFile(){
        if(mEventCallback != null){
            mEventCallback.onRecvRequestFile();
        }
    }

    private void onRecvRequestLesson(){
        if(mEventCallback != null){
            mEventCallback.onRecvRequestLesson();
        }
    }

    private void onRecvRequestStep(){
        if(mEventCallback != null){
            mEventCallback.onRecvRequestStep();
        }
    }

    private void onRecvNext(){
        if(mEventCallback != null){
            mEventCallback.onNext();
        }
    }

    private void onRecvLast(){
        if(mEventCallback != null){
            mEventCallback.onLast();
        }
    }

    private void onRecvLeft(){
        if(mEventCallback != null){
            mEventCallback.onLeft();
        }
    }

    private void onRecvRigth(){
        if(mEventCallback != null){
            mEventCallback.onRight();
        }
    }

    private void onRecvLongTouch(){
        if(mEventCallback != null){
            mEventCallback.onLongTouch();
        }
    }

    private void onRecvClick(){
        if(mEventCallback != null){
            mEventCallback.onClick();
        }
    }

    private void onRecvScreenBlack(){
        if(mEventCallback != null){
            mEventCallback.onScreenBlack();
        }
    }

    private void onRecvScreenBright(){
        if(mEventCallback != null){
            mEventCallback.onScreenBright();
        }
    }

    /**
     * Payload: two 4-byte ints, the step id and then the stage id. Shorter payloads are ignored.
     */
    private void onRecvExecStep(byte[] bytes){
        if (!hasBytes(bytes, 0, 8)) {
            return;
        }
        int stepId = LtUtils.bytesToInt(bytes, 0);
        int stageId = LtUtils.bytesToInt(bytes, 4);
        Step step = new Step();
        step.setId(stepId);
        step.setStageId(stageId);

        if (mEventCallback != null) {
            mEventCallback.onExecStep(step);
        }
    }

    private void onRecvRequestCourses(Socket socket){
        LtLog.i(TAG, "onRecvRequestCourses ");
        if(mEventCallback != null){
            mEventCallback.onRecvRequestCourses(socket);
        }
    }

    /**
     * Payload: a 4-byte directory length, the directory string, then the type int. Each length is
     * checked before it is read, so a truncated request is dropped without a callback.
     */
    private void onRecvRequestLessones(byte[] bytes, Socket socket){
        LtLog.i(TAG, "onRecvRequestLessones ");
        if (!hasBytes(bytes, 0, 4)) {
            return;
        }
        int dir_len = 0;
        dir_len = LtUtils.bytesToInt(bytes, dir_len);
        // The second check makes sure the type int after the directory is present.
        if (!hasBytes(bytes, 4, dir_len) || !hasBytes(bytes, 4 + dir_len, 4)) {
            return;
        }
        String dir = LtUtils.bytesToString(bytes, 4, dir_len);
        int type = LtUtils.bytesToInt(bytes, 4 + dir_len);
        LtLog.i(TAG, " dir:" + dir + " type:" + type);
        if(mEventCallback != null){
            mEventCallback.onRecvRequestLessons(type, dir, socket);
        }
    }

    /**
     * Payload: exactly three ints, type, offset and count; anything shorter than 12 bytes is
     * ignored.
     */
    private void onRecvRequestLessons2(byte[] bytes, Socket socket){
        if (!hasBytes(bytes, 0, 12)) {
            return;
        }
        int curSit = 0;

        int type = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        int offsit = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        int count =LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        if(mEventCallback != null){
            mEventCallback.onRecvRequestLessons2(type, offsit, count, socket);
        }
    }

    /**
     * Payload: a type int, an id length int, then the id bytes.
     */
    private void onLessonExist(byte[] bytes){
        if (!hasBytes(bytes, 0, 8)) {
            return;
        }
        int curSit = 0;

        int type = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        int idlen = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;
        if (!hasBytes(bytes, curSit, idlen)) {
            return;
        }

        String id = LtUtils.bytesToString(bytes, curSit, idlen);
        curSit += idlen;

        if(mEventCallback != null){
            mEventCallback.onRequestLessonExist(type, id);
        }
    }

    private void onRequestCount(byte[] bytes, Socket socket){
        if (!hasBytes(bytes, 0, 4)) {
            return;
        }
        int type = LtUtils.bytesToInt(bytes, 0);
        if(mEventCallback != null){
            mEventCallback.onRequestCount(type, socket);
        }
    }

    /**
     * Payload: the teacher id string (length int and bytes), the type int, then the lesson id
     * string.
     */
    private void onRequestHistoryStep(byte[] bytes, Socket socket){
        int curSit = 0;
        if (!hasBytes(bytes, curSit, 4)) {
            return;
        }

        int teacheridLen = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;
        // The 8 bytes checked after the teacher id cover both the type int and the lesson id
        // length.
        if (!hasBytes(bytes, curSit, teacheridLen) || !hasBytes(bytes, curSit + teacheridLen, 8)) {
            return;
        }
        String teacherId =LtUtils.bytesToString(bytes, curSit, teacheridLen);
        curSit += teacheridLen;

        int type = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        int lessonidLen = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;
        if (!hasBytes(bytes, curSit, lessonidLen)) {
            return;
        }
        String lessonId =LtUtils.bytesToString(bytes, curSit, lessonidLen);
        curSit += lessonidLen;

        if(mEventCallback != null){
            mEventCallback.onRequestHistoryStep(teacherId, type, lessonId, socket);
        }
    }

    private void onLessonLoop(byte[] bytes){
        if (!hasBytes(bytes, 0, 4)) {
            return;
        }
        int times = LtUtils.bytesToInt(bytes, 0);
        if(mEventCallback != null){
            mEventCallback.onLessonLoop(times);
        }
    }


    /**
     * Same layout and checks as onRecvRequestLessones, but forwarded as a cover request.
     */
    private void onRecvRequestCover(byte[] bytes, Socket socket){
        LtLog.i(TAG, "onRecvRequestCover ");
        if (!hasBytes(bytes, 0, 4)) {
            return;
        }
        int dir_len = 0;
        dir_len = LtUtils.bytesToInt(bytes, dir_len);
        if (!hasBytes(bytes, 4, dir_len) || !hasBytes(bytes, 4 + dir_len, 4)) {
            return;
        }
        String dir = LtUtils.bytesToString(bytes, 4, dir_len);
        int type = LtUtils.bytesToInt(bytes, 4 + dir_len);
        LtLog.i(TAG, " dir:" + dir + " type:" + type);
        if(mEventCallback != null){
            mEventCallback.onRecvRequestCover(type, dir, socket);
        }
    }

    /**
     * Payload: type int, lesson id string, step id int, then a password string. Unlike
     * onStartLesson, the password length must be present, because the check after the id requires
     * 8 more bytes.
     */
    private void onStartLesson2(byte[] bytes){
        int curSit = 0;
        if (!hasBytes(bytes, curSit, 8)) {
            return;
        }

        int type = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        int lessonid_len = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;
        // The 8 bytes after the id cover the step id and the password length.
        if (!hasBytes(bytes, curSit, lessonid_len) || !hasBytes(bytes, curSit + lessonid_len, 8)) {
            return;
        }

        String lessonId = LtUtils.bytesToString(bytes, curSit, lessonid_len);
        curSit += lessonid_len;

        int stepId = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;

        String pwd = null;
        int pwdLen = LtUtils.bytesToInt(bytes, curSit);
        curSit += 4;
        if (!hasBytes(bytes, curSit, pwdLen)) {
            return;
        }
        pwd = LtUtils.bytesToString(bytes, curSit, pwdLen);

        if (mEventCallback != null) {
            mEventCallback.onStartLesson2(type, lessonId, stepId,pwd);
        }
    }

    /**
     * Payload: course id and lesson id ints, then an optional password string. With exactly 8
     * bytes the password stays null. A password length that runs past the end drops the whole
     * request.
     */
    private void onStartLesson(byte[] bytes){
        int currentSit = 0;
        if (!hasBytes(bytes, currentSit, 8)) {
            return;
        }

        int courseId = LtUtils.bytesToInt(bytes, currentSit);
        currentSit += 4;
        int lessonId = LtUtils.bytesToInt(bytes, currentSit);
        currentSit += 4;
        String pwd=null;
        // A password is parsed only when at least one more 4-byte length fits after the two ids.
        if(currentSit+4<=bytes.length){
            int pwdLen = LtUtils.bytesToInt(bytes, currentSit);
            currentSit += 4;
            if (!hasBytes(bytes, currentSit, pwdLen)) {
                return;
            }
            pwd = LtUtils.bytesToString(bytes, currentSit, pwdLen);
        }

        LtLog.i(TAG, "onStartLesson id:" + lessonId);
        if (mEventCallback != null) {
            mEventCallback.onStartLesson(courseId,lessonId,pwd);
        }
    }

    /**
     * Payload: type string, lesson id int, then an optional password string, handled the same way
     * as in onStartLesson.
     */
    private void onStartTinyLesson(byte[] bytes){
        int currentSit = 0;
        if (!hasBytes(bytes, currentSit, 4)) {
            return;
        }

        int typeLen = LtUtils.bytesToInt(bytes, currentSit);
        currentSit += 4;
        if (!hasBytes(bytes, currentSit, typeLen) || !hasBytes(bytes, currentSit + typeLen, 4)) {
            return;
        }

        String type = LtUtils.bytesToString(bytes, currentSit, typeLen);
        currentSit += typeLen;

        int lessonId = LtUtils.bytesToInt(bytes, currentSit);
        currentSit += 4;
        String pwd = null;
        if(currentSit+4<=bytes.length){
            int pwdLen = LtUtils.bytesToInt(bytes, currentSit);
            currentSit += 4;
            if (!hasBytes(bytes, currentSit, pwdLen)) {
                return;
            }
            pwd = LtUtils.bytesToString(bytes, currentSit, pwdLen);
        }

        LtLog.i(TAG, "onStartLesson id:" + lessonId + " type:" + type);
        if (mEventCallback != null) {
            mEventCallback.onStartTinyLesson(type, lessonId,pwd);
        }
    }

    /**
     * Payload is a sequence of records, each a 2-byte field tag, a 4-byte length and that many
     * string bytes. Parsing stops at the first truncated record. Whatever fields were read are
     * still delivered, even when none were.
     */
    private void onRecvTeacherInfo(byte[] bytes){
        TeacherInfo info = new TeacherInfo();

        for (int currentSit = 0; currentSit < bytes.length;) {
            // Each record needs at least 6 header bytes: the tag and the length.
            if (!hasBytes(bytes, currentSit, 6)) {
                break;
            }
            short fieldType = LtUtils.bytesToShort(bytes, currentSit);
            currentSit += 2;

            int contentLen = LtUtils.bytesToInt(bytes, currentSit);
            currentSit += 4;
            if (!hasBytes(bytes, currentSit, contentLen)) {
                break;
            }

            String content = LtUtils.bytesToString(bytes, currentSit, contentLen);
            currentSit += contentLen;

            if (content != null) {
                LtLog.i("teacher info:" + content);
                // Tags other than the three teacher fields are skipped without error.
                switch (fieldType) {
                    case PTL_TEACHERNAME:
                        info.setName(content);
                        break;
                    case PTL_TEACHERCLASS:
                        info.setClassName(content);
                        break;
                    case PTL_TEACHERID:
                        info.setId(content);
                        break;
                }
            }
        }

        if (mEventCallback != null) {
            mEventCallback.onTeacherInfo(info);
        }
    }

    /**
     * Answers each PC heartbeat with one of its own. onRecv also updates the timestamp, so this
     * update is redundant but harmless.
     */
    private void onRecvHeartBeat() {
        mLastRecvHeartBeat = System.currentTimeMillis();
        sendHeartBeat();
        LtLog.i(TAG, "HeartBeat - onRecvHeartBeat "
                + mLastRecvHeartBeat);
    }

    /**
     * Closes both servers' connections, then reopens accepting on the main server so the PC can
     * reconnect.
     */
    private void heartbeatDisconnect() {
        mNetServer.disconnect();
        mShortServer.disconnect();
        mNetServer.startAccept();
        LtLog.i(TAG, " heartbeat disconnect ");
    }

    /**
     * Watchdog loop. While a client is connected it checks every 5 s and disconnects once more
     * than 8000 ms have passed since the last data. Example: data at t=0, checks at t=5 s (5000
     * ms, kept) and t=10 s (10000 ms, dropped). When no client is connected, it polls every 10 s.
     */
    @Override
    public void run() {
        long heartBeatInterval = 0;

        while (!mExit) {
            while (mClientConnected) {
                LtUtils.sleep(5000);
                heartBeatInterval = System.currentTimeMillis()
                        - mLastRecvHeartBeat;
                if (heartBeatInterval > MAX_HEARTBEAT_INTERVAL) {
                    LtLog.i(TAG,
                            "HeartBeat - heartbeatDisconnect heartBeatInterval = "
                                    + heartBeatInterval);
                    // Cleared before the disconnect so the inner loop ends and the next check
                    // cannot drop the same client twice.
                    mClientConnected = false;
                    heartbeatDisconnect();
                }
            }
            LtUtils.sleep(10000);
        }
    }

    /**
     * Handles the short server. It keeps one receive buffer per socket, so interleaved requests
     * from several connections stay separate. Frames go through the same disposeMsg dispatch as
     * the main connection.
     */
    class ShortConnectCallback implements NetServerInterface.NetEventCallback {
        /**
         * Holds whichever socket's buffer was handled last; each onRecv reloads it from mBuffers.
         */
        ByteBuffer mByteBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        private final Map<Socket, ByteBuffer> mBuffers = new HashMap<>();

        @Override
        public void onConnected(Socket socket) {
            LtLog.i(TAG, "ShortConnect onConnected");
        }

        @Override
        public synchronized void onRecv(byte[] msg, int len, Socket socket) {
            LtLog.i(TAG, "Short connect onRecv socket:" + socket);
            mByteBuffer = mBuffers.get(socket);
            if (mByteBuffer == null) {
                mByteBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
            }
            // Unlike the main buffer, this one grows to exactly the size needed for the new chunk,
            // so any chunk length fits.
            if (mByteBuffer.position() + len > mByteBuffer.capacity()) {
                ByteBuffer tmp = ByteBuffer.allocate(mByteBuffer.position() + len);
                mByteBuffer.flip();
                tmp.put(mByteBuffer);
                mByteBuffer = tmp;
            }
            mByteBuffer.put(msg, 0, len);
            // Stores the buffer again because growth or first use may have replaced the object.
            mBuffers.put(socket, mByteBuffer);
            disposeMsg(mByteBuffer, socket);
        }

        @Override
        public synchronized void onDisconnected(Socket socket) {
            LtLog.i(TAG, "ShortConnect onDisconnected");
            mBuffers.remove(socket);
        }

    }
}

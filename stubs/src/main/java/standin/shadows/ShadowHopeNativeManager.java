/*
 * Stand-in for hopelib (libhopelib.so), the phone's native protocol library behind
 * com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager, which can't be had on this host.
 * A Robolectric shadow of the class's static block and of every native method. It speaks the box's
 * HopeProtocol (the launcher's ltnetutils TcpServer and HopeProtocol) over one TCP connection:
 * frame = int32 length (big-endian; counts command, payload and CRC) | int16 command | payload |
 * int32 CRC32 of command and payload; a string is an int32 byte count and its UTF-8 bytes. A reader
 * thread decodes the box's frames and calls the HopeEventCallback handed to setCallback; a heartbeat
 * thread sends 0x0000 so the box keeps the connection (it drops a client silent for more than 8 s).
 * 001's classes are reached by reflection only (stubs can't depend on 001_com).
 */
package standin.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

@Implements(className = ShadowHopeNativeManager.MANAGER)
public class ShadowHopeNativeManager {

    static final String MANAGER = "com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager";
    private static final String EVENT_CALLBACK = MANAGER + "$HopeEventCallback";
    private static final String EMPTY_CALLBACK = "com.drametro.swift.teacher.biz.teachnew.content.SimpleHopeEventCallback";
    private static final String TEACHER_INFO = "com.drametro.swift.teacher.biz.teach.module.TeacherInfo";

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int HEARTBEAT_INTERVAL_MS = 3000;
    private static final int SIZEOF_TYPE = 2;
    private static final int SIZEOF_CRC = 4;

    // phone -> box (the box's PTL_C_* numbers)
    private static final short PTL_CS_HEARTBEAT = 0x0000;
    private static final short PTL_C_NEXT = 0x0001;
    private static final short PTL_C_LAST = 0x0002;
    private static final short PTL_C_LEFT = 0x0003;
    private static final short PTL_C_RIGHT = 0x0004;
    private static final short PTL_C_LONGTOUCH = 0x0005;
    private static final short PTL_C_EXIT = 0x0006;
    private static final short PTL_C_TEACHER = 0x0007;
    private static final short PTL_C_REQUEST_STEP = 0x0008;
    private static final short PTL_C_REQUEST_LESSON = 0x0009;
    private static final short PTL_C_START_LESSON = 0x000a;
    private static final short PTL_C_VOLUME_UP = 0x000b;
    private static final short PTL_C_VOLUME_DOWN = 0x000c;
    private static final short PTL_C_EXEC_STEP = 0x000e;
    private static final short PTL_C_REQUEST_VERSION = 0x000f;
    private static final short PTL_C_CLICK = 0x0010;
    private static final short PTL_C_START_TINY_LESSON = 0x0011;
    private static final short PTL_C_REQUEST_COURSES = 0x0013;
    private static final short PTL_C_REQUEST_ALLCOURSES = 0x0014;
    private static final short PTL_C_REQUEST_LESSONS = 0x0015;
    private static final short PTL_C_REQUEST_COVER = 0x0016;
    private static final short PTL_C_SCREEN_BLACK = 0x0017;
    private static final short PTL_C_SCREEN_BRIGHT = 0x0018;
    private static final short PTL_C_REQUEST_LESSON2 = 0x0019;
    private static final short PTL_C_START_LESSON2 = 0x001a;
    private static final short PTL_C_REQUEST_COUNT = 0x001b;
    private static final short PTL_C_HISTORY_STEP = 0x001c;
    private static final short PTL_C_LESSON_LOOP = 0x001d;
    private static final short PTL_C_LESSON_EXIST = 0x001e;
    private static final short PTL_C_COURSES_ZIP_VERSION = 0x001f;
    private static final short PTL_C_REQUEST_COURSES_ZIP = 0x0020;

    // teacher info fields
    private static final short PTL_TEACHERNAME = 0x1013;
    private static final short PTL_TEACHERCLASS = 0x1014;
    private static final short PTL_TEACHERID = 0x1015;

    // scenes inside PTL_S_SCENE
    private static final short PTL_TEACHER_SCENE = 0x1011;
    private static final short PTL_LESSON_SCENE = 0x1012;
    private static final short PTL_TINYLESSON_SCENE = 0x1018;

    // box -> phone (the box's PTL_S_* numbers)
    private static final short PTL_S_CURRENT_STEP = 0x0102;
    private static final short PTL_S_CURRENT_LESSON = 0x0103;
    private static final short PTL_S_SCENE = 0x0107;
    private static final short PTL_S_WARN_SHOW = 0x0108;
    private static final short PTL_S_WARN_CANCLE = 0x0109;
    private static final short PTL_S_FILE = 0x010a;
    private static final short PTL_S_FILE_OVER = 0x010b;
    private static final short PTL_S_STEP_OVER = 0x010c;
    private static final short PTL_S_VERSION = 0x010d;
    private static final short PTL_S_PROGRESS = 0x010e;
    private static final short PTL_S_REPORTDATA = 0x010f;
    private static final short PTL_S_FILE2 = 0x0110;
    private static final short PTL_S_HISTORY_STEP = 0x0111;
    private static final short PTL_S_CURRENT_LESSON2 = 0x0112;
    private static final short PTL_S_TEACH_SCENE = 0x0113;
    private static final short PTL_S_LESSON_COUNT = 0x0114;
    private static final short PTL_S_LESSON_EXIST = 0x0115;
    private static final short PTL_S_COURSES_ZIP_VERSION = 0x0116;

    private final Object mConnectLock = new Object();
    private volatile Link mLink;
    private volatile Object mCallback;
    // the type of the latest requestCount: the box's LESSON_COUNT answers it with the count alone
    private volatile int mCountType;

    /**
     * The class's static block loads libhopelib.so, which this stand-in replaces, and makes the empty
     * callback that stopListening installs; only the latter is done here.
     */
    @Implementation
    protected static void __staticInitializer__() {
        try {
            ClassLoader loader = ShadowHopeNativeManager.class.getClassLoader();
            Class<?> manager = Class.forName(MANAGER, false, loader);
            Object empty = Class.forName(EMPTY_CALLBACK, true, loader).getDeclaredConstructor().newInstance();
            Field field = manager.getDeclaredField("sEmptyCallback");
            field.setAccessible(true);
            field.set(null, empty);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The native state is this shadow's fields, made with the instance; a connection starts at connect. */
    @Implementation
    protected void nativeInit() {
    }

    /** Ends the connection; the instance is dropped after this. */
    @Implementation
    protected void hopeUninit() {
        disconnect();
    }

    @Implementation
    protected void setCallback(@ClassName(EVENT_CALLBACK) Object cb) {
        mCallback = cb;
    }

    /**
     * Returns 0 once connected (or when already connected to that box) and -1 when the box can't be
     * reached. The callers ignore the result and wait for onConnect, which the reader thread calls, or
     * onDisconnect, which a failed attempt also gets.
     */
    @Implementation
    protected int connect(String ip, int port) {
        synchronized (mConnectLock) {
            Link link = mLink;
            if (link != null && link.isOpen()) {
                if (link.ip.equals(ip) && link.port == port) {
                    return 0;
                }
                disconnect();
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                socket.setTcpNoDelay(true);
            } catch (IOException | IllegalArgumentException e) {
                closeQuietly(socket);
                Thread notify = new Thread(() -> call("onDisconnect", new Class<?>[0]), "hopelib-connect-failed");
                notify.setDaemon(true);
                notify.start();
                return -1;
            }
            try {
                link = new Link(ip, port, socket);
            } catch (IOException e) {
                closeQuietly(socket);
                return -1;
            }
            mLink = link;
            link.start();
            return 0;
        }
    }

    /** Closes the connection; onDisconnect is called (from the reader thread) before this returns. */
    @Implementation
    protected void disconnect() {
        Link link;
        synchronized (mConnectLock) {
            link = mLink;
            mLink = null;
        }
        if (link != null) {
            link.close();
            if (Thread.currentThread() != link.reader) {
                try {
                    link.reader.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Implementation
    protected boolean isConnected() {
        Link link = mLink;
        return link != null && link.isOpen();
    }

    // ---- phone -> box ----

    @Implementation
    protected void lessonLoop(int levelCount) {
        send(PTL_C_LESSON_LOOP, new Payload().putInt(levelCount));
    }

    /** Callers pass (type, lesson id); the box reads str type, int lessonId (its password is optional). */
    @Implementation
    protected void startTinyLesson(String uuid, int tingIndex) {
        send(PTL_C_START_TINY_LESSON, new Payload().putString(uuid).putInt(tingIndex));
    }

    /** Callers pass (type, uuid, step, password), as the box reads them. */
    @Implementation
    protected void startLesson2(int courseId, String uuid, int mLessonIndex, String lessonId) {
        send(PTL_C_START_LESSON2, new Payload().putInt(courseId).putString(uuid).putInt(mLessonIndex).putString(lessonId));
    }

    /** Step id and stage id. */
    @Implementation
    protected void execStep(int step, int tag) {
        send(PTL_C_EXEC_STEP, new Payload().putInt(step).putInt(tag));
    }

    /** The box reads name, class and id; it has no field for the head image. A null field is left out. */
    @Implementation
    protected void sendTeacher(@ClassName(TEACHER_INFO) Object info) {
        Payload payload = new Payload();
        if (info != null) {
            putField(payload, PTL_TEACHERNAME, info, "getName");
            putField(payload, PTL_TEACHERCLASS, info, "getClassName");
            putField(payload, PTL_TEACHERID, info, "getId");
        }
        send(PTL_C_TEACHER, payload);
    }

    @Implementation
    protected void sendRequestVersion() {
        send(PTL_C_REQUEST_VERSION, new Payload());
    }

    @Implementation
    protected void sendRequestCourseZipVersion() {
        send(PTL_C_COURSES_ZIP_VERSION, new Payload());
    }

    @Implementation
    protected void sendRequestCurrentStep() {
        send(PTL_C_REQUEST_STEP, new Payload());
    }

    @Implementation
    protected void sendRequestCurrentLesson() {
        send(PTL_C_REQUEST_LESSON, new Payload());
    }

    /** Callers pass (type, dir); the box reads str dir, int type. */
    @Implementation
    protected void sendRequestLessones(int type, String uuid) {
        send(PTL_C_REQUEST_LESSONS, new Payload().putString(uuid).putInt(type));
    }

    /** The box reads int type, int offset, int count. */
    @Implementation
    protected void sendRequestLessons2(int startIndex, int count, int tag) {
        send(PTL_C_REQUEST_LESSON2, new Payload().putInt(startIndex).putInt(count).putInt(tag));
    }

    /** HopeProtocol has no command for a tiny lesson id, so nothing goes out (the box has no peer for it). */
    @Implementation
    protected void sendRequestTinyId() {
    }

    @Implementation
    protected void sendRequestCourseZipFile() {
        send(PTL_C_REQUEST_COURSES_ZIP, new Payload());
    }

    @Implementation
    protected void sendExit() {
        send(PTL_C_EXIT, new Payload());
    }

    /** Course id and lesson id; the box's password is optional and none is sent. */
    @Implementation
    protected void startLesson(int type, int lessonId) {
        send(PTL_C_START_LESSON, new Payload().putInt(type).putInt(lessonId));
    }

    /** Callers pass (type, dir); the box reads str dir, int type. */
    @Implementation
    protected void sendRequestCover(int count, String uuid) {
        send(PTL_C_REQUEST_COVER, new Payload().putString(uuid).putInt(count));
    }

    /** Type and lesson uuid, the same command as lessonExist. */
    @Implementation
    protected void sendLessonExist(int lessonCount, String curLessonId) {
        send(PTL_C_LESSON_EXIST, new Payload().putInt(lessonCount).putString(curLessonId));
    }

    /** HopeProtocol defines 0x13 (the course id as an int) but the box doesn't handle it. */
    @Implementation
    protected void sendRequestCourses(int tag) {
        send(PTL_C_REQUEST_COURSES, new Payload().putInt(tag));
    }

    @Implementation
    protected void sendRequestAllCourses() {
        send(PTL_C_REQUEST_ALLCOURSES, new Payload());
    }

    @Implementation
    protected void requestCount(int type) {
        mCountType = type;
        send(PTL_C_REQUEST_COUNT, new Payload().putInt(type));
    }

    @Implementation
    protected void right() {
        send(PTL_C_RIGHT, new Payload());
    }

    @Implementation
    protected void next() {
        send(PTL_C_NEXT, new Payload());
    }

    @Implementation
    protected void left() {
        send(PTL_C_LEFT, new Payload());
    }

    @Implementation
    protected void last() {
        send(PTL_C_LAST, new Payload());
    }

    @Implementation
    protected void click() {
        send(PTL_C_CLICK, new Payload());
    }

    @Implementation
    protected void longtouch() {
        send(PTL_C_LONGTOUCH, new Payload());
    }

    @Implementation
    protected void volumeUp() {
        send(PTL_C_VOLUME_UP, new Payload());
    }

    @Implementation
    protected void volumeDown() {
        send(PTL_C_VOLUME_DOWN, new Payload());
    }

    @Implementation
    protected void screenBlack() {
        send(PTL_C_SCREEN_BLACK, new Payload());
    }

    @Implementation
    protected void screenLight() {
        send(PTL_C_SCREEN_BRIGHT, new Payload());
    }

    /** Callers pass (teacher id, type, lesson uuid), as the box reads them. */
    @Implementation
    protected void historyStep(String lessonId, int scene, String message) {
        send(PTL_C_HISTORY_STEP, new Payload().putString(lessonId).putInt(scene).putString(message));
    }

    @Implementation
    protected void lessonExist(int lessonCount, String curLessonId) {
        send(PTL_C_LESSON_EXIST, new Payload().putInt(lessonCount).putString(curLessonId));
    }

    private static void putField(Payload payload, short field, Object info, String getter) {
        try {
            Object value = info.getClass().getMethod(getter).invoke(info);
            if (value != null) {
                payload.putShort(field).putString(value.toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frames cmd and payload as the box reads them and writes the frame; without a connection it is dropped. */
    private void send(short cmd, Payload payload) {
        Link link = mLink;
        if (link == null || !link.isOpen()) {
            return;
        }
        byte[] body = payload.bytes();
        ByteBuffer frame = ByteBuffer.allocate(4 + SIZEOF_TYPE + body.length + SIZEOF_CRC);
        frame.putInt(SIZEOF_TYPE + body.length + SIZEOF_CRC);
        frame.putShort(cmd);
        frame.put(body);
        CRC32 crc = new CRC32();
        crc.update(frame.array(), 4, SIZEOF_TYPE + body.length);
        frame.putInt((int) crc.getValue());
        link.write(frame.array());
    }

    // ---- box -> phone ----

    /** Decodes one frame's payload and calls the matching HopeEventCallback method. */
    private void dispatch(short cmd, ByteBuffer in) {
        switch (cmd) {
            case PTL_CS_HEARTBEAT:
                // the box's echo of our heartbeat
                break;
            case PTL_S_CURRENT_STEP:
                call("onRecvCurrentStep", types(int.class, int.class), in.getInt(), in.getInt());
                break;
            case PTL_S_CURRENT_LESSON:
                call("onRecvCurrentLesson", types(int.class, int.class, String.class), in.getInt(), in.getInt(), getString(in));
                break;
            case PTL_S_CURRENT_LESSON2:
                call("onRecvCurrentLesson2", types(int.class, String.class, String.class), in.getInt(), getString(in), getString(in));
                break;
            case PTL_S_SCENE: {
                short scene = in.getShort();
                if (scene == PTL_TEACHER_SCENE) {
                    call("onRecvTeachScene", types());
                } else if (scene == PTL_LESSON_SCENE) {
                    call("onRecvLessonScene", types());
                } else if (scene == PTL_TINYLESSON_SCENE) {
                    call("onRecvTinylessonScene", types(String.class), getString(in));
                }
                break;
            }
            case PTL_S_WARN_SHOW:
                call("onRecvWarn", types());
                break;
            case PTL_S_WARN_CANCLE:
                call("onRecvCancleWarn", types());
                break;
            case PTL_S_FILE: {
                short type = in.getShort();
                String dir = getString(in);
                String name = getString(in);
                call("onRecvFile", types(short.class, String.class, String.class, byte[].class), type, dir, name, getBytes(in));
                break;
            }
            case PTL_S_FILE_OVER:
                call("onRecvFileOver", types());
                break;
            case PTL_S_STEP_OVER:
                call("onRecvStepOver", types());
                break;
            case PTL_S_VERSION:
                call("onRecvVersion", types(int.class), in.getInt());
                break;
            case PTL_S_PROGRESS:
                call("onRecvProgress", types(int.class), in.getInt());
                break;
            case PTL_S_REPORTDATA:
                call("onRecvReportdata", types(String.class), getString(in));
                break;
            case PTL_S_FILE2: {
                // the box writes the type as an int; the callback takes a short
                short type = (short) in.getInt();
                String uuid = getString(in);
                call("onRecvFile2", types(short.class, String.class, byte[].class), type, uuid, getBytes(in));
                break;
            }
            case PTL_S_HISTORY_STEP:
                call("onHistoryStep", types(int.class, String.class, int.class), in.getInt(), getString(in), in.getInt());
                break;
            case PTL_S_TEACH_SCENE:
                call("onRecvTeachScene2", types(int.class), in.getInt());
                break;
            case PTL_S_LESSON_COUNT:
                // the box sends the count alone; the type is the one the latest requestCount asked for
                call("onRecvLessonCount", types(int.class, int.class), mCountType, in.getInt());
                break;
            case PTL_S_LESSON_EXIST:
                call("onLessonExist", types(int.class, String.class, boolean.class), in.getInt(), getString(in), in.get() != 0);
                break;
            case PTL_S_COURSES_ZIP_VERSION:
                call("onRecvCourseZipVersion", types(String.class), getString(in));
                break;
            default:
                // RESET and STRWARN have no callback
                break;
        }
    }

    private static Class<?>[] types(Class<?>... types) {
        return types;
    }

    private static String getString(ByteBuffer in) {
        return new String(getBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] getBytes(ByteBuffer in) {
        int len = in.getInt();
        if (len < 0 || len > in.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[len];
        in.get(bytes);
        return bytes;
    }

    /** Calls a HopeEventCallback method on the current callback, found by name on the interface. */
    private void call(String name, Class<?>[] types, Object... args) {
        Object cb = mCallback;
        if (cb == null) {
            return;
        }
        try {
            Class<?> callbackType = Class.forName(EVENT_CALLBACK, false, cb.getClass().getClassLoader());
            Method method = callbackType.getMethod(name, types);
            method.invoke(cb, args);
        } catch (InvocationTargetException e) {
            System.err.println("hopelib stand-in: " + name + " threw");
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** A payload in the box's byte order: ints and shorts big-endian, strings as int32 length + UTF-8. */
    private static final class Payload {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Payload putInt(int value) {
            try {
                out.writeInt(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Payload putShort(short value) {
            try {
                out.writeShort(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** As the box's putString: null goes out as length 0. */
        Payload putString(String value) {
            byte[] utf8 = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
            putInt(utf8.length);
            try {
                out.write(utf8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    /** One connection to the box, with its reader and heartbeat threads. */
    private final class Link {
        final String ip;
        final int port;
        final Socket socket;
        final OutputStream out;
        final DataInputStream in;
        final Thread reader;
        final Thread heartbeat;
        private volatile boolean closed;

        Link(String ip, int port, Socket socket) throws IOException {
            this.ip = ip;
            this.port = port;
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            reader = new Thread(this::read, "hopelib-reader");
            reader.setDaemon(true);
            heartbeat = new Thread(this::beat, "hopelib-heartbeat");
            heartbeat.setDaemon(true);
        }

        void start() {
            reader.start();
            heartbeat.start();
        }

        boolean isOpen() {
            return !closed && !socket.isClosed();
        }

        void close() {
            closed = true;
            closeQuietly(socket);
            heartbeat.interrupt();
        }

        void write(byte[] frame) {
            synchronized (out) {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        private void beat() {
            while (isOpen()) {
                try {
                    Thread.sleep(HEARTBEAT_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (mLink == this) {
                    send(PTL_CS_HEARTBEAT, new Payload());
                }
            }
        }

        private void read() {
            call("onConnect", types());
            try {
                CRC32 crc = new CRC32();
                while (isOpen()) {
                    int len = in.readInt();
                    if (len < SIZEOF_TYPE + SIZEOF_CRC) {
                        throw new IOException("bad frame length " + len);
                    }
                    byte[] body = new byte[len];
                    in.readFully(body);
                    ByteBuffer frame = ByteBuffer.wrap(body);
                    crc.reset();
                    crc.update(body, 0, len - SIZEOF_CRC);
                    if ((int) crc.getValue() != frame.getInt(len - SIZEOF_CRC)) {
                        // the box drops a frame whose CRC is wrong; so does this side
                        System.err.println("hopelib stand-in: crc error, frame dropped");
                        continue;
                    }
                    short cmd = frame.getShort(0);
                    ByteBuffer payload = ByteBuffer.wrap(body, SIZEOF_TYPE, len - SIZEOF_TYPE - SIZEOF_CRC).slice();
                    try {
                        dispatch(cmd, payload);
                    } catch (BufferUnderflowException e) {
                        System.err.println("hopelib stand-in: short payload for command 0x" + Integer.toHexString(cmd));
                    }
                }
            } catch (IOException e) {
                // the box closed the connection, or disconnect did
            } finally {
                close();
                call("onDisconnect", types());
            }
        }
    }
}

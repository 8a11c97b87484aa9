/*
 * Java side of the hopelib native library, held as a process-wide singleton. The static block
 * loads the library before any member can be used, and the private constructor runs nativeInit
 * once per created instance. getInstance creates that instance lazily and, on every call,
 * registers the given HopeEventCallback through the native setCallback. The other native methods
 * send requests and control commands through the library, and its events return through the
 * registered callback. disConnect, destroy and delInstance tear down the connection and the
 * instance in different degrees.
 */
package com.drametro.swift.teacher.biz.teach.ltnetutils;

import com.drametro.swift.teacher.biz.teach.module.TeacherInfo;
import com.drametro.swift.teacher.biz.teachnew.content.SimpleHopeEventCallback;

public class HopeNativeManager {

    static {
        //动态链接库libhopelib.so
        System.loadLibrary("hopelib");
    }

    //本实例，单例
    private static HopeNativeManager sInstance;

    //查看hopelib
    private native void nativeInit();

    //查看hopelib
    public native void hopeUninit();

    //查看hopelib
    public native int connect(String ip, int port);

    //查看hopelib
    public native void disconnect();

    //查看hopelib
    public native boolean isConnected();

    //查看hopelib
    public native void lessonLoop(int levelCount);

    //查看hopelib
    public native void startTinyLesson(String uuid, int tingIndex);

    //查看hopelib
    public native void startLesson2(int courseId, String uuid, int mLessonIndex, String lessonId);

    //查看hopelib
    public native void execStep(int step, int tag);

    //查看hopelib
    public native void sendTeacher(TeacherInfo info);

    //查看hopelib
    public native void sendRequestVersion();

    //查看hopelib
    public native void sendRequestCourseZipVersion();

    //查看hopelib
    public native void sendRequestCurrentStep();

    //查看hopelib
    public native void sendRequestCurrentLesson();

    //查看hopelib
    public native void sendRequestLessones(int type, String uuid);

    //查看hopelib
    public native void sendRequestLessons2(int startIndex, int count, int tag);

    //查看hopelib
    public native void sendRequestTinyId();

    //查看hopelib
    public native void sendRequestCourseZipFile();

    //查看hopelib
    public native void sendExit();

    //查看hopelib
    public native void startLesson(int type, int lessonId);

    //查看hopelib
    public native void sendRequestCover(int count, String uuid);

    //查看hopelib
    public native void sendLessonExist(int lessonCount, String curLessonId);

    //查看hopelib
    public native void sendRequestCourses(int tag);

    //查看hopelib
    public native void sendRequestAllCourses();

    //--------------------------------------------------------------------------------
    //查看hopelib
    public native void requestCount(int type);

    //查看hopelib
    public native void right();

    //查看hopelib
    public native void next();

    //查看hopelib
    public native void left();

    //查看hopelib
    public native void last();

    //查看hopelib
    public native void click();

    //查看hopelib
    public native void longtouch();

    //查看hopelib
    public native void volumeUp();

    //查看hopelib
    public native void volumeDown();

    //查看hopelib
    public native void screenBlack();

    //查看hopelib
    public native void screenLight();

    //查看hopelib
    public native void historyStep(String lessonId, int scene, String message);

    //查看hopelib
    public native void lessonExist(int lessonCount, String curLessonId);

    /**
     * Listener handed to native code through setCallback; only the most recently registered
     * instance is set, because each getInstance or stopListening call replaces it.
     */
    public interface HopeEventCallback {
        void onConnect();

        void onDisconnect();

        void onRecvVersion(int versionCode);

        void onRecvCourseZipVersion(String string);

        void onRecvCurrentLesson(int type, int courseID, String string);

        void onRecvCurrentLesson2(int type, String uuid, String string);

        void onRecvCurrentStep(int scene, int extra);

        void onRecvTinyId(String id);

        void onRecvTinylessonScene(String uuid);

        void onRecvLessonScene();

        void onRecvLessonCount(int type, int count);

        void onRecvTeachScene();

        void onRecvTeachScene2(int scene);

        void onRecvCancleWarn();

        void onRecvFileOver();

        /**
         * @param type    1-课程压缩包 2-封面图
         * @param uuid
         * @param md5
         * @param zipData 压缩包数据
         */
        void onRecvFile(short type, String uuid, String md5, byte[] zipData);

        /**
         * @param type    1-课程压缩包 2-封面图
         * @param uuid
         * @param zipData 压缩包数据
         */
        void onRecvFile2(short type, String uuid, byte[] zipData);

        void onRecvProgress(int progress);

        void onRecvWarn();

        void onRecvReportdata(String reportdata);

        void onRecvStepOver();

        void onLessonExist(int count, String curLessonID, boolean exist);

        void onHistoryStep(int i, String uuid, int step);
    }

    /**
     * The single path by which a listener reaches the native side; getInstance and stopListening
     * both go through it.
     */
    protected native void setCallback(HopeNativeManager.HopeEventCallback cb);

    /**
     * One shared instance created when the class initialises, reused by every stopListening call.
     */
    private static HopeEventCallback sEmptyCallback = new SimpleHopeEventCallback();

    /**
     * Private, so the only way to create an instance is getInstance, which does so only while
     * sInstance is null.
     */
    private HopeNativeManager() {
        nativeInit();
    }

    /**
     * Does nothing when no instance exists or it is not connected, and keeps the instance and its
     * native state either way, unlike destroy.
     */
    public static void disConnect() {
        if (sInstance != null) {
            if (sInstance.isConnected()) {
                sInstance.disconnect();
            }
        }
    }

    /**
     * First call creates the instance and sets callback A; a later call with B reuses that
     * instance and swaps the callback to B, so A gets no further events.
     */
    public static HopeNativeManager getInstance(HopeEventCallback cb) {
        if (sInstance == null) {
            sInstance = new HopeNativeManager();
        }
        // Runs on every call, not only on creation, so the caller's callback always becomes the
        // active one.
        sInstance.setCallback(cb);
        return sInstance;
    }

    /**
     * Registers sEmptyCallback instead of the current listener, so the previous listener no longer
     * receives events through setCallback.
     */
    public void stopListening() {
        setCallback(sEmptyCallback);
    }

    /**
     * Tears everything down only while the instance is connected; when not connected, the instance
     * and its native state are left in place.
     */
    public static void destroy() {
        if (sInstance != null) {
            if (sInstance.isConnected()) {
                sInstance.disconnect();
                sInstance.hopeUninit();
                sInstance = null;
            }
        }
    }

    /**
     * Uninitialises and clears without checking the connection; sInstance must be non-null, that
     * is getInstance must have run since the last teardown.
     */
    public static void delInstance() {
        sInstance.hopeUninit();
        sInstance = null;
    }


}

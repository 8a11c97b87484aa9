/*
 * Process-wide dispatcher that turns V2PlayCmdStore mode codes into IV2PlayingController calls. A
 * custom controller, when set, takes every dispatch; otherwise the built-in default controller
 * does, and toPlay first hands it the HopeNativeManager.
 */
package com.drametro.swift.teacher.biz.teachnew.content;

import android.os.Bundle;

import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;

/**
 * 大班课播放器。支持设置控制器的方式来实现自定义对消息的控制
 */
public class V2NormalHopePlayer {

    private V2DefaultPlaingController mController = new V2DefaultPlaingController();

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs once, so every caller gets the same instance.
     */
    public static V2NormalHopePlayer getInstance() {
        return Factory.sInstance;
    }

    private static class Factory {
        private static V2NormalHopePlayer sInstance = new V2NormalHopePlayer();
    }

    private V2NormalHopePlayer() {

    }

    private IV2PlayingController mCustomController;

    /**
     * Passing null returns dispatch to the default controller.
     */
    public void setCustomController(IV2PlayingController controller) {
        mCustomController = controller;
    }

    public IV2PlayingController getCurrentController() {
        return (mCustomController != null ? mCustomController : mController);
    }


    /**
     * 将命令分发给当前控制器；使用默认控制器时，先为其设置 HopeNativeManager
     */
    public void toPlay(HopeNativeManager initializedHope, int mode, Bundle obj) {
        IV2PlayingController controller = getCurrentController();

        // Only the default controller is handed the HopeNativeManager here; a custom controller
        // receives only the Bundle, and only for START_LESSON.
        if (mController == controller) {
            mController.setNativeHandler(initializedHope);
        }

        switch (mode) {
            case V2PlayCmdStore.BROAD_V2_NORMAL_ACTIVIT_CREATE:
                controller.onEventActivityCreate();
                break;
            case V2PlayCmdStore.BROAD_V2_NORMAL_ACTIVIT_RESUME:
                controller.onEventActivityResume();
                break;
            case V2PlayCmdStore.BROAD_V2_NORMAL_ACTIVIT_PAUSE:
                controller.onEventActivityPause();
                break;
            case V2PlayCmdStore.BROAD_V2_NORMAL_ACTIVIT_STOP:
                controller.onEventActivityStop();
                break;
            case V2PlayCmdStore.BROAD_V2_NORMAL_START_LESSON:
                controller.onEventStartLesson(obj);
                break;
            default:
                break;
        }
    }
}

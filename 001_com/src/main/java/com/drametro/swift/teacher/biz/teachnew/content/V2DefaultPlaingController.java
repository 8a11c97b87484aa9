/*
 * Fallback IV2PlayingController that V2NormalHopePlayer uses when no custom controller is set.
 * Most events are ignored. On activity create it asks the HopeNativeManager supplied by toPlay for
 * the current lesson and step, and on lesson start it reads the lesson fields from the Bundle.
 */
package com.drametro.swift.teacher.biz.teachnew.content;

import android.os.Bundle;

import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;

/**
 * 默认的播放实现，用于没有控制器的情况下，可以做一些最下的播放事件处理
 */
public class V2DefaultPlaingController implements IV2PlayingController {

    /**
     * Set by V2NormalHopePlayer.toPlay before each dispatch; while it is null, the create and
     * start-lesson handlers do nothing.
     */
    private HopeNativeManager mHandler;

    public void setNativeHandler(HopeNativeManager handler) {
        mHandler = handler;
    }

    /**
     * Returns obj[0] only if it is a Bundle, otherwise null. For example, toPlay's
     * onEventActivityCreate() call passes an empty array and gets null, while a call with a single
     * Bundle gets that Bundle back.
     */
    public Bundle getBundleFromObj(Object... obj) {
        return obj == null || obj.length == 0 || !(Bundle.class.isInstance(obj[0])) ? null : (Bundle) obj[0];
    }

    @Override
    public void onEventScrollLeft(Object... obj) {

    }

    @Override
    public void onEventScrollRight(Object... obj) {

    }

    @Override
    public void onEventLongTouch(Object... obj) {

    }

    @Override
    public void onEventClick(Object... obj) {

    }

    @Override
    public void onEventExit(Object... obj) {

    }

    @Override
    public void onEventVolumeUp(Object... obj) {

    }

    @Override
    public void onEventScreenDark(Object... obj) {

    }

    @Override
    public void onEventScreenLight(Object... obj) {

    }

    @Override
    public void onEventVolumeDown(Object... obj) {

    }

    @Override
    public void onEventNext(Object... obj) {

    }

    @Override
    public void onEventLast(Object... obj) {

    }

    @Override
    public void onEventExecStep(Object... obj) {

    }

    @Override
    public void onEventActivityCreate(Object... obj) {
        // The current lesson is requested before the current step, each as its own request on the
        // handler.
        if (mHandler != null) {
            mHandler.sendRequestCurrentLesson();
            mHandler.sendRequestCurrentStep();
        }
    }

    @Override
    public void onEventActivityResume(Object... obj) {
        if (mHandler != null) {
        }
    }

    @Override
    public void onEventActivityPause(Object... obj) {

    }

    @Override
    public void onEventActivityStop(Object... obj) {

    }

    @Override
    public void onEventStartLesson(Object... obj) {
        if (mHandler != null) {
            Bundle bundle = getBundleFromObj(obj);
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so an absent type reads as
                // LESSON_TYPE_MAIN and an absent step count as 0; a missing lesson id reads as
                // null.
                int type = bundle.getInt(V2PlayIntents.V2_KEY_LESSON_TYPE);
                int stepCount = bundle.getInt(V2PlayIntents.V2_KEY_STEP_COUNT);
                String lessonId = bundle.getString(V2PlayIntents.V2_KEY_LESSON_ID);
            }
        }
    }

    @Override
    public void onEventStartLessonTiny(Object... obj) {

    }

    @Override
    public void onEventLessonDetail(Object... obj) {

    }

    @Override
    public void onEventRequestTinyID(Object... obj) {

    }

    @Override
    public void onEventRequestCourses(Object... obj) {

    }

    @Override
    public void onEventRequestLessons(Object... obj) {

    }

    @Override
    public void onEventRequestCover(Object... obj) {

    }

    @Override
    public void onEventServiceInfoChanged(Object... obj) {

    }

    @Override
    public void onEventReceiveFile(Object... obj) {

    }
}

package com.drametro.swift.teacher.biz.teachnew.content;

/**
 * 播放控制器
 * <p/>
 * 相对的，播放器对应的是 HopeNativeManager.
 */
public interface IV2PlayingController {

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventScrollLeft(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventScrollRight(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventLongTouch(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventClick(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventExit(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventVolumeUp(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventScreenDark(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventScreenLight(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventVolumeDown(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventNext(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventLast(Object... obj);


    // 针对大班课

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventExecStep(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventActivityCreate(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventActivityResume(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventActivityPause(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventActivityStop(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventStartLesson(Object... obj);


    // 微课

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventStartLessonTiny(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventLessonDetail(Object... obj);

    // 请求

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventRequestTinyID(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventRequestCourses(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventRequestLessons(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventRequestCover(Object... obj);


    // Other

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventServiceInfoChanged(Object... obj);

    /**
     * @param obj Bundle 对象数组，具体结构参见 V2PlayIntents
     */
    void onEventReceiveFile(Object... obj);
}

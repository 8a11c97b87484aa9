/*
 * Bundle keys under which V2DefaultPlaingController.onEventStartLesson reads the lesson type, step
 * count and lesson id.
 */
package com.drametro.swift.teacher.biz.teachnew.content;

/**
 * 播放，统一的绑定参数，发送给播放器
 */
public interface V2PlayIntents {

    String V2_KEY_LESSON_TYPE = "v2_key_lesson_type";
    String V2_KEY_STEP_COUNT = "v2_key_step_count";
    String V2_KEY_LESSON_ID = "v2_key_lesson_id";
}

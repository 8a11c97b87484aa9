/*
 * Response holding a common result and data with a default activity and a calendar list. All
 * fields are public and there are no accessors.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.drametro.core.service.internal.remote.models.CommonResult;

import java.util.List;

/**
 * 互动模块(获取一个日历的活动对象)
 */
public class TopicCalendarResponse {
    public CommonResult result;
    public TopicsData data;

    /**
     * A non-static inner class, so creating one needs an enclosing TopicCalendarResponse.
     */
    public class TopicsData {
        public InteractionContentItem default_activity;
        public List<InteractionTopicCalendar> calendar;//topic历史栏目
    }
}

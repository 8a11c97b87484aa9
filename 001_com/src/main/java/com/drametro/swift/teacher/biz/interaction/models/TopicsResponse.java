/*
 * Response holding a common result and data with a default activity, the current topic calendar
 * and a list of topics. Compared with TopicCalendarResponse, the calendar field here is named
 * current_topic_calendar and the data also carries topics. All fields are private and reached
 * through plain accessors.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.drametro.core.service.internal.remote.models.CommonResult;

import java.util.List;

/**
 * 活动id集合对象
 */
public class TopicsResponse {
    private CommonResult result;
    private TopicsData data;

    public TopicsData getData() {
        return data;
    }

    public void setData(TopicsData data) {
        this.data = data;
    }


    public CommonResult getResult() {
        return result;
    }

    public void setResult(CommonResult result) {
        this.result = result;
    }


    /**
     * A non-static inner class, so creating one needs an enclosing TopicsResponse. The same holds
     * for TopicActivityRespose.TopicContentData.
     */
    public class TopicsData {
        private InteractionContentItem default_activity;
        private List<InteractionTopicCalendar> current_topic_calendar;//topic历史栏目
        private List<InteractionTopics> topics;//topic集合

        public List<InteractionTopics> getTopics() {
            return topics;
        }

        public void setTopics(List<InteractionTopics> topics) {
            this.topics = topics;
        }

        public List<InteractionTopicCalendar> getCurrent_topic_calendar() {
            return current_topic_calendar;
        }

        public void setCurrent_topic_calendar(List<InteractionTopicCalendar> current_topic_calendar) {
            this.current_topic_calendar = current_topic_calendar;
        }

        public InteractionContentItem getDefault_activity() {
            return default_activity;
        }

        public void setDefault_activity(InteractionContentItem default_activity) {
            this.default_activity = default_activity;
        }
    }
}

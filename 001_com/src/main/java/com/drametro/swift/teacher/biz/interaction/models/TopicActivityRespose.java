/*
 * Response for a request that returns one activity. It holds a common result and a data object
 * that wraps the activity. All fields are private and reached through plain accessors.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.drametro.core.service.internal.remote.models.CommonResult;

/**
 * 互动话题模块(获取活动集合的对象)
 */
public class TopicActivityRespose {
    private CommonResult result;
    private TopicContentData data;

    public CommonResult getResult() {
        return result;
    }

    public void setResult(CommonResult result) {
        this.result = result;
    }


    public TopicContentData getData() {
        return data;
    }

    public void setData(TopicContentData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing TopicActivityRespose to be
     * created.
     */
    public class TopicContentData {
        private InteractionContentItem activity;

        public InteractionContentItem getActivity() {
            return activity;
        }

        public void setActivity(InteractionContentItem activity) {
            this.activity = activity;
        }
    }
}

/*
 * Maps the message summary answer into a result block and a data block. The data block holds a
 * message count and a last message made of a sender name and a title, in two static nested
 * classes. Each level's toString nests the next, so logging a response prints the whole tree, e.g.
 * InteractionMessageSummaryResponse{result=..., data={message_count=2,
 * last_message={user_name=..., title=...}}}.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.drametro.core.service.internal.remote.models.CommonResult;

/**
 * 互动新消息概要: the answer of URLS.getInteractionMessageSummary().
 */
public class InteractionMessageSummaryResponse {
    private CommonResult result;
    private MessageSummaryData data;

    public CommonResult getResult() {
        return result;
    }

    public void setResult(CommonResult result) {
        this.result = result;
    }

    public MessageSummaryData getData() {
        return data;
    }

    public void setData(MessageSummaryData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InteractionMessageSummaryResponse{result=" + result + ", data=" + data + "}";
    }

    /**
     * message_count stays 0 and last_message stays null until they are set.
     */
    public static class MessageSummaryData {
        private int message_count;
        private LastMessage last_message;

        public int getMessage_count() {
            return message_count;
        }

        public void setMessage_count(int message_count) {
            this.message_count = message_count;
        }

        public LastMessage getLast_message() {
            return last_message;
        }

        public void setLast_message(LastMessage last_message) {
            this.last_message = last_message;
        }

        @Override
        public String toString() {
            // String concatenation prints an unset last_message as "null" rather than throwing.
            return "{message_count=" + message_count + ", last_message=" + last_message + "}";
        }
    }

    public static class LastMessage {
        private String user_name;
        private String title;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "{user_name=" + user_name + ", title=" + title + "}";
        }
    }
}

/*
 * Parses a JSON array of message-id and parent-id pairs into NoticeStatus objects.
 */
package com.drametro.swift.teacher.biz.notice.module;

import android.drametro.core.common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeStatus implements Serializable {
    private static final String TAG = NoticeStatus.class.getSimpleName();

    /**
     * Key names; the parser reads MESSAGE_ID and PARENT_ID.
     */
    public static final String DATA = "data";
    public static final String LINK_MESSAGE_TYPE = "link_message_type";
    public static final String MESSAGE_ID = "message_id";
    public static final String NOTICE_TEACHER_RECEIVED = "notice_teacher_received_people";
    public static final String PARENT_ID = "parent_id";

    private String messageId;
    private String parentId;

    /**
     * Returns null for text that is not a JSON array and an empty list for "[]". Each object entry
     * yields one record, with "" for a missing message_id or parent_id, and non-object entries are
     * skipped. Example: [{"message_id":"m","parent_id":"p"},null] gives one record, because
     * optJSONObject returns null for the second entry.
     */
    public static List<NoticeStatus> getNoticeStatusList(String data) {
        LogUtils.d(TAG, data);
        List<NoticeStatus> listNoticeStatus = null;
        try {
            JSONArray dataArray = new JSONArray(data);
            if (dataArray == null) {

            } else {
                listNoticeStatus = new ArrayList<NoticeStatus>();

                for (int i = 0, count = dataArray.length(); i < count; i++) {
                    JSONObject object = dataArray.optJSONObject(i);

                    if (object != null) {
                        NoticeStatus noticeStatus = new NoticeStatus();
                        noticeStatus.setMessageId(object.optString(MESSAGE_ID));
                        noticeStatus.setParentId(object.optString(PARENT_ID));

                        listNoticeStatus.add(noticeStatus);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "get notice status error");
        }
        return listNoticeStatus;
    }

    public String getmessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}

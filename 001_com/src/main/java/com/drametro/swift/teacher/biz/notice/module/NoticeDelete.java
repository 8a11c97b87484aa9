/*
 * Turns a JSON array of deletion records into NoticeDelete objects, each holding only a message
 * id.
 */
package com.drametro.swift.teacher.biz.notice.module;

import android.drametro.core.common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDelete implements Serializable {

    private static final String TAG = NoticeDelete.class.getSimpleName();

    /**
     * Key names; the parser below reads only MESSAGE_ID.
     */
    public static final String DATA = "data";
    public static final String LINK_MESSAGE_TYPE = "link_message_type";
    public static final String MESSAGE_ID = "message_id";
    public static final String NOTICE_TEACHER_DELETE = "notice_delete";

    private String messageId;

    /**
     * Returns null when the text is not a JSON array and an empty list for "[]". Non-object
     * entries are skipped, and an object without message_id yields an id of "". Example:
     * [{"message_id":"9"},"x"] gives one record with id "9".
     */
    public static List<NoticeDelete> getNoticeDeleteList(String data) {
        LogUtils.d(TAG, data);
        List<NoticeDelete> listNoticeDelete = null;
        try {
            JSONArray dataArray = new JSONArray(data);
            if (dataArray == null) {

            } else {
                listNoticeDelete = new ArrayList<NoticeDelete>();

                for (int i = 0, count = dataArray.length(); i < count; i++) {
                    JSONObject object = dataArray.optJSONObject(i);

                    if (object != null) {
                        NoticeDelete noticeDelete = new NoticeDelete();
                        noticeDelete.setMessageId(object.optString(MESSAGE_ID));

                        listNoticeDelete.add(noticeDelete);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "get notice delete status error");
        }
        return listNoticeDelete;
    }

    public String getmessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}

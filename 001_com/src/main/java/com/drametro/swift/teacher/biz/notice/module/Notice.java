/*
 * Parses a JSON array of notice messages into NoticeCard objects and also acts as a single-type
 * list item using the notice row layout. The string constants hold key names, and getNoticeList
 * reads nine of them.
 */
package com.drametro.swift.teacher.biz.notice.module;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.NoticeCard;

import com.drametro.swift.teacher.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice implements Serializable, I_MultiTypesItem {
    private static final String TAG = Notice.class.getSimpleName();

    public static final String CREATE_USER_AVATAR = "create_user_avatar";
    public static final String CREATE_USER_ID = "create_user_id";
    public static final String CREATE_USER_NAME = "create_user_name";
    public static final String DATA = "data";
    public static final String LINK_MESSAGE_TYPE = "link_message_type";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_SEND_TIME = "message_send_time";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String NOTICE_TEACHER_MESSAGE_MAIN = "notice_message_main";
    public static final String PARENT_HAS_READ_IDS = "parent_has_read_ids";
    public static final String PARENT_RECEIVED_IDS = "parent_received_ids";
    public static final String PERIOD_ID = "period_id";
    public static final String PERIOD_NAME = "period_name";
    public static final String READ_COUNT = "read_count";

    /**
     * Expects a bare JSON array. Returns null if the text can't be parsed as an array, and an
     * empty list for "[]". Example: [{"message_id":"7"},3] gives one card with id "7", empty
     * strings for the other text fields and 0 for type and send time; the entry 3 is skipped
     * because it is not an object.
     */
    public static List<NoticeCard> getNoticeList(String data) {
        LogUtils.d(TAG, data);
        List<NoticeCard> listNotice = null;
        try {
            JSONArray dataArray = new JSONArray(data);
            if (dataArray == null) {

            } else {
                listNotice = new ArrayList<NoticeCard>();

                // The length is read once and cards are appended in array order.
                for (int i = 0, count = dataArray.length(); i < count; i++) {
                    JSONObject object = dataArray.optJSONObject(i);

                    if (object != null) {
                        NoticeCard noticeCard = new NoticeCard();
                        noticeCard.setMessage_id(object.optString(MESSAGE_ID));
                        noticeCard.setMessage_type(object.optInt(MESSAGE_TYPE));
                        noticeCard.setCreate_user_id(object.optString(CREATE_USER_ID));
                        noticeCard.setCreate_user_name(object.optString(CREATE_USER_NAME));
                        noticeCard.setCreate_user_avatar(object.optString(CREATE_USER_AVATAR));
                        noticeCard.setMessage_send_time(object.optLong(MESSAGE_SEND_TIME));
                        noticeCard.setPeriod_id(object.optString(PERIOD_ID));
                        noticeCard.setPeriod_name(object.optString(PERIOD_NAME));
                        noticeCard.setMessage_content(object.optString(MESSAGE_CONTENT));
                        // Read count and read flag always start at 0 and false, whatever the JSON
                        // holds.
                        noticeCard.setRead_count(0);
                        noticeCard.setMsg_has_read(false);

                        listNotice.add(noticeCard);
                    }
                }
            }

        } catch (JSONException e) {
            LogUtils.e(TAG, "get notice", e);
        }
        return listNotice;
    }

    @Override
    public int getMultiType() {
        // Every Notice reports the same type, 0.
        return 0;
    }

    @Override
    public int getLayouts() {
        return R.layout.notice_list_fragment_list_item_layout;
    }
}

/*
 * Turns a server notice-list JSON response into NoticeCard objects and saves each one in the app's
 * base greenDAO session before returning them. A single static method checks result.status, then
 * reads data.notice_msg. For each usable entry it looks up a stored card by notice id, overwrites
 * its fields, and inserts or updates it. The returned list keeps response order, and null signals
 * a response that was not accepted.
 */
package com.drametro.swift.teacher.biz.notice.tools;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.NoticeCard;
import android.drametro.core.db.NoticeCardDao;

import com.drametro.swift.teacher.app.AppCtx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeJSONParser {

    private static final String TAG = "NoticeJsonParser";


    /**
     * Returns null for empty input, unparsable JSON, a missing result object or a nonzero status.
     * A status-0 response without data or notice_msg yields an empty list.
     */
    public static List<NoticeCard> parseNoticeListPullFromServer(String str) {
        List<NoticeCard> mDataList = null;
        if (StringUtils.isNotEmpty(str)) {
            try {
                JSONObject obj = new JSONObject(str);
                JSONObject result = obj.optJSONObject("result");
                if (result == null) {
                    return mDataList;
                }
                // optInt gives 0 when status is absent, so a result object without status is
                // treated as success.
                int status = result.optInt("status");
                if (status == 0) {
                    mDataList = new ArrayList<NoticeCard>();
                } else {
                    return mDataList;
                }

                JSONObject data = obj.optJSONObject("data");
                if (data == null) {
                    return mDataList;
                }

                DaoSession mDaoSession = AppCtx.getInstance().getBaseDaoSession();

                JSONArray noticeListMsg = data.optJSONArray("notice_msg");
                if (noticeListMsg == null) {
                    return mDataList;
                }

                for (int i = 0; i < noticeListMsg.length(); i++) {
                    JSONObject messageData = noticeListMsg.optJSONObject(i);
                    // Entries that are not JSON objects, or whose notice_id is missing or empty,
                    // are logged and skipped instead of ending the loop.
                    if (messageData == null) {
                        LogUtils.d(TAG, "notice_list_msg obj (" + i + ") is null ");
                        continue;
                    }

                    String message_id = messageData.optString("notice_id");

                    if (StringUtils.isEmpty(message_id)) {
                        LogUtils.d(TAG, "notice_list_msg message_id (" + i + ") is null ");
                        continue;
                    }

                    // Acts as the upsert key: when several stored cards share this id, only the
                    // first one returned is updated.
                    List<NoticeCard> oldList = DBManager.queryWithWhere(mDaoSession,
                            NoticeCard.class, NoticeCardDao.Properties.Message_id.eq(message_id));

                    boolean noticeCardIsNull = CheckUtils.isEmptyList(oldList);

                    NoticeCard noticeCard;

                    if (noticeCardIsNull) {
                        noticeCard = new NoticeCard();
                    } else {
                        noticeCard = oldList.get(0);
                    }

                    // Missing fields fall back to the opt defaults: empty strings, 0 for counts
                    // and times, and false for flags.
                    noticeCard.setPeriod_id(messageData.optString("class_id"));
                    noticeCard.setCreate_user_avatar(messageData.optString("owner_avatar_url"));
                    noticeCard.setCreate_user_id(messageData.optString("owner_id"));
                    noticeCard.setCreate_user_name(messageData.optString("owner_name"));
                    noticeCard.setHas_read(messageData.optBoolean("is_read"));
                    noticeCard.setMessage_content(messageData.optString("content"));
                    noticeCard.setMessage_send_time(messageData.optLong("create_time"));
                    noticeCard.setMessage_id(messageData.optString("notice_id"));
                    noticeCard.setPeriod_name(messageData.optString("class_name"));
                    noticeCard.setRead_count(messageData.optInt("read_counts"));
                    // is_use is inverted, so a missing is_use, read as false, marks the card as
                    // deleted.
                    noticeCard.setHas_been_deleted(!messageData.optBoolean("is_use"));

                    // Each card is written as soon as it is filled, so cards saved before a later
                    // problem stay in the database.
                    if (noticeCardIsNull) {
                        mDaoSession.insert(noticeCard);
                    } else {
                        mDaoSession.update(noticeCard);
                    }

                    mDataList.add(noticeCard);
                }

            } catch (JSONException e) {
                // Only the JSONObject constructor above can throw, because the opt getters never
                // do, so this path always returns null.
                LogUtils.e(TAG, "JSON ERROR", e);
            }
        }
        return mDataList;
    }

}

/*
 * Parses a JSON reply into NoticeSendBack records, each with an id, a date and the class_id value
 * stored as periodId.
 */
package com.drametro.swift.teacher.biz.notice.module;

import android.drametro.core.common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeSendBack implements Serializable {
    private static final String TAG = NoticeSendBack.class.getSimpleName();

    public static final String NOTICESENDBACK_DATA = "data";
    public static final String NOTICESENDBACK_DATE = "date";
    public static final String NOTICESENDBACK_PERIOD_ID = "class_id";
    public static final String NOTICESENDBACK_NOTICE_TYPE = "notice_type";
    public static final String NOTICESENDBACK_ID = "id";

    private String id;
    private long date;
    private String periodId;

    /**
     * Unlike the other parsers here, this one expects an object whose "data" member is the array.
     * Text that is not an object, or a missing or non-array "data", raises JSONException, which is
     * caught, so the method returns null. Example: {"data":[{"id":"a","class_id":"c1"}]} yields
     * one record with id "a", periodId "c1" and date 0, since optLong defaults to 0.
     */
    public static List<NoticeSendBack> getNoticeSendBackList(String data) {
        LogUtils.d(TAG, data);
        List<NoticeSendBack> listNoticeSendBack = null;
        try {
            JSONObject json = new JSONObject(data);

            if (json == null) {
                return null;
            }
            JSONArray dataArray = json.getJSONArray(NOTICESENDBACK_DATA);
            if (dataArray == null) {

            } else {
                listNoticeSendBack = new ArrayList<NoticeSendBack>();

                for (int i = 0, count = dataArray.length(); i < count; i++) {
                    JSONObject object = dataArray.optJSONObject(i);

                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (object != null) {
                        NoticeSendBack noticeSendBack = new NoticeSendBack();
                        noticeSendBack.setNoticeDate(object.optLong(NOTICESENDBACK_DATE));
                        noticeSendBack.setPeriodId(object.optString(NOTICESENDBACK_PERIOD_ID));
                        noticeSendBack.setId(object.optString(NOTICESENDBACK_ID));

                        listNoticeSendBack.add(noticeSendBack);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "create notice send back failed");
        }
        return listNoticeSendBack;
    }

    public long getNoticeDate() {
        return date;
    }

    public void setNoticeDate(long noticeDate) {
        this.date = noticeDate;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 通知中心、老师向家长群发通知、老师向个人发送通知、老师群发学校通知、老师查看通知列表、老师查看通知内容、老师删除通知
 */
public interface NoticeServcie {

    /**
     * Class notice to parents, scoped by class_id.
     */
    void sendNotice(Context context, String org_id, String token, String class_id, String content,
                    HAppCallback<String> response);

    /**
     * Has no target id, unlike the class and school variants.
     */
    void sendMessage(Context context, String org_id, String token, String content,
                     HAppCallback<String> response);

    void sendSchoolNotice(Context context, String org_id, String token, String school_id, String content,
                          HAppCallback<String> response);

    /**
     * Paging uses a long last_id cursor with an int direction and count.
     */
    void getNoticeList(Context context, String org_id, String token, long last_id, int direction,
                       int count, HAppCallback<String> response);

    /**
     * notice_ids is one string, so a single call can cover several notices.
     */
    void getNoticeDetail(Context context, String org_id, String token, String notice_ids,
                         HAppCallback<String> response);

    /**
     * notice_ids is one string, so a single call can delete several notices.
     */
    void deleteNotice(Context context, String org_id, String token,
                      String notice_ids, HAppCallback<String> response);
}

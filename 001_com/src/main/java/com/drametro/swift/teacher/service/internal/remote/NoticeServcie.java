package com.drametro.swift.teacher.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * 通知中心、老师向家长群发通知、老师向个人发送通知、老师群发学校通知、老师查看通知列表、老师查看通知内容、老师删除通知
 */
public interface NoticeServcie {

    /**
     * Class notice to parents, scoped by class_ids.
     */
    void sendNotice(Context context, String auth_token, String session_id, String class_ids, String content,
                    HAppCallback<String> response);

    /**
     * Takes a notice_id instead of the class or school target of the other variants.
     */
    void sendMessage(Context context, String auth_token, String session_id, String notice_id,
                     HAppCallback<String> response);

    void sendSchoolNotice(Context context, String auth_token, String session_id, String school_id, String content,
                          HAppCallback<String> response);

    /**
     * Paging uses a long last_message_time cursor with an int direction and count.
     */
    void getNoticeList(Context context, String auth_token, String client_type, long last_message_time, int direction,
                       int count, HAppCallback<String> response);

    /**
     * notice_id is the id of one notice.
     */
    void getNoticeDetail(Context context, String auth_token, String session_id, String notice_id,
                         HAppCallback<String> response);

    /**
     * notice_id is the id of the one notice to delete.
     */
    void deleteNotice(Context context, String auth_token, String session_id,
                      String notice_id, HAppCallback<String> response);
}

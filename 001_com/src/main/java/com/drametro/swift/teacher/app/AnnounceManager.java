/*
 * Reads one announcement row through the announcement DB service and, when there is one, opens the
 * announcement popup with its contents.
 */
package com.drametro.swift.teacher.app;

import android.content.Intent;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.db.Caution;

import com.drametro.swift.teacher.biz.announcement.bean.AnnounceModel;
import com.drametro.swift.teacher.biz.announcement.dialogs.AnnouncePopAcitvity;

/**
 * Pops the newest unread announcement that the server pushed as a must-read. The popup marks the
 * announcements read, so each one pops once.
 */
public class AnnounceManager {

    public static void tryToPop() {
        AppCtx ctx = AppCtx.getInstance();
        // The query decides which row qualifies; null means there is nothing to show, and no
        // screen opens.
        Caution c = ctx.getAnnouncementDBService().queryByConditions(ctx.getBaseDaoSession());
        if (c == null) {
            return;
        }
        AnnounceModel model = new AnnounceModel();
        model.setContent(c.getAnnounce_content());
        model.setWebUrl(c.getAnnounce_content_url());
        model.setImgUrl(c.getAnnounce_picture_url());
        model.setTitle(c.getAnnounce_title());
        // The publish time is turned into display text here, so the popup gets a ready-made
        // string.
        model.setDate(DateUtils.getChinaFormatDate(c.getAnnounce_publish_time()));
        model.setMsgId(c.getAnnounce_id());

        Intent intent = new Intent(ctx, AnnouncePopAcitvity.class);
        intent.putExtra(AnnouncePopAcitvity.INTENT_KEY_MODEL, model);
        // Android requires FLAG_ACTIVITY_NEW_TASK because the popup is started from the
        // Application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}

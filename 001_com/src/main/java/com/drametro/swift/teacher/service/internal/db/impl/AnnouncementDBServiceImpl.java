/*
 * Reads Caution rows through the session the caller passes in. It can return one page at a time,
 * newest publish time first, or the single newest announcement that is force-pushed and not yet
 * read.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.db.Caution;
import android.drametro.core.db.CautionDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;

import com.drametro.swift.teacher.service.internal.db.AnnouncementDBService;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class AnnouncementDBServiceImpl implements AnnouncementDBService {

    @Override
    public List<Caution> queryAnnouncement(DaoSession session, int offset, int limit) {
        //注意：分页查询，先按照降序进行数据中的查询
        LogUtils.e("abc", "daoSession : " + session + ", startIndex : " + offset + " , requestSize : " + limit);
        // Paging runs over the descending order, so offset 0 with limit 20 gives the 20 most
        // recent rows and offset 20 gives the next 20.
        return DBManager.queryWithLimitDesc(session, Caution.class,
                CautionDao.Properties.Announce_publish_time, offset, limit);
    }

    @Override
    public Caution queryByConditions(DaoSession session) {
        // The force-push flag is compared as the text "1", not as a boolean.
        WhereCondition forcePushed = CautionDao.Properties.Announce_force_push.eq("1");
        // notEq(true) excludes rows marked as read.
        WhereCondition unread = CautionDao.Properties.Msg_has_read.notEq(true);

        QueryBuilder<Caution> queryBuilder = session.queryBuilder(Caution.class);
        queryBuilder.where(forcePushed, unread);
        queryBuilder.orderDesc(CautionDao.Properties.Announce_publish_time);
        List<Caution> cautionList = queryBuilder.list();

        // Only the newest match is returned; when nothing matches, the result is null.
        if (cautionList == null || cautionList.size() == 0) {
            return null;
        } else {
            return cautionList.get(0);
        }
    }
}

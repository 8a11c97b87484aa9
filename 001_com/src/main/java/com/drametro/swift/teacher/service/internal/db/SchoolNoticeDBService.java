/*
 * Defines storing a NoticeCard and reading cards back through caller-built where conditions, using
 * the session the caller passes in.
 */
package com.drametro.swift.teacher.service.internal.db;

import android.drametro.core.db.DaoSession;
import android.drametro.core.db.NoticeCard;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public interface SchoolNoticeDBService {

    void insertSchoolNoticeCard(DaoSession session, NoticeCard card);

    List<NoticeCard> querySchoolNoticeCard(DaoSession session, WhereCondition... condition);

}

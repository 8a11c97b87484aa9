/*
 * Wraps DBManager for NoticeCard rows. Saving passes the card together with its own id to
 * insertOrUpdate, and querying passes the caller's session and where conditions through unchanged.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.NoticeCard;

import com.drametro.swift.teacher.service.internal.db.SchoolNoticeDBService;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class SchoolNoticeDBServiceImpl implements SchoolNoticeDBService {


  @Override
  public void insertSchoolNoticeCard(DaoSession daoSession, NoticeCard card) {
    DBManager.insertOrUpdate(daoSession,card,card.getId());
  }

  @Override
  public List<NoticeCard> querySchoolNoticeCard(DaoSession daoSession, WhereCondition... wheres) {
    return DBManager.queryWithWhere(daoSession, NoticeCard.class, wheres);
  }
}

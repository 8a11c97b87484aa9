/*
 * Defines paged announcement reads and picking one Caution that meets fixed conditions.
 */
package com.drametro.swift.teacher.service.internal.db;

import android.drametro.core.db.Caution;
import android.drametro.core.db.DaoSession;

import java.util.List;

public interface AnnouncementDBService {

    List<Caution> queryAnnouncement(DaoSession session, int offset, int limit);

    Caution queryByConditions(DaoSession session);
}

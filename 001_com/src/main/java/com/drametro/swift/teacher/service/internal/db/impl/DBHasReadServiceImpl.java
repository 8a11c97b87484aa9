/*
 * Clears the unread state of one kind of stored item per call. Each public method gives
 * markAllRead an entity class, that table's Msg_has_read property and a marker that sets the flag
 * to true. markAllRead loads the rows whose flag is not true and saves each one after marking it.
 * The query runs before the transaction, and all the updates run inside a single transaction.
 */
package com.drametro.swift.teacher.service.internal.db.impl;

import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.MessageItem;
import android.drametro.core.db.MessageItemDao;
import android.drametro.core.db.NoticeCard;
import android.drametro.core.db.NoticeCardDao;
import android.drametro.core.db.RecipeWeekCard;
import android.drametro.core.db.RecipeWeekCardDao;
import android.drametro.core.db.TeacherHomeworkCard;
import android.drametro.core.db.TeacherHomeworkCardDao;
import android.drametro.core.db.TeahcerBehaviorCard;
import android.drametro.core.db.TeahcerBehaviorCardDao;
import android.drametro.core.db.WeekCheckin;
import android.drametro.core.db.WeekCheckinDao;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.service.internal.db.DBHasReadService;

import de.greenrobot.dao.Property;

import java.util.List;

/**
 * Sets msg_has_read on the rows not yet read (the same rows that the badge counts count).
 */
public class DBHasReadServiceImpl implements DBHasReadService {

    /** Sets the read flag of one row. */
    private interface ReadMarker<T> {
        /**
         * Each entity class has its own setMsg_has_read, so the setter is passed in for each
         * table.
         */
        void markRead(T row);
    }

    /**
     * Marks, in one transaction, the rows of cls whose read flag is not set.
     */
    private <T> void markAllRead(Class<T> cls, Property msgHasRead, final ReadMarker<T> marker) {
        // One session serves both the query and the updates.
        final DaoSession s = AppCtx.getInstance().getBaseDaoSession();
        // Only unread rows are loaded, so rows that are already read are not rewritten; with none,
        // the transaction has nothing to do.
        final List<T> rows = DBManager.queryWithWhere(s, cls, msgHasRead.notEq(true));
        // runInTx commits all the updates together, or none of them if one throws.
        s.runInTx(new Runnable() {
            @Override
            public void run() {
                for (T row : rows) {
                    marker.markRead(row);
                    // The marker only changes the object; this update writes it to the table.
                    s.update(row);
                }
            }
        });
    }

    @Override
    public void cleanTeacherAlbumListHasRead() {
        markAllRead(AlbumItem.class, AlbumItemDao.Properties.Msg_has_read, new ReadMarker<AlbumItem>() {
            @Override
            public void markRead(AlbumItem row) {
                row.setMsg_has_read(true);
            }
        });
    }

    @Override
    public void cleanTeacherHomeworkHasRead() {
        markAllRead(TeacherHomeworkCard.class, TeacherHomeworkCardDao.Properties.Msg_has_read, new ReadMarker<TeacherHomeworkCard>() {
            @Override
            public void markRead(TeacherHomeworkCard row) {
                row.setMsg_has_read(true);
            }
        });
    }

    @Override
    public void cleanTeacherRollcallHasRead() {
        // Roll call is stored as WeekCheckin rows.
        markAllRead(WeekCheckin.class, WeekCheckinDao.Properties.Msg_has_read, new ReadMarker<WeekCheckin>() {
            @Override
            public void markRead(WeekCheckin row) {
                row.setMsg_has_read(true);
            }
        });
    }

    @Override
    public void cleanTeacherNoticeListHasRead() {
        markAllRead(NoticeCard.class, NoticeCardDao.Properties.Msg_has_read, new ReadMarker<NoticeCard>() {
            @Override
            public void markRead(NoticeCard row) {
                row.setMsg_has_read(true);
            }
        });
    }

    @Override
    public void clearTeacherLettersHasRead() {
        // Letters are MessageItem rows.
        markAllRead(MessageItem.class, MessageItemDao.Properties.Msg_has_read, new ReadMarker<MessageItem>() {
            @Override
            public void markRead(MessageItem row) {
                row.setMsg_has_read(true);
            }
        });
    }

    @Override
    public void clearTeacherPerformanceHasRead() {
        // Performance is stored in the TeahcerBehaviorCard table.
        markAllRead(TeahcerBehaviorCard.class, TeahcerBehaviorCardDao.Properties.Msg_has_read, new ReadMarker<TeahcerBehaviorCard>() {
            @Override
            public void markRead(TeahcerBehaviorCard row) {
                row.setMsg_has_read(true);
            }
        });
    }

    @Override
    public void clearTeacherRecipeHasRead() {
        markAllRead(RecipeWeekCard.class, RecipeWeekCardDao.Properties.Msg_has_read, new ReadMarker<RecipeWeekCard>() {
            @Override
            public void markRead(RecipeWeekCard row) {
                row.setMsg_has_read(true);
            }
        });
    }
}

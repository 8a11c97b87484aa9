/*
 * Static helpers for the notice screens: date parsing and formatting, generic greenDAO paging and
 * counting queries, a bottom toast, and duplicate-aware insertion of notice cards. The query
 * helpers and insertNoticeList share throwException, which reports bad arguments as a
 * NullPointerException. insertNoticeList relies on noticeExistInDb, which always queries the app's
 * base session rather than the session passed in.
 */
package com.drametro.swift.teacher.biz.notice.utils;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.NoticeCard;
import android.drametro.core.db.NoticeCardDao;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.drametro.swift.teacher.app.AppCtx;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String TAG = "DateUtil";

    /**
     * Tries a default-locale yyyy-MM-dd parser first, then an English-locale one. When both fail,
     * it returns the Date created at the start, the current time, instead of null.
     */
    public static Date parseDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                FORMAT_DATE);

        Date pdate = new Date();
        try {
            pdate = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
                    FORMAT_DATE, Locale.ENGLISH);
            try {
                pdate  = simpleDateFormat2.parse(str);
            } catch (ParseException e1) {
                e.printStackTrace();
            }
        }

        return pdate;
    }

    /**
     * Formats in the default time zone as a four-digit year and two-digit month, joined by the
     * pattern's literal characters.
     */
    public static String parseToYear(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        return simpleDateFormat.format(new Date(milliSeconds));
    }


    /**
     * Returns the two-digit day of month in the default time zone, so days below 10 get a leading
     * zero.
     */
    public static String parseToDay(long milliSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        return simpleDateFormat.format(new Date(milliSeconds));
    }


    /**
     * Orders all rows of cls by column descending, skips offset rows and returns at most limit.
     * For example, offset 20 and limit 10 yields the 21st to 30th rows. A null session or class,
     * or a limit of zero or less, raises a NullPointerException.
     */
    public static <T> List<T> queryForDescCount(
            AbstractDaoSession daoSession, Class<T> cls, Property column, int offset, int limit) {
        if (CheckUtils.isNull(daoSession, cls) || limit <= 0) {
            throwException();
        }

        QueryBuilder<T> queryBuilder = daoSession.queryBuilder(cls);

        queryBuilder.orderDesc(column);

        // set offset、limit
        queryBuilder.offset(offset);
        queryBuilder.limit(limit);

        // return data list
        return queryBuilder.list();
    }


    /**
     * Counts every row of the entity's table with no filter applied.
     */
    public static <T> long queryForTotalNumber(
            AbstractDaoSession daoSession, Class<T> cls) {
        if (CheckUtils.isNull(daoSession, cls)) {
            throwException();
        }

        QueryBuilder<T> queryBuilder = daoSession.queryBuilder(cls);

        // return data num
        return queryBuilder.count();
    }

    private static void throwException() {
        throw new NullPointerException(
                "The parameter that be given is null, pls check it!");
    }

    public static void showToastBottom(Context context, String toastMsg){
        Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT);
        // Anchors the toast at the bottom of the screen, raised 10 pixels from the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 10);
        toast.show();
    }

    /**
     * Inserts only cards whose message id is not stored yet. A card with a null or empty id is
     * never found, so it is always inserted.
     */
    public static void insertNoticeList (AbstractDaoSession daoSession, List<NoticeCard> list) {
        if (daoSession == null || list == null) {
            throwException();
        }
        for (NoticeCard noticeCard : list) {
            // The check goes through the app's base session, so it sees rows written via the
            // passed session only when both use the same database. In that case a repeated id
            // later in the list is skipped once its first copy is stored.
            if (DateUtil.noticeExistInDb(noticeCard.getMessage_id())) {
                // notice message already exist in local db
                continue;
            }
            daoSession.insert(noticeCard);
        }
    }

    /**
     * Returns false for a null or empty id without querying. Otherwise it returns true when at
     * least one stored card has that message id.
     */
    public static boolean noticeExistInDb(String noticeId) {
        if (!TextUtils.isEmpty(noticeId)) {
            WhereCondition where = NoticeCardDao.Properties.Message_id
                    .eq(noticeId);
            List<NoticeCard> noticeCardList = DBManager.queryWithWhere(
                    AppCtx.getInstance().getBaseDaoSession(),
                    NoticeCard.class, where);
            if (noticeCardList != null && noticeCardList.size() > 0) {
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

}

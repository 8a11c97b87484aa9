/*
 * Stores objects as JSON rows keyed by an id together with the class's full name, through the
 * app's base DAO session. insertOrUpdate writes or replaces a row's data, queryByIdAndType decodes
 * it with Gson into the class asked for, and clearCached empties the table.
 */
package com.drametro.swift.teacher.db;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.db.Cached_Objects;
import android.drametro.core.db.Cached_ObjectsDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;

import com.google.gson.Gson;
import com.drametro.swift.teacher.app.AppCtx;

import java.util.List;

/**
 * Objects kept as JSON in the CACHED_OBJECTS table, one row per id and type (the class's full
 * name).
 */
public class CachedObjectUtils {

    private static Cached_Objects find(DaoSession session, String id, Class<?> type) {
        // Both columns must match; if several rows match, the first one returned is used.
        List<Cached_Objects> rows = DBManager.queryWithWhere(session, Cached_Objects.class,
                Cached_ObjectsDao.Properties.Obj_id.eq(id),
                Cached_ObjectsDao.Properties.Type.eq(type.getName()));
        return CheckUtils.isEmptyList(rows) ? null : rows.get(0);
    }

    public static void insertOrUpdate(String id, Class<?> type, String json) {
        // A null id or type writes nothing.
        if (id == null || type == null) {
            return;
        }
        DaoSession session = AppCtx.getInstance().getBaseDaoSession();
        // Looking up first means repeated calls with the same id and type update one row rather
        // than adding more.
        Cached_Objects row = find(session, id, type);
        if (row == null) {
            row = new Cached_Objects();
            row.setObj_id(id);
            row.setType(type.getName());
            // The json may be null; queryByIdAndType then returns null for this row.
            row.setData(json);
            session.insert(row);
        } else {
            // An existing row keeps its id and type; only its data is replaced.
            row.setData(json);
            session.update(row);
        }
    }

    /**
     * The object stored under this id and type, or null when there is none.
     */
    public static <T> T queryByIdAndType(String id, Class<T> type) {
        if (id == null || type == null) {
            return null;
        }
        Cached_Objects row = find(AppCtx.getInstance().getBaseDaoSession(), id, type);
        if (row == null || row.getData() == null) {
            return null;
        }
        // The lookup uses the type's name, so the stored JSON is decoded into the same class it
        // was saved under.
        return new Gson().fromJson(row.getData(), type);
    }

    /**
     * Drops every cached object.
     */
    public static void clearCached() {
        DBManager.deleteAll(AppCtx.getInstance().getBaseDaoSession(), Cached_Objects.class);
    }
}

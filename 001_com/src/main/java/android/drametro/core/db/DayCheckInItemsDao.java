/*
 * Maps DayCheckInItems objects to and from the DAY_CHECK_IN_ITEMS SQLite table for the greenDAO
 * AbstractDao base class, which calls these overrides during inserts, updates and loads. The
 * Properties ordinals, the column order in createTable, the 1-based bind indexes and the cursor
 * offsets all follow the same order, so a column added or moved must change in every one of these
 * places together. It also serves a cached, parameterised query that loads all items belonging to
 * one week record.
 */
package android.drametro.core.db;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "DAY_CHECK_IN_ITEMS".
 */
public class DayCheckInItemsDao extends AbstractDao<DayCheckInItems, Long> {

    public static final String TABLENAME = "DAY_CHECK_IN_ITEMS";

    /**
     * Properties of entity DayCheckInItems.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column position; bindValues uses ordinal plus one as the statement index
         * and readEntity uses offset plus ordinal, e.g. Period_id ordinal 2 is bound at index 3
         * and read at offset + 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WeekCheckinId = new Property(1, Long.class, "weekCheckinId", false, "WEEK_CHECKIN_ID");
        public final static Property Period_id = new Property(2, String.class, "period_id", false, "PERIOD_ID");
        public final static Property From_date = new Property(3, String.class, "from_date", false, "FROM_DATE");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Check_nums = new Property(5, String.class, "check_nums", false, "CHECK_NUMS");
        public final static Property Day_checkin_rate = new Property(6, Float.class, "day_checkin_rate", false, "DAY_CHECKIN_RATE");
    }

    /**
     * Built lazily on first use and then reused; guarded by synchronizing on the DAO instance.
     */
    private Query<DayCheckInItems> weekCheckin_DayItemsQuery;

    public DayCheckInItemsDao(DaoConfig config) {
        super(config);
    }
    
    public DayCheckInItemsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix makes CREATE TABLE fail if the table already exists, so pass true where
        // the schema may already be present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY becomes SQLite's row id, so inserting with no id gets a
        // new unique value.
        db.execSQL("CREATE TABLE " + constraint + "'DAY_CHECK_IN_ITEMS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'WEEK_CHECKIN_ID' INTEGER," + // 1: weekCheckinId
                "'PERIOD_ID' TEXT," + // 2: period_id
                "'FROM_DATE' TEXT," + // 3: from_date
                "'DATE' TEXT," + // 4: date
                "'CHECK_NUMS' TEXT," + // 5: check_nums
                "'DAY_CHECKIN_RATE' REAL);"); // 6: day_checkin_rate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAY_CHECK_IN_ITEMS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DayCheckInItems entity) {
        // Compiled statements are reused across entities, so clearing first stops a value from the
        // previous entity staying bound where this entity has null; every skipped bind then writes
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Unbound when null, which with the INTEGER PRIMARY KEY column lets SQLite choose the
            // row id.
            stmt.bindLong(1, id);
        }
 
        Long weekCheckinId = entity.getWeekCheckinId();
        if (weekCheckinId != null) {
            stmt.bindLong(2, weekCheckinId);
        }
 
        String period_id = entity.getPeriod_id();
        if (period_id != null) {
            stmt.bindString(3, period_id);
        }
 
        String from_date = entity.getFrom_date();
        if (from_date != null) {
            stmt.bindString(4, from_date);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        String check_nums = entity.getCheck_nums();
        if (check_nums != null) {
            stmt.bindString(6, check_nums);
        }
 
        Float day_checkin_rate = entity.getDay_checkin_rate();
        if (day_checkin_rate != null) {
            // The float is widened to double for binding into the REAL column.
            stmt.bindDouble(7, day_checkin_rate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, so it works both on a full entity row and where the
        // entity's columns start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DayCheckInItems readEntity(Cursor cursor, int offset) {
        // Offset lets the entity be read from a cursor that carries other columns first; with
        // offset 7 the id comes from column 7 and the rate from column 13.
        DayCheckInItems entity = new DayCheckInItems( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // weekCheckinId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // period_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // from_date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // check_nums
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6) // day_checkin_rate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DayCheckInItems entity, int offset) {
        // Overwrites every field, including ones the row holds as NULL, so the passed entity ends
        // up matching the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeekCheckinId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPeriod_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrom_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCheck_nums(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDay_checkin_rate(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DayCheckInItems entity, long rowId) {
        // Called after an insert with the new row id, which is copied into the entity so later
        // updates and deletes find the row; the returned value serves as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DayCheckInItems entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports the entity as updateable; every column has a setter, which the in-place
        // readEntity and updateKeyAfterInsert depend on.
        return true;
    }
    
    /** Internal query to resolve the "dayItems" to-many relationship of WeekCheckin. */
    public List<DayCheckInItems> _queryWeekCheckin_DayItems(Long weekCheckinId) {
        // Locking only around the lazy build stops two threads from each building and assigning
        // the query at once.
        synchronized (this) {
            if (weekCheckin_DayItemsQuery == null) {
                QueryBuilder<DayCheckInItems> queryBuilder = queryBuilder();
                // The null here is only a placeholder for parameter 0, replaced on every call
                // before the query runs.
                queryBuilder.where(Properties.WeekCheckinId.eq(null));
                weekCheckin_DayItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back an instance owned by the calling thread, so setting its
        // parameter cannot change a query another thread is running.
        Query<DayCheckInItems> query = weekCheckin_DayItemsQuery.forCurrentThread();
        // Index 0 is the single where condition, the week record id, and the list returned holds
        // every matching row.
        query.setParameter(0, weekCheckinId);
        return query.list();
    }

}

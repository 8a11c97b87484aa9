/*
 * Maps WeekCheckin entities to rows of an SQLite table through greenDAO. The eight columns are
 * declared once in Properties, created and dropped by the static methods, written by bindValues
 * and read back by the two readEntity methods. All of these share one column order: property
 * ordinal n is cursor column offset+n and statement binding n+1, so a column that is added or
 * moved must change in each place alike. On insert the database assigns the _id, which
 * updateKeyAfterInsert copies into the entity. Entities handled through this DAO are given the
 * DaoSession by attachEntity.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WEEK_CHECKIN".
 */
public class WeekCheckinDao extends AbstractDao<WeekCheckin, Long> {

    public static final String TABLENAME = "WEEK_CHECKIN";

    /**
     * Properties of entity WeekCheckin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property. Its ordinal 0 is why readKey reads column offset+0, and its
         * column name "_id" matches the table definition.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Period_id = new Property(1, String.class, "period_id", false, "PERIOD_ID");
        public final static Property Period_name = new Property(2, String.class, "period_name", false, "PERIOD_NAME");
        public final static Property From_date = new Property(3, String.class, "from_date", false, "FROM_DATE");
        public final static Property To_date = new Property(4, String.class, "to_date", false, "TO_DATE");
        public final static Property Students_num = new Property(5, String.class, "students_num", false, "STUDENTS_NUM");
        /**
         * Float on the entity and REAL in the table. bindValues widens it to double and readEntity
         * narrows it back with getFloat.
         */
        public final static Property Week_checkin_rate = new Property(6, Float.class, "week_checkin_rate", false, "WEEK_CHECKIN_RATE");
        /**
         * Stored as INTEGER 1 or 0. On read any nonzero value is true, so a stored 2 reads back as
         * true.
         */
        public final static Property Msg_has_read = new Property(7, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;


    public WeekCheckinDao(DaoConfig config) {
        super(config);
    }
    
    public WeekCheckinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is "CREATE TABLE IF NOT EXISTS 'WEEK_CHECKIN' (...",
        // which does nothing when the table already exists; with false, SQLite rejects a second
        // create.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'WEEK_CHECKIN' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PERIOD_ID' TEXT," + // 1: period_id
                "'PERIOD_NAME' TEXT," + // 2: period_name
                "'FROM_DATE' TEXT," + // 3: from_date
                "'TO_DATE' TEXT," + // 4: to_date
                "'STUDENTS_NUM' TEXT," + // 5: students_num
                "'WEEK_CHECKIN_RATE' REAL," + // 6: week_checkin_rate
                "'MSG_HAS_READ' INTEGER);"); // 7: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEEK_CHECKIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WeekCheckin entity) {
        // Bindings on an SQLiteStatement persist until cleared, and the statement is reused
        // between entities. Without this, a null field would keep the value bound for the previous
        // entity instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves binding 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String period_id = entity.getPeriod_id();
        if (period_id != null) {
            stmt.bindString(2, period_id);
        }
 
        String period_name = entity.getPeriod_name();
        if (period_name != null) {
            stmt.bindString(3, period_name);
        }
 
        String from_date = entity.getFrom_date();
        if (from_date != null) {
            stmt.bindString(4, from_date);
        }
 
        String to_date = entity.getTo_date();
        if (to_date != null) {
            stmt.bindString(5, to_date);
        }
 
        String students_num = entity.getStudents_num();
        if (students_num != null) {
            stmt.bindString(6, students_num);
        }
 
        Float week_checkin_rate = entity.getWeek_checkin_rate();
        if (week_checkin_rate != null) {
            stmt.bindDouble(7, week_checkin_rate);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // true binds 1L, false binds 0L, and null binds nothing, so the column stays NULL.
            stmt.bindLong(8, msg_has_read ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(WeekCheckin entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a query that joins other
        // tables can pass a nonzero offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeekCheckin readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so a NULL in the database becomes a null field
        // rather than 0 or false.
        WeekCheckin entity = new WeekCheckin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // period_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // period_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // from_date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // to_date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // students_num
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // week_checkin_rate
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeekCheckin entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructing
        // readEntity. It overwrites every field, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeriod_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPeriod_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrom_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTo_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudents_num(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeek_checkin_rate(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setMsg_has_read(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WeekCheckin entity, long rowId) {
        // rowId is the SQLite row id, which for an INTEGER PRIMARY KEY column is the _id itself,
        // so the entity and its row agree after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeekCheckin entity) {
        // Returns null for a null entity as well as for an entity whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class update existing rows of this table by key.
        return true;
    }
    
}

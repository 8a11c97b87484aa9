/*
 * Maps TeahcerBehaviorCard objects to the TEAHCER_BEHAVIOR_CARD table for greenDAO's AbstractDao.
 * The ordinals in Properties, the column order in createTable, the statement slots in bindValues
 * (ordinal + 1) and the cursor indexes in readEntity (offset + ordinal) must all line up. On
 * insert, a null id lets SQLite choose the row id, and updateKeyAfterInsert copies that id back
 * into the entity.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEAHCER_BEHAVIOR_CARD".
 */
public class TeahcerBehaviorCardDao extends AbstractDao<TeahcerBehaviorCard, Long> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename has to change them as
     * well.
     */
    public static final String TABLENAME = "TEAHCER_BEHAVIOR_CARD";

    /**
     * Properties of entity TeahcerBehaviorCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key, and its column is _id; the other six map to
         * upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Period_id = new Property(1, String.class, "period_id", false, "PERIOD_ID");
        public final static Property Period_name = new Property(2, String.class, "period_name", false, "PERIOD_NAME");
        public final static Property From_date = new Property(3, Long.class, "from_date", false, "FROM_DATE");
        public final static Property To_date = new Property(4, Long.class, "to_date", false, "TO_DATE");
        public final static Property Student_list = new Property(5, String.class, "student_list", false, "STUDENT_LIST");
        public final static Property Msg_has_read = new Property(6, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }


    public TeahcerBehaviorCardDao(DaoConfig config) {
        super(config);
    }
    
    public TeahcerBehaviorCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so running this on a database that already has the table
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, an alias of SQLite's row id; both dates and the read flag
        // are INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "'TEAHCER_BEHAVIOR_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PERIOD_ID' TEXT," + // 1: period_id
                "'PERIOD_NAME' TEXT," + // 2: period_name
                "'FROM_DATE' INTEGER," + // 3: from_date
                "'TO_DATE' INTEGER," + // 4: to_date
                "'STUDENT_LIST' TEXT," + // 5: student_list
                "'MSG_HAS_READ' INTEGER);"); // 6: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEAHCER_BEHAVIOR_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TeahcerBehaviorCard entity) {
        // Clears all seven slots so null fields bind as SQL NULL rather than keeping values from
        // an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving slot 1 unbound for a null id lets SQLite assign the row id on insert.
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
 
        Long from_date = entity.getFrom_date();
        if (from_date != null) {
            // Slot 4 is ordinal 3 plus one, because statement parameters are 1-based while
            // ordinals start at 0.
            stmt.bindLong(4, from_date);
        }
 
        Long to_date = entity.getTo_date();
        if (to_date != null) {
            stmt.bindLong(5, to_date);
        }
 
        String student_list = entity.getStudent_list();
        if (student_list != null) {
            stmt.bindString(6, student_list);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // The flag is stored as 1 or 0.
            stmt.bindLong(7, msg_has_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TeahcerBehaviorCard readEntity(Cursor cursor, int offset) {
        // Reads columns starting at offset, turning each NULL column into a null field; for
        // example, from_date comes from offset + 3.
        TeahcerBehaviorCard entity = new TeahcerBehaviorCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // period_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // period_name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // from_date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // to_date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // student_list
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TeahcerBehaviorCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeriod_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPeriod_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrom_date(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTo_date(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setStudent_list(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored flag reads as true, and NULL stays null.
        entity.setMsg_has_read(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TeahcerBehaviorCard entity, long rowId) {
        // Stores the row id SQLite assigned in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TeahcerBehaviorCard entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update rows of this type.
        return true;
    }
    
}

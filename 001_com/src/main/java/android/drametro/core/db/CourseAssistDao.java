/*
 * Maps CourseAssist objects to the COURSE_ASSIST table through greenDAO's AbstractDao, which runs
 * inserts, loads, updates and deletes through the hooks below. Each column has one position used
 * in four places: the Property ordinal, the order in createTable, the bind index minus one in
 * bindValues, and the cursor index minus offset in readEntity. Adding or moving a column therefore
 * means changing all four together. A null field becomes an unbound, hence NULL, parameter, and a
 * NULL column becomes a null field again, so nulls survive a round trip.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COURSE_ASSIST".
 */
public class CourseAssistDao extends AbstractDao<CourseAssist, Long> {

    public static final String TABLENAME = "COURSE_ASSIST";

    /**
     * Properties of entity CourseAssist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key and mapped to _id, declared INTEGER PRIMARY KEY, which SQLite
         * treats as the row id; an insert with a null id gets a fresh row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Course_date = new Property(1, String.class, "course_date", false, "COURSE_DATE");
        public final static Property Scope = new Property(2, String.class, "scope", false, "SCOPE");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
        public final static Property Propose = new Property(4, String.class, "propose", false, "PROPOSE");
        public final static Property NeedKnow = new Property(5, String.class, "needKnow", false, "NEED_KNOW");
    }


    public CourseAssistDao(DaoConfig config) {
        super(config);
    }
    
    public CourseAssistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space matters: with true the statement reads CREATE TABLE IF NOT EXISTS
        // 'COURSE_ASSIST' (...), and with false a second call fails because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COURSE_ASSIST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'COURSE_DATE' TEXT," + // 1: course_date
                "'SCOPE' TEXT," + // 2: scope
                "'REMARK' TEXT," + // 3: remark
                "'PROPOSE' TEXT," + // 4: propose
                "'NEED_KNOW' TEXT);"); // 5: needKnow
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COURSE_ASSIST'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CourseAssist entity) {
        // The compiled statement is reused from one entity to the next, so without this a field
        // left null would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String course_date = entity.getCourse_date();
        if (course_date != null) {
            stmt.bindString(2, course_date);
        }
 
        String scope = entity.getScope();
        if (scope != null) {
            stmt.bindString(3, scope);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
 
        String propose = entity.getPropose();
        if (propose != null) {
            stmt.bindString(5, propose);
        }
 
        String needKnow = entity.getNeedKnow();
        if (needKnow != null) {
            stmt.bindString(6, needKnow);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseAssist readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, 0 for a plain query on
        // this table; with offset 3, the id comes from column 3 and needKnow from column 8.
        CourseAssist entity = new CourseAssist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // course_date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // scope
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remark
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // propose
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // needKnow
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseAssist entity, int offset) {
        // Refills an existing object with the same column mapping as the constructor path,
        // overwriting every field, so a NULL column sets its field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourse_date(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScope(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPropose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNeedKnow(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CourseAssist entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned; an entity inserted with a null id
        // that got row 12 now holds 12, so later updates reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseAssist entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps CourseTable objects to the COURSE_TABLE table through greenDAO's AbstractDao, which calls
 * these hooks to bind values for writes and to build objects from cursors. Each of the nine
 * columns keeps one position everywhere: Property ordinal n, column n in createTable, bind index n
 * + 1, and cursor index offset + n. A change to one of these must be made to all of them. Null
 * fields and NULL columns map onto each other in both directions.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COURSE_TABLE".
 */
public class CourseTableDao extends AbstractDao<CourseTable, Long> {

    public static final String TABLENAME = "COURSE_TABLE";

    /**
     * Properties of entity CourseTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key maps to _id, an INTEGER PRIMARY KEY and so SQLite's row id; inserting an
         * entity whose id is null lets SQLite pick the value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Course_id = new Property(1, String.class, "course_id", false, "COURSE_ID");
        public final static Property Scope = new Property(2, String.class, "scope", false, "SCOPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Target = new Property(5, String.class, "target", false, "TARGET");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Tag = new Property(7, String.class, "tag", false, "TAG");
        /**
         * The column is named ORDER, which is also an SQL keyword; createTable quotes every column
         * name, and the quoting is what lets it be declared as a column.
         */
        public final static Property Order = new Property(8, String.class, "order", false, "ORDER");
    }


    public CourseTableDao(DaoConfig config) {
        super(config);
    }
    
    public CourseTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the SQL reads CREATE TABLE IF NOT EXISTS 'COURSE_TABLE' (...) and does nothing
        // if the table is there; with false it fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COURSE_TABLE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'COURSE_ID' TEXT," + // 1: course_id
                "'SCOPE' TEXT," + // 2: scope
                "'NAME' TEXT," + // 3: name
                "'DATE' TEXT," + // 4: date
                "'TARGET' TEXT," + // 5: target
                "'TYPE' TEXT," + // 6: type
                "'TAG' TEXT," + // 7: tag
                "'ORDER' TEXT);"); // 8: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COURSE_TABLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CourseTable entity) {
        // Needed because the statement is reused; without it, a field that is null now would keep
        // the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindString(2, course_id);
        }
 
        String scope = entity.getScope();
        if (scope != null) {
            stmt.bindString(3, scope);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(8, tag);
        }
 
        String order = entity.getOrder();
        if (order != null) {
            // SQLite placeholders count from 1, so each bind index is the Property ordinal plus
            // one; order, ordinal 8, goes to placeholder 9, the last of the nine.
            stmt.bindString(9, order);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; the isNull check keeps a NULL _id as null instead of whatever
        // getLong would return for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseTable readEntity(Cursor cursor, int offset) {
        // offset is the column where this table's columns begin in the cursor, 0 for a plain
        // query; with offset 2, id is read from column 2 and order from column 10.
        CourseTable entity = new CourseTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // course_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // scope
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseTable entity, int offset) {
        // Refills an existing object in place and sets every one of the nine fields, including
        // back to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourse_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScope(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrder(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CourseTable entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned; an entity inserted with id null
        // that got row 5 now holds 5, and later updates and deletes use it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseTable entity) {
        // A null entity gives a null key rather than a NullPointerException.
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

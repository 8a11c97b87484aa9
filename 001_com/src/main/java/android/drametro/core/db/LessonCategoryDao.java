/*
 * Persists LessonCategory objects in a seven-column SQLite table through greenDAO's AbstractDao.
 * Writes go through bindValues, which maps each non-null field to parameter ordinal + 1. Reads go
 * through readKey or one of the two readEntity overloads, which take column offset + ordinal from
 * a cursor. After an insert, updateKeyAfterInsert copies the new rowid into the entity. The
 * Properties ordinals, the createTable column order, the bind indexes and the cursor offsets all
 * encode the same order, so a new or moved column must be updated in all four places.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LESSON_CATEGORY".
 */
public class LessonCategoryDao extends AbstractDao<LessonCategory, Long> {

    public static final String TABLENAME = "LESSON_CATEGORY";

    /**
     * Properties of entity LessonCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lesson_category_id = new Property(1, String.class, "lesson_category_id", false, "LESSON_CATEGORY_ID");
        public final static Property Lesson_category_name = new Property(2, String.class, "lesson_category_name", false, "LESSON_CATEGORY_NAME");
        public final static Property Pic_id = new Property(3, String.class, "pic_id", false, "PIC_ID");
        public final static Property Pic_url = new Property(4, String.class, "pic_url", false, "PIC_URL");
        public final static Property Box_id = new Property(5, String.class, "box_id", false, "BOX_ID");
        /**
         * Declared as Integer.class: bindValues writes it with bindLong, and readEntity reads it
         * back with getInt.
         */
        public final static Property Priority = new Property(6, Integer.class, "priority", false, "PRIORITY");
    }


    public LessonCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public LessonCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, the statement throws if LESSON_CATEGORY already exists; with
        // true, an existing table is left untouched.
        db.execSQL("CREATE TABLE " + constraint + "'LESSON_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LESSON_CATEGORY_ID' TEXT," + // 1: lesson_category_id
                "'LESSON_CATEGORY_NAME' TEXT," + // 2: lesson_category_name
                "'PIC_ID' TEXT," + // 3: pic_id
                "'PIC_URL' TEXT," + // 4: pic_url
                "'BOX_ID' TEXT," + // 5: box_id
                "'PRIORITY' INTEGER);"); // 6: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards every stored row; with ifExists false, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LESSON_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LessonCategory entity) {
        // Without this reset, a reused statement could keep an earlier entity's value in any
        // parameter whose field is null this time, because those parameters are skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving _id unbound inserts NULL into an INTEGER PRIMARY KEY, so SQLite assigns the
        // rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String lesson_category_id = entity.getLesson_category_id();
        if (lesson_category_id != null) {
            stmt.bindString(2, lesson_category_id);
        }
 
        String lesson_category_name = entity.getLesson_category_name();
        if (lesson_category_name != null) {
            stmt.bindString(3, lesson_category_name);
        }
 
        String pic_id = entity.getPic_id();
        if (pic_id != null) {
            stmt.bindString(4, pic_id);
        }
 
        String pic_url = entity.getPic_url();
        if (pic_url != null) {
            stmt.bindString(5, pic_url);
        }
 
        String box_id = entity.getBox_id();
        if (box_id != null) {
            stmt.bindString(6, box_id);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            // The Integer is widened to long for binding; SQLite stores it as an INTEGER either
            // way.
            stmt.bindLong(7, priority);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and maps NULL to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LessonCategory readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL text or priority stays null; with
        // offset 0, the columns map straight to ordinals 0 to 6.
        LessonCategory entity = new LessonCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lesson_category_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lesson_category_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pic_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pic_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // box_id
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // priority
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LessonCategory entity, int offset) {
        // Overwrites every field of the given instance, including fields whose column is NULL, so
        // nothing from its previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLesson_category_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLesson_category_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPic_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPic_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBox_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPriority(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LessonCategory entity, long rowId) {
        // Example: an entity inserted with a null id that SQLite stores as rowid 12 then returns
        // 12 from getId(), and 12 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LessonCategory entity) {
        // A null entity yields a null key rather than an exception.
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

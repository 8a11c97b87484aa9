/*
 * Persists LessonSchedule objects in the fifteen-column LESSON_SCHEDULE table through greenDAO's
 * AbstractDao, which calls the overrides here. bindValues writes each non-null field into
 * parameter ordinal + 1 of an insert statement. readKey and the two readEntity overloads read
 * column offset + ordinal back out of a cursor, and updateKeyAfterInsert stores the rowid SQLite
 * assigned. Four lists encode the same column order: the Properties ordinals, the createTable
 * columns, the bind indexes and the readEntity offsets. Any change must touch all four.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LESSON_SCHEDULE".
 */
public class LessonScheduleDao extends AbstractDao<LessonSchedule, Long> {

    public static final String TABLENAME = "LESSON_SCHEDULE";

    /**
     * Properties of entity LessonSchedule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is marked as primary key, and its column is _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Old_lesson_id = new Property(1, String.class, "old_lesson_id", false, "OLD_LESSON_ID");
        public final static Property Resource_url = new Property(2, String.class, "resource_url", false, "RESOURCE_URL");
        public final static Property Teacher_pic_url = new Property(3, String.class, "teacher_pic_url", false, "TEACHER_PIC_URL");
        public final static Property Parent_pic_url = new Property(4, String.class, "parent_pic_url", false, "PARENT_PIC_URL");
        public final static Property Lesson_url = new Property(5, String.class, "lesson_url", false, "LESSON_URL");
        public final static Property New_lesson_id = new Property(6, String.class, "new_lesson_id", false, "NEW_LESSON_ID");
        public final static Property Old_course_id = new Property(7, String.class, "old_course_id", false, "OLD_COURSE_ID");
        public final static Property Version = new Property(8, Integer.class, "version", false, "VERSION");
        public final static Property Category_id = new Property(9, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
        public final static Property Box_id = new Property(11, String.class, "box_id", false, "BOX_ID");
        /**
         * Time is the only non-key Long. The Integer properties Version, Type and Priority are
         * still bound through bindLong but read with getInt.
         */
        public final static Property Time = new Property(12, Long.class, "time", false, "TIME");
        public final static Property Name = new Property(13, String.class, "name", false, "NAME");
        /**
         * Ordinal 14 is the highest, so a sixteenth column would take ordinal 15, bind index 16
         * and cursor offset + 15.
         */
        public final static Property Priority = new Property(14, Integer.class, "priority", false, "PRIORITY");
    }


    public LessonScheduleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is handed to AbstractDao unchanged; the DaoConfig-only constructor leaves it
     * out.
     */
    public LessonScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Only the IF NOT EXISTS clause varies; the column list below is fixed.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the ordinals, because readEntity reads by position. For
        // example, NAME is the 14th column, so it is ordinal 13 and is read at offset + 13.
        db.execSQL("CREATE TABLE " + constraint + "'LESSON_SCHEDULE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OLD_LESSON_ID' TEXT," + // 1: old_lesson_id
                "'RESOURCE_URL' TEXT," + // 2: resource_url
                "'TEACHER_PIC_URL' TEXT," + // 3: teacher_pic_url
                "'PARENT_PIC_URL' TEXT," + // 4: parent_pic_url
                "'LESSON_URL' TEXT," + // 5: lesson_url
                "'NEW_LESSON_ID' TEXT," + // 6: new_lesson_id
                "'OLD_COURSE_ID' TEXT," + // 7: old_course_id
                "'VERSION' INTEGER," + // 8: version
                "'CATEGORY_ID' TEXT," + // 9: category_id
                "'TYPE' INTEGER," + // 10: type
                "'BOX_ID' TEXT," + // 11: box_id
                "'TIME' INTEGER," + // 12: time
                "'NAME' TEXT," + // 13: name
                "'PRIORITY' INTEGER);"); // 14: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, dropTable(db, false) runs DROP TABLE 'LESSON_SCHEDULE' and throws if the
        // table is absent; true adds IF EXISTS, so a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LESSON_SCHEDULE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LessonSchedule entity) {
        // Every parameter is NULL after this, so the null checks below can skip binding and still
        // store NULL. Without it, a reused statement could carry over an earlier row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the INTEGER PRIMARY KEY gets a rowid chosen by SQLite,
        // which updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String old_lesson_id = entity.getOld_lesson_id();
        if (old_lesson_id != null) {
            stmt.bindString(2, old_lesson_id);
        }
 
        String resource_url = entity.getResource_url();
        if (resource_url != null) {
            stmt.bindString(3, resource_url);
        }
 
        String teacher_pic_url = entity.getTeacher_pic_url();
        if (teacher_pic_url != null) {
            stmt.bindString(4, teacher_pic_url);
        }
 
        String parent_pic_url = entity.getParent_pic_url();
        if (parent_pic_url != null) {
            stmt.bindString(5, parent_pic_url);
        }
 
        String lesson_url = entity.getLesson_url();
        if (lesson_url != null) {
            stmt.bindString(6, lesson_url);
        }
 
        String new_lesson_id = entity.getNew_lesson_id();
        if (new_lesson_id != null) {
            stmt.bindString(7, new_lesson_id);
        }
 
        String old_course_id = entity.getOld_course_id();
        if (old_course_id != null) {
            stmt.bindString(8, old_course_id);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // Bind index 9 is ordinal 8 plus one, because statement parameters count from 1 while
            // Property ordinals start at 0.
            stmt.bindLong(9, version);
        }
 
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(10, category_id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }
 
        String box_id = entity.getBox_id();
        if (box_id != null) {
            stmt.bindString(12, box_id);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            // time is already a Long, so it binds without widening.
            stmt.bindLong(13, time);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(15, priority);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset + 0; a NULL key comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LessonSchedule readEntity(Cursor cursor, int offset) {
        // Values go to the constructor by position, so their order must match its parameter list.
        // With offset 2, for instance, the id is read from column 2 and priority from column 16.
        LessonSchedule entity = new LessonSchedule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // old_lesson_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resource_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teacher_pic_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parent_pic_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lesson_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // new_lesson_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // old_course_id
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category_id
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // box_id
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // priority
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LessonSchedule entity, int offset) {
        // Refreshes an existing instance by overwriting all fifteen fields, so a column that is
        // now NULL clears the field rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOld_lesson_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResource_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeacher_pic_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParent_pic_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLesson_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNew_lesson_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOld_course_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt is used for the three Integer columns and getLong for id and time, matching the
        // Java types of the setters.
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCategory_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBox_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPriority(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LessonSchedule entity, long rowId) {
        // Example: after an insert that SQLite stored at rowid 42, the entity's id becomes 42, and
        // 42 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LessonSchedule entity) {
        // Returns null for a null entity, and also for an entity not yet inserted whose id is
        // still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true; the setters on LessonSchedule let readEntity and updateKeyAfterInsert
        // change an existing instance in place.
        return true;
    }
    
}

/*
 * Maps TeacherHomeworkCard objects to the TEACHER_HOMEWORK_CARD SQLite table for greenDAO's
 * AbstractDao, which calls these hooks during inserts, updates and queries. Properties fixes each
 * field's ordinal and column name, and createTable lays out the columns in that same order.
 * bindValues writes each field into statement slot ordinal + 1, and both readEntity variants read
 * cursor column offset + ordinal. These orderings must stay in step, or values land in the wrong
 * columns or fields. After an insert, updateKeyAfterInsert stores the new row id in the entity so
 * later updates and deletes find it by key.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEACHER_HOMEWORK_CARD".
 */
public class TeacherHomeworkCardDao extends AbstractDao<TeacherHomeworkCard, Long> {

    /**
     * Name of the table; createTable and dropTable spell it out again as literals instead of
     * reading this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "TEACHER_HOMEWORK_CARD";

    /**
     * Properties of entity TeacherHomeworkCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; only Id is the key, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Homework_id = new Property(1, String.class, "homework_id", false, "HOMEWORK_ID");
        public final static Property Message_id = new Property(2, String.class, "message_id", false, "MESSAGE_ID");
        public final static Property Teacher_id = new Property(3, String.class, "teacher_id", false, "TEACHER_ID");
        public final static Property Teacher_name = new Property(4, String.class, "teacher_name", false, "TEACHER_NAME");
        public final static Property Class_name = new Property(5, String.class, "class_name", false, "CLASS_NAME");
        public final static Property Homework_content = new Property(6, String.class, "homework_content", false, "HOMEWORK_CONTENT");
        public final static Property Attention = new Property(7, String.class, "attention", false, "ATTENTION");
        public final static Property Source_name = new Property(8, String.class, "source_name", false, "SOURCE_NAME");
        public final static Property Publish_time = new Property(9, String.class, "publish_time", false, "PUBLISH_TIME");
        public final static Property Completed_num = new Property(10, Integer.class, "completed_num", false, "COMPLETED_NUM");
        /**
         * Declared Boolean even though the column is INTEGER; bindValues and readEntity do the 1/0
         * conversion.
         */
        public final static Property Msg_has_read = new Property(11, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }


    public TeacherHomeworkCardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao along with the config.
     */
    public TeacherHomeworkCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so a second
        // call on the same database does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as an alias of the row id, so an insert
        // that leaves it NULL gets the next id automatically; counts and the read flag both use
        // INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "'TEACHER_HOMEWORK_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HOMEWORK_ID' TEXT," + // 1: homework_id
                "'MESSAGE_ID' TEXT," + // 2: message_id
                "'TEACHER_ID' TEXT," + // 3: teacher_id
                "'TEACHER_NAME' TEXT," + // 4: teacher_name
                "'CLASS_NAME' TEXT," + // 5: class_name
                "'HOMEWORK_CONTENT' TEXT," + // 6: homework_content
                "'ATTENTION' TEXT," + // 7: attention
                "'SOURCE_NAME' TEXT," + // 8: source_name
                "'PUBLISH_TIME' TEXT," + // 9: publish_time
                "'COMPLETED_NUM' INTEGER," + // 10: completed_num
                "'MSG_HAS_READ' INTEGER);"); // 11: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEACHER_HOMEWORK_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TeacherHomeworkCard entity) {
        // Clears every slot first, so a field that is null for this entity ends up SQL NULL
        // instead of keeping a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound and therefore NULL, which lets SQLite pick the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String homework_id = entity.getHomework_id();
        if (homework_id != null) {
            stmt.bindString(2, homework_id);
        }
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(3, message_id);
        }
 
        String teacher_id = entity.getTeacher_id();
        if (teacher_id != null) {
            stmt.bindString(4, teacher_id);
        }
 
        String teacher_name = entity.getTeacher_name();
        if (teacher_name != null) {
            stmt.bindString(5, teacher_name);
        }
 
        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(6, class_name);
        }
 
        String homework_content = entity.getHomework_content();
        if (homework_content != null) {
            stmt.bindString(7, homework_content);
        }
 
        String attention = entity.getAttention();
        if (attention != null) {
            stmt.bindString(8, attention);
        }
 
        String source_name = entity.getSource_name();
        if (source_name != null) {
            stmt.bindString(9, source_name);
        }
 
        String publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindString(10, publish_time);
        }
 
        Integer completed_num = entity.getCompleted_num();
        if (completed_num != null) {
            // Slot 11 is ordinal 10 plus one, since statement parameters count from 1 while
            // Property ordinals start at 0.
            stmt.bindLong(11, completed_num);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(12, msg_has_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; a NULL there yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TeacherHomeworkCard readEntity(Cursor cursor, int offset) {
        // offset is the index where this entity's columns begin in the cursor row, so a query that
        // puts other columns first still reads the right ones; each NULL column becomes a null
        // field.
        TeacherHomeworkCard entity = new TeacherHomeworkCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // homework_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teacher_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // teacher_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // class_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // homework_content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attention
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // publish_time
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // completed_num
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TeacherHomeworkCard entity, int offset) {
        // Overwrites every field of an existing instance from the row, so fields whose columns are
        // NULL become null rather than keeping old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHomework_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeacher_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeacher_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClass_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHomework_content(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttention(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPublish_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompleted_num(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // Reads the flag as a short and compares it with zero, so any nonzero stored value gives
        // true and NULL gives null.
        entity.setMsg_has_read(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TeacherHomeworkCard entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TeacherHomeworkCard entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations for this entity type.
        return true;
    }
    
}

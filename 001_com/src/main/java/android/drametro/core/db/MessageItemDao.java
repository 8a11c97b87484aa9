/*
 * Maps MessageItem objects to and from the MESSAGE_ITEM SQLite table for the greenDAO base class.
 * createTable and dropTable manage the schema, bindValues writes an entity's fields into a
 * prepared statement, and readKey and readEntity turn a cursor row back into a key or an entity.
 * All of them rely on one fixed column order, the ordinals in Properties. A column that is added
 * or moved must therefore change the DDL string, the binding indexes (ordinal plus one) and the
 * cursor offsets together. The key is the string message_id, which the caller supplies rather than
 * SQLite generating it.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_ITEM".
 */
public class MessageItemDao extends AbstractDao<MessageItem, String> {

    /**
     * Table name for this DAO; the SQL strings below repeat it literally instead of reading this
     * constant, so a rename must touch both.
     */
    public static final String TABLENAME = "MESSAGE_ITEM";

    /**
     * Properties of entity MessageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, key flag and column name. The
         * ordinal is the cursor offset used in readEntity and is one less than the statement index
         * used in bindValues. Only Message_id is flagged as the key.
         */
        public final static Property Message_id = new Property(0, String.class, "message_id", true, "MESSAGE_ID");
        public final static Property Message_type = new Property(1, String.class, "message_type", false, "MESSAGE_TYPE");
        public final static Property Render_type = new Property(2, String.class, "render_type", false, "RENDER_TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Foot = new Property(5, String.class, "foot", false, "FOOT");
        public final static Property Time = new Property(6, Long.class, "time", false, "TIME");
        public final static Property Class_id = new Property(7, String.class, "class_id", false, "CLASS_ID");
        public final static Property Class_name = new Property(8, String.class, "class_name", false, "CLASS_NAME");
        public final static Property Class_gis_tag = new Property(9, String.class, "class_gis_tag", false, "CLASS_GIS_TAG");
        public final static Property Class_teacher_num = new Property(10, Integer.class, "class_teacher_num", false, "CLASS_TEACHER_NUM");
        public final static Property Class_parent_num = new Property(11, Integer.class, "class_parent_num", false, "CLASS_PARENT_NUM");
        public final static Property Request_id = new Property(12, String.class, "request_id", false, "REQUEST_ID");
        public final static Property Purpose = new Property(13, String.class, "purpose", false, "PURPOSE");
        public final static Property Data_str = new Property(14, String.class, "data_str", false, "DATA_STR");
        /**
         * Declared Boolean but stored in an INTEGER column as 0 or 1.
         */
        public final static Property Msg_has_read = new Property(15, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }


    /**
     * Builds the DAO from a config alone, without a session.
     */
    public MessageItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the session to the base class.
     */
    public MessageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty unless the caller asks for IF NOT EXISTS. With it, calling this on an existing
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in ordinal order. MESSAGE_ID is TEXT PRIMARY KEY NOT NULL, so an
        // insert with a null message_id fails in the database, and two rows cannot share an id.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_ITEM' (" + //
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: message_id
                "'MESSAGE_TYPE' TEXT," + // 1: message_type
                "'RENDER_TYPE' TEXT," + // 2: render_type
                "'TITLE' TEXT," + // 3: title
                "'CONTENT' TEXT," + // 4: content
                "'FOOT' TEXT," + // 5: foot
                "'TIME' INTEGER," + // 6: time
                "'CLASS_ID' TEXT," + // 7: class_id
                "'CLASS_NAME' TEXT," + // 8: class_name
                "'CLASS_GIS_TAG' TEXT," + // 9: class_gis_tag
                "'CLASS_TEACHER_NUM' INTEGER," + // 10: class_teacher_num
                "'CLASS_PARENT_NUM' INTEGER," + // 11: class_parent_num
                "'REQUEST_ID' TEXT," + // 12: request_id
                "'PURPOSE' TEXT," + // 13: purpose
                "'DATA_STR' TEXT," + // 14: data_str
                "'MSG_HAS_READ' INTEGER);"); // 15: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageItem entity) {
        // The statement can be reused across entities, and bindings persist between executions, so
        // they are cleared first. A null field then leaves its slot unbound, which SQLite treats
        // as NULL, instead of carrying the previous entity's value.
        stmt.clearBindings();
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            // Statement indexes start at 1, so each field binds at its Property ordinal plus one;
            // message_id, ordinal 0, goes to slot 1.
            stmt.bindString(1, message_id);
        }
 
        String message_type = entity.getMessage_type();
        if (message_type != null) {
            stmt.bindString(2, message_type);
        }
 
        String render_type = entity.getRender_type();
        if (render_type != null) {
            stmt.bindString(3, render_type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String foot = entity.getFoot();
        if (foot != null) {
            stmt.bindString(6, foot);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            // Long values bind directly into the INTEGER TIME column.
            stmt.bindLong(7, time);
        }
 
        String class_id = entity.getClass_id();
        if (class_id != null) {
            stmt.bindString(8, class_id);
        }
 
        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(9, class_name);
        }
 
        String class_gis_tag = entity.getClass_gis_tag();
        if (class_gis_tag != null) {
            stmt.bindString(10, class_gis_tag);
        }
 
        Integer class_teacher_num = entity.getClass_teacher_num();
        if (class_teacher_num != null) {
            // Integer values widen to long for binding and are stored unchanged in the INTEGER
            // column.
            stmt.bindLong(11, class_teacher_num);
        }
 
        Integer class_parent_num = entity.getClass_parent_num();
        if (class_parent_num != null) {
            stmt.bindLong(12, class_parent_num);
        }
 
        String request_id = entity.getRequest_id();
        if (request_id != null) {
            stmt.bindString(13, request_id);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(14, purpose);
        }
 
        String data_str = entity.getData_str();
        if (data_str != null) {
            stmt.bindString(15, data_str);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // true is written as 1 and false as 0; a null flag was left unbound by the clear above
            // and stays NULL.
            stmt.bindLong(16, msg_has_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, which sits at offset because message_id has ordinal 0. A NULL
        // cell gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageItem readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the field with ordinal n is
        // read at offset plus n. For example, with offset 3 the title (ordinal 3) comes from
        // column 6. Every cell is tested with isNull first so that NULL becomes null rather than
        // 0. msg_has_read is read with getShort, so any nonzero value, such as 2, gives true.
        MessageItem entity = new MessageItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // message_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // render_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // foot
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // class_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // class_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // class_gis_tag
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // class_teacher_num
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // class_parent_num
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // request_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // purpose
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data_str
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageItem entity, int offset) {
        // Uses the same column mapping as the constructor form above, but overwrites the fields of
        // an existing instance. The object keeps its identity while its contents are reloaded from
        // the row.
        entity.setMessage_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessage_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRender_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFoot(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setClass_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClass_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClass_gis_tag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClass_teacher_num(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setClass_parent_num(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRequest_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPurpose(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData_str(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any nonzero stored value reads as true; NULL sets the flag to null.
        entity.setMsg_has_read(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MessageItem entity, long rowId) {
        // The key is the caller-supplied message_id, so the SQLite row id passed in is ignored and
        // the entity is left unchanged.
        return entity.getMessage_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MessageItem entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMessage_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Answers true for every MessageItem; the in-place form of readEntity above is what lets
        // an existing instance be refreshed.
        return true;
    }
    
}

/*
 * Maps NoticeCard objects to and from the NOTICE_CARD SQLite table for the greenDAO base class.
 * createTable and dropTable manage the schema, bindValues fills a prepared statement from an
 * entity, and readKey and readEntity rebuild a key or an entity from a cursor row. Every method
 * follows the ordinals in Properties, so adding or moving a column must change the DDL, the
 * binding indexes and the cursor offsets together. The key is the Long _id, which SQLite assigns
 * when it is left null and updateKeyAfterInsert copies back into the entity.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTICE_CARD".
 */
public class NoticeCardDao extends AbstractDao<NoticeCard, Long> {

    /**
     * Table name for this DAO; the SQL strings below repeat it literally instead of reading this
     * constant.
     */
    public static final String TABLENAME = "NOTICE_CARD";

    /**
     * Properties of entity NoticeCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, key flag and column name. The
         * ordinal is the cursor offset in readEntity and one less than the statement slot in
         * bindValues. Only Id is the key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message_id = new Property(1, String.class, "message_id", false, "MESSAGE_ID");
        public final static Property Message_type = new Property(2, Integer.class, "message_type", false, "MESSAGE_TYPE");
        public final static Property Message_content = new Property(3, String.class, "message_content", false, "MESSAGE_CONTENT");
        public final static Property Message_send_time = new Property(4, Long.class, "message_send_time", false, "MESSAGE_SEND_TIME");
        public final static Property Create_user_id = new Property(5, String.class, "create_user_id", false, "CREATE_USER_ID");
        public final static Property Create_user_name = new Property(6, String.class, "create_user_name", false, "CREATE_USER_NAME");
        public final static Property Create_user_avatar = new Property(7, String.class, "create_user_avatar", false, "CREATE_USER_AVATAR");
        public final static Property Period_id = new Property(8, String.class, "period_id", false, "PERIOD_ID");
        public final static Property Period_name = new Property(9, String.class, "period_name", false, "PERIOD_NAME");
        public final static Property Read_count = new Property(10, Integer.class, "read_count", false, "READ_COUNT");
        public final static Property Parent_received_ids = new Property(11, String.class, "parent_received_ids", false, "PARENT_RECEIVED_IDS");
        public final static Property Has_read = new Property(12, Boolean.class, "has_read", false, "HAS_READ");
        public final static Property Has_been_deleted = new Property(13, Boolean.class, "has_been_deleted", false, "HAS_BEEN_DELETED");
        public final static Property Msg_has_read = new Property(14, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }


    /**
     * Builds the DAO from a config alone, without a session.
     */
    public NoticeCardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the session to the base class.
     */
    public NoticeCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request, so a repeated call then does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in ordinal order. _id is INTEGER PRIMARY KEY, which makes it
        // SQLite's row id alias, so a row inserted with no id gets the next row id. The three
        // Boolean fields use INTEGER columns holding 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE_ID' TEXT," + // 1: message_id
                "'MESSAGE_TYPE' INTEGER," + // 2: message_type
                "'MESSAGE_CONTENT' TEXT," + // 3: message_content
                "'MESSAGE_SEND_TIME' INTEGER," + // 4: message_send_time
                "'CREATE_USER_ID' TEXT," + // 5: create_user_id
                "'CREATE_USER_NAME' TEXT," + // 6: create_user_name
                "'CREATE_USER_AVATAR' TEXT," + // 7: create_user_avatar
                "'PERIOD_ID' TEXT," + // 8: period_id
                "'PERIOD_NAME' TEXT," + // 9: period_name
                "'READ_COUNT' INTEGER," + // 10: read_count
                "'PARENT_RECEIVED_IDS' TEXT," + // 11: parent_received_ids
                "'HAS_READ' INTEGER," + // 12: has_read
                "'HAS_BEEN_DELETED' INTEGER," + // 13: has_been_deleted
                "'MSG_HAS_READ' INTEGER);"); // 14: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeCard entity) {
        // Bindings persist on a reused statement, so they are cleared first. A null field then
        // leaves its slot unbound, and SQLite stores NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot 1 holds the id; leaving it unbound when id is null lets SQLite assign the row
            // id on insert.
            stmt.bindLong(1, id);
        }
 
        String message_id = entity.getMessage_id();
        if (message_id != null) {
            stmt.bindString(2, message_id);
        }
 
        Integer message_type = entity.getMessage_type();
        if (message_type != null) {
            // Integer values widen to long for binding and are stored unchanged.
            stmt.bindLong(3, message_type);
        }
 
        String message_content = entity.getMessage_content();
        if (message_content != null) {
            stmt.bindString(4, message_content);
        }
 
        Long message_send_time = entity.getMessage_send_time();
        if (message_send_time != null) {
            stmt.bindLong(5, message_send_time);
        }
 
        String create_user_id = entity.getCreate_user_id();
        if (create_user_id != null) {
            stmt.bindString(6, create_user_id);
        }
 
        String create_user_name = entity.getCreate_user_name();
        if (create_user_name != null) {
            stmt.bindString(7, create_user_name);
        }
 
        String create_user_avatar = entity.getCreate_user_avatar();
        if (create_user_avatar != null) {
            stmt.bindString(8, create_user_avatar);
        }
 
        String period_id = entity.getPeriod_id();
        if (period_id != null) {
            stmt.bindString(9, period_id);
        }
 
        String period_name = entity.getPeriod_name();
        if (period_name != null) {
            stmt.bindString(10, period_name);
        }
 
        Integer read_count = entity.getRead_count();
        if (read_count != null) {
            stmt.bindLong(11, read_count);
        }
 
        String parent_received_ids = entity.getParent_received_ids();
        if (parent_received_ids != null) {
            stmt.bindString(12, parent_received_ids);
        }
 
        Boolean has_read = entity.getHas_read();
        if (has_read != null) {
            // true is written as 1 and false as 0; the same rule applies to the two flags that
            // follow.
            stmt.bindLong(13, has_read ? 1L: 0L);
        }
 
        Boolean has_been_deleted = entity.getHas_been_deleted();
        if (has_been_deleted != null) {
            stmt.bindLong(14, has_been_deleted ? 1L: 0L);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // A null flag stays unbound after the clear above and is stored as NULL.
            stmt.bindLong(15, msg_has_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, since id has ordinal 0; a NULL cell gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NoticeCard readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the field with ordinal n is
        // read at offset plus n. For example, with offset 2 the period_name (ordinal 9) comes from
        // column 11. Each cell is tested with isNull first so NULL becomes null. The three flags
        // use getShort and treat any nonzero value, such as 2, as true.
        NoticeCard entity = new NoticeCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // message_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message_content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // message_send_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // create_user_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // create_user_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // create_user_avatar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // period_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // period_name
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // read_count
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // parent_received_ids
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // has_read
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // has_been_deleted
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeCard entity, int offset) {
        // Uses the same mapping as the constructor form above, but overwrites an existing instance
        // in place, so references to it see the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMessage_content(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage_send_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCreate_user_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreate_user_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreate_user_avatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPeriod_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPeriod_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRead_count(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setParent_received_ids(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any nonzero stored value reads as true; NULL sets the flag to null.
        entity.setHas_read(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHas_been_deleted(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setMsg_has_read(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoticeCard entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key. For
        // example, an insert that produced row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NoticeCard entity) {
        // A null entity yields a null key; an entity not yet inserted also yields null, because
        // its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Answers true for every NoticeCard; the in-place form of readEntity above is what lets an
        // existing instance be refreshed.
        return true;
    }
    
}

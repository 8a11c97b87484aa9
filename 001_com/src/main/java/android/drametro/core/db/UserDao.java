/*
 * Maps User objects to the USER table for greenDAO's AbstractDao. Properties, createTable,
 * bindValues and both readEntity variants share one column order: ordinal n is statement slot n +
 * 1 and cursor column offset + n. All columns besides the key are TEXT, so the other five fields
 * go through bindString and getString. After an insert, updateKeyAfterInsert writes the new row id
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
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename must change them too.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Phone_no = new Property(2, String.class, "phone_no", false, "PHONE_NO");
        public final static Property Secure_phone_no = new Property(3, String.class, "secure_phone_no", false, "SECURE_PHONE_NO");
        public final static Property Avatar_url = new Property(4, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Avatar_local_path = new Property(5, String.class, "avatar_local_path", false, "AVATAR_LOCAL_PATH");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement gains IF NOT EXISTS and does nothing when the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, an alias of SQLite's row id; the five other columns are
        // TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: user_id
                "'PHONE_NO' TEXT," + // 2: phone_no
                "'SECURE_PHONE_NO' TEXT," + // 3: secure_phone_no
                "'AVATAR_URL' TEXT," + // 4: avatar_url
                "'AVATAR_LOCAL_PATH' TEXT);"); // 5: avatar_local_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clears all six slots so null fields are written as SQL NULL instead of values left bound
        // from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String phone_no = entity.getPhone_no();
        if (phone_no != null) {
            stmt.bindString(3, phone_no);
        }
 
        String secure_phone_no = entity.getSecure_phone_no();
        if (secure_phone_no != null) {
            stmt.bindString(4, secure_phone_no);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(5, avatar_url);
        }
 
        String avatar_local_path = entity.getAvatar_local_path();
        if (avatar_local_path != null) {
            // Slot 6 is ordinal 5 plus one; the last bound slot matches the sixth column.
            stmt.bindString(6, avatar_local_path);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, and NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row; each NULL column
        // becomes a null field.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone_no
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // secure_phone_no
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // avatar_local_path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of the given instance, so fields whose columns are NULL become
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone_no(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecure_phone_no(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar_local_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Stores the assigned row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for User rows.
        return true;
    }
    
}

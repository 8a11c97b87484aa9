/*
 * Stores Kid objects in a two-column SQLite table through greenDAO's AbstractDao, which drives the
 * overrides. bindValues fills the insert statement, readKey and the two readEntity overloads
 * decode cursor rows, and updateKeyAfterInsert copies the generated rowid into the entity. Four
 * things fix the column positions and must stay in step: the Properties ordinals, the createTable
 * column list, the bind indexes and the readEntity offsets.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "KID".
 */
public class KidDao extends AbstractDao<Kid, Long> {

    public static final String TABLENAME = "KID";

    /**
     * Properties of entity Kid.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 means this column is read at offset + 1 and bound at parameter 2, because
         * SQLite statement parameters count from 1.
         */
        public final static Property Avatar_local_path = new Property(1, String.class, "avatar_local_path", false, "AVATAR_LOCAL_PATH");
    }


    public KidDao(DaoConfig config) {
        super(config);
    }
    
    public KidDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // For example, createTable(db, true) runs CREATE TABLE IF NOT EXISTS 'KID' with _id and
        // then AVATAR_LOCAL_PATH, matching ordinals 0 and 1.
        db.execSQL("CREATE TABLE " + constraint + "'KID' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AVATAR_LOCAL_PATH' TEXT);"); // 1: avatar_local_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KID'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Kid entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String avatar_local_path = entity.getAvatar_local_path();
        // A null path is skipped, and because clearBindings ran first, parameter 2 is stored as
        // NULL in the row.
        if (avatar_local_path != null) {
            stmt.bindString(2, avatar_local_path);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Kid readEntity(Cursor cursor, int offset) {
        // The offset lets a row be read when its Kid columns start later in the cursor: with
        // offset 3, the id comes from column 3 and the path from column 4.
        Kid entity = new Kid( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // avatar_local_path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Kid entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatar_local_path(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Kid entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Kid entity) {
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

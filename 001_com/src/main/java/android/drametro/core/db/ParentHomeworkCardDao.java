/*
 * Reads and writes ParentHomeworkCard objects against a table whose sole column, _id, is the
 * primary key. Each override translates between the entity's id and that column. bindValues fills
 * parameter 1 of an insert, and the two readEntity forms and readKey take column offset + 0 from a
 * cursor. updateKeyAfterInsert records the row id SQLite assigned. createTable must have run
 * before any of these are used.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PARENT_HOMEWORK_CARD".
 */
public class ParentHomeworkCardDao extends AbstractDao<ParentHomeworkCard, Long> {

    public static final String TABLENAME = "PARENT_HOMEWORK_CARD";

    /**
     * Properties of entity ParentHomeworkCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public ParentHomeworkCardDao(DaoConfig config) {
        super(config);
    }
    
    public ParentHomeworkCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PARENT_HOMEWORK_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARENT_HOMEWORK_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ParentHomeworkCard entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 is the first '?' of the insert statement, one more than the 0-based
            // ordinal of Id; a null id stays unbound and is stored as NULL.
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ParentHomeworkCard readEntity(Cursor cursor, int offset) {
        ParentHomeworkCard entity = new ParentHomeworkCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParentHomeworkCard entity, int offset) {
        // Refills an existing object in place rather than allocating a new one; a NULL column sets
        // the id back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ParentHomeworkCard entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ParentHomeworkCard entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits the base class to update existing rows of this type.
        return true;
    }
    
}

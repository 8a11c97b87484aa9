/*
 * Stores P_ROLLCALL_DETAIL entities in an SQLite table with a single key column, _id. The static
 * createTable and dropTable methods build and remove the schema. After that, the greenDAO base
 * class drives the instance methods. It binds the entity key into insert statements and rebuilds
 * entities from cursor rows starting at a given column offset. After an insert, it writes the row
 * id SQLite assigned back into the entity.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "P__ROLLCALL__DETAIL".
 */
public class P_ROLLCALL_DETAILDao extends AbstractDao<P_ROLLCALL_DETAIL, Long> {

    public static final String TABLENAME = "P__ROLLCALL__DETAIL";

    /**
     * Properties of entity P_ROLLCALL_DETAIL.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public P_ROLLCALL_DETAILDao(DaoConfig config) {
        super(config);
    }
    
    public P_ROLLCALL_DETAILDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY it aliases the SQLite row id, which is why an entity
        // with a null id still gets a key on insert.
        db.execSQL("CREATE TABLE " + constraint + "'P__ROLLCALL__DETAIL' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'P__ROLLCALL__DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, P_ROLLCALL_DETAIL entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it goes in as NULL and SQLite picks the key; the
        // clearBindings call above keeps a value from an earlier entity from staying bound.
        if (id != null) {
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
    public P_ROLLCALL_DETAIL readEntity(Cursor cursor, int offset) {
        P_ROLLCALL_DETAIL entity = new P_ROLLCALL_DETAIL( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, P_ROLLCALL_DETAIL entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(P_ROLLCALL_DETAIL entity, long rowId) {
        // Storing rowId in the entity lets getKey return it, so the same object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(P_ROLLCALL_DETAIL entity) {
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

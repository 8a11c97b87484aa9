/*
 * Maps Cached_Objects instances to the four-column CACHED__OBJECTS table for greenDAO's
 * AbstractDao. Each field keeps one position across the Properties ordinals, the CREATE column
 * list, the statement parameters (ordinal + 1) and the cursor columns (offset + ordinal). Inserts
 * bind through bindValues and receive the new key in updateKeyAfterInsert; queries rebuild objects
 * with readEntity, and createTable must run on the database before any of that.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CACHED__OBJECTS".
 */
public class Cached_ObjectsDao extends AbstractDao<Cached_Objects, Long> {

    /**
     * The SQL strings below repeat this name as a literal with the double underscore, so a rename
     * has to touch both.
     */
    public static final String TABLENAME = "CACHED__OBJECTS";

    /**
     * Properties of entity Cached_Objects.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Obj_id = new Property(1, String.class, "obj_id", false, "OBJ_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }


    public Cached_ObjectsDao(DaoConfig config) {
        super(config);
    }
    
    public Cached_ObjectsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // obj_id, type and data are plain TEXT with no UNIQUE or NOT NULL, so duplicate or null
        // values are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'CACHED__OBJECTS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJ_ID' TEXT," + // 1: obj_id
                "'TYPE' TEXT," + // 2: type
                "'DATA' TEXT);"); // 3: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CACHED__OBJECTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Cached_Objects entity) {
        // Parameters for null fields are skipped, so bindings left from the previous entity must
        // be cleared first or they would be written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String obj_id = entity.getObj_id();
        if (obj_id != null) {
            // Index 2 is Obj_id's ordinal 1 plus one, because statement parameters start at 1
            // while ordinals start at 0.
            stmt.bindString(2, obj_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Cached_Objects readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor; with offset 0 the row's columns
        // 0 to 3 become id, obj_id, type and data.
        Cached_Objects entity = new Cached_Objects( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // obj_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cached_Objects entity, int offset) {
        // Same mapping as the constructor path but applied to an existing instance, so a NULL
        // column clears the matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObj_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Cached_Objects entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Cached_Objects entity) {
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

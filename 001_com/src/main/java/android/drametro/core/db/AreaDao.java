/*
 * Maps Area to the AREA SQLite table for greenDAO's AbstractDao: it creates and drops the table,
 * binds the four fields to statements and rebuilds entities from cursor rows. Property ordinal n
 * is cursor column offset + n and statement parameter n + 1. Unlike AlbumItemDao, it keeps no
 * session of its own and does not override attachEntity.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AREA".
 */
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Area_id = new Property(1, String.class, "area_id", false, "AREA_ID");
        public final static Property Area_name = new Property(2, String.class, "area_name", false, "AREA_NAME");
        public final static Property City_id = new Property(3, String.class, "city_id", false, "CITY_ID");
    }


    public AreaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; this DAO does not store it.
     */
    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so unlike ALBUM_ITEM, SQLite may reuse
        // the id of the highest row once that row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "'AREA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AREA_ID' TEXT," + // 1: area_id
                "'AREA_NAME' TEXT," + // 2: area_name
                "'CITY_ID' TEXT);"); // 3: city_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AREA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Area entity) {
        // Clearing first keeps a null field from carrying over the previous entity's binding on
        // the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, letting SQLite pick the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindString(2, area_id);
        }
 
        String area_name = entity.getArea_name();
        if (area_name != null) {
            stmt.bindString(3, area_name);
        }
 
        String city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindString(4, city_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Area readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in the order id, area_id, area_name, city_id,
        // matching the constructor's parameters.
        Area entity = new Area( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // area_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // area_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // city_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArea_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArea_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Area entity, long rowId) {
        // rowId equals _id because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Area entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets the base class write the key into existing Area instances after insert and refill
        // them on refresh.
        return true;
    }
    
}

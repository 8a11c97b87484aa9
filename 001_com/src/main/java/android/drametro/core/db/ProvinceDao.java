/*
 * Maps Province objects to rows of a three-column SQLite table for the greenDAO base class, which
 * calls these hooks when it inserts, loads and refreshes entities. Writes go through bindValues
 * and reads through readKey and the two readEntity forms. Column positions must line up across
 * four places: the Properties ordinals, the CREATE TABLE order, the 1-based bind indexes and the
 * 0-based cursor offsets. createTable has to run on a database before any insert or query touches
 * this table.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PROVINCE".
 */
public class ProvinceDao extends AbstractDao<Province, Long> {

    public static final String TABLENAME = "PROVINCE";

    /**
     * Properties of entity Province.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag ties the id field to the "_id" column; each ordinal
         * equals the position readEntity adds to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Province_id = new Property(1, String.class, "province_id", false, "PROVINCE_ID");
        public final static Property Province_name = new Property(2, String.class, "province_name", false, "PROVINCE_NAME");
    }


    public ProvinceDao(DaoConfig config) {
        super(config);
    }
    
    public ProvinceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL fails when the table already exists; true makes repeated
        // setup calls harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PROVINCE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PROVINCE_ID' TEXT," + // 1: province_id
                "'PROVINCE_NAME' TEXT);"); // 2: province_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROVINCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Province entity) {
        // The statement may be reused for several entities, so clearing first means any field left
        // null below is stored as SQL NULL and never as a previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so the INTEGER PRIMARY KEY gets NULL and
            // SQLite chooses a new row id, which updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }
 
        String province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindString(2, province_id);
        }
 
        String province_name = entity.getProvince_name();
        if (province_name != null) {
            stmt.bindString(3, province_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 3 the key comes from
        // column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Province readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first so a NULL becomes a null field and not a number or
        // string.
        Province entity = new Province( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // province_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // province_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Province entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProvince_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvince_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Province entity, long rowId) {
        // rowId is the id SQLite assigned, so afterwards the object carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Province entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class change Province objects in place, such as writing
        // back the key after insert.
        return true;
    }
    
}

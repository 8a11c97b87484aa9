/*
 * Maps Draft objects to and from the DRAFT SQLite table for the greenDAO AbstractDao base class,
 * which calls these overrides when inserting, updating and loading rows. Column positions are
 * shared by the Properties ordinals, the createTable column list, the 1-based bind indexes and the
 * cursor offsets, so any schema change has to be made in all of them in the same order. Unlike
 * DayCheckInItemsDao it declares no relationship queries.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DRAFT".
 */
public class DraftDao extends AbstractDao<Draft, Long> {

    public static final String TABLENAME = "DRAFT";

    /**
     * Properties of entity Draft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal gives the column position; ordinal plus one is the bind index and offset plus
         * ordinal is the cursor column, e.g. Cdata ordinal 4 binds at 5 and reads at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Cid = new Property(2, String.class, "cid", false, "CID");
        public final static Property Ctype = new Property(3, String.class, "ctype", false, "CTYPE");
        public final static Property Cdata = new Property(4, String.class, "cdata", false, "CDATA");
        public final static Property Ctimestamp = new Property(5, Long.class, "ctimestamp", false, "CTIMESTAMP");
        public final static Property Cstate = new Property(6, Integer.class, "cstate", false, "CSTATE");
    }


    public DraftDao(DaoConfig config) {
        super(config);
    }
    
    public DraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id, so a Draft inserted with a null id
        // receives a fresh unique value.
        db.execSQL("CREATE TABLE " + constraint + "'DRAFT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GROUP_ID' INTEGER," + // 1: groupId
                "'CID' TEXT," + // 2: cid
                "'CTYPE' TEXT," + // 3: ctype
                "'CDATA' TEXT," + // 4: cdata
                "'CTIMESTAMP' INTEGER," + // 5: ctimestamp
                "'CSTATE' INTEGER);"); // 6: cstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRAFT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Draft entity) {
        // Clearing before binding matters because the compiled statement is reused; without it a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String ctype = entity.getCtype();
        if (ctype != null) {
            stmt.bindString(4, ctype);
        }
 
        String cdata = entity.getCdata();
        if (cdata != null) {
            stmt.bindString(5, cdata);
        }
 
        Long ctimestamp = entity.getCtimestamp();
        if (ctimestamp != null) {
            stmt.bindLong(6, ctimestamp);
        }
 
        Integer cstate = entity.getCstate();
        if (cstate != null) {
            // The Integer is widened to long for binding; the INTEGER column stores it unchanged.
            stmt.bindLong(7, cstate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column at offset is read, so this works on key-only results and on rows
        // where the entity starts after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Draft readEntity(Cursor cursor, int offset) {
        // Offset shifts every column read so a joined cursor can hold other data first; with
        // offset 3, cstate comes from column 9.
        Draft entity = new Draft( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ctype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cdata
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // ctimestamp
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // cstate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Draft entity, int offset) {
        // Sets all seven fields, replacing current values with null wherever the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCdata(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCtimestamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCstate(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Draft entity, long rowId) {
        // Copies the row id produced by the insert into the entity so it can be updated or deleted
        // afterward, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Draft entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks the entity as updateable; its setters are what the in-place readEntity and
        // updateKeyAfterInsert use to change an existing instance.
        return true;
    }
    
}

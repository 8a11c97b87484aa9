/*
 * Maps CachedFlow objects to the six-column CACHED_FLOW table for greenDAO's AbstractDao. Each
 * field has one fixed position shared by the Properties ordinals, the CREATE column order, the
 * statement parameters (ordinal + 1) and the cursor columns (offset + ordinal); adding or
 * reordering a field means changing all four together. Writes go through bindValues and
 * updateKeyAfterInsert, reads through readKey and the two readEntity overloads, and createTable
 * must have run on the database first.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CACHED_FLOW".
 */
public class CachedFlowDao extends AbstractDao<CachedFlow, Long> {

    public static final String TABLENAME = "CACHED_FLOW";

    /**
     * Properties of entity CachedFlow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, String.class, "cid", false, "CID");
        public final static Property Ctype = new Property(2, String.class, "ctype", false, "CTYPE");
        public final static Property Cdata = new Property(3, String.class, "cdata", false, "CDATA");
        public final static Property Ctimestamp = new Property(4, Long.class, "ctimestamp", false, "CTIMESTAMP");
        public final static Property Cstate = new Property(5, Integer.class, "cstate", false, "CSTATE");
    }


    public CachedFlowDao(DaoConfig config) {
        super(config);
    }
    
    public CachedFlowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes which cursor index each field is read from; TEXT and INTEGER
        // match the String and Long or Integer fields.
        db.execSQL("CREATE TABLE " + constraint + "'CACHED_FLOW' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CID' TEXT," + // 1: cid
                "'CTYPE' TEXT," + // 2: ctype
                "'CDATA' TEXT," + // 3: cdata
                "'CTIMESTAMP' INTEGER," + // 4: ctimestamp
                "'CSTATE' INTEGER);"); // 5: cstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CACHED_FLOW'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CachedFlow entity) {
        // Clearing is needed because the statement is reused and fields left null are simply not
        // bound; without it a null cdata, say, would reuse the previous row's text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            // Parameter index is ordinal plus one, since SQLite parameters count from 1: cid has
            // ordinal 1 and binds at 2.
            stmt.bindString(2, cid);
        }
 
        String ctype = entity.getCtype();
        if (ctype != null) {
            stmt.bindString(3, ctype);
        }
 
        String cdata = entity.getCdata();
        if (cdata != null) {
            stmt.bindString(4, cdata);
        }
 
        Long ctimestamp = entity.getCtimestamp();
        if (ctimestamp != null) {
            stmt.bindLong(5, ctimestamp);
        }
 
        Integer cstate = entity.getCstate();
        if (cstate != null) {
            // bindLong takes the Integer widened to long; readEntity reads it back with getInt, so
            // a cstate of 2 binds and reads as 2.
            stmt.bindLong(6, cstate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CachedFlow readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 5 in field order; each isNull check keeps a NULL
        // column as a null field instead of a numeric 0.
        CachedFlow entity = new CachedFlow( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ctype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cdata
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // ctimestamp
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // cstate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CachedFlow entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructor
        // path; every field is overwritten, including ones that are NULL in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCtype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCdata(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCtimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCstate(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CachedFlow entity, long rowId) {
        // Stores the row id SQLite assigned, e.g. rowId 42 makes getId() return 42 so later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CachedFlow entity) {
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

/*
 * Maps Caution objects to rows of the CAUTION table for greenDAO's AbstractDao, which uses the
 * overrides below to write and read them. bindValues fills a reused prepared statement with
 * 1-based parameters, and the two readEntity methods read cursor columns at a 0-based offset. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the
 * cursor offsets must all agree. The key is the text announce_id and not SQLite's rowid, so the
 * entity's own id is kept after insert.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAUTION".
 */
public class CautionDao extends AbstractDao<Caution, String> {

    /**
     * The SQL strings below write 'CAUTION' directly rather than using this constant, so renaming
     * the table means changing both.
     */
    public static final String TABLENAME = "CAUTION";

    /**
     * Properties of entity Caution.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset, and true marks this as the primary key property.
         */
        public final static Property Announce_id = new Property(0, String.class, "announce_id", true, "ANNOUNCE_ID");
        public final static Property Announce_force_push = new Property(1, String.class, "announce_force_push", false, "ANNOUNCE_FORCE_PUSH");
        public final static Property Announce_title = new Property(2, String.class, "announce_title", false, "ANNOUNCE_TITLE");
        public final static Property Announce_content = new Property(3, String.class, "announce_content", false, "ANNOUNCE_CONTENT");
        public final static Property Announce_content_url = new Property(4, String.class, "announce_content_url", false, "ANNOUNCE_CONTENT_URL");
        public final static Property Announce_picture_url = new Property(5, String.class, "announce_picture_url", false, "ANNOUNCE_PICTURE_URL");
        public final static Property Announce_publish_time = new Property(6, Long.class, "announce_publish_time", false, "ANNOUNCE_PUBLISH_TIME");
        /**
         * Declared Boolean, but stored in an INTEGER column as 0 or 1.
         */
        public final static Property Msg_has_read = new Property(7, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }


    /**
     * Builds the DAO without a session.
     */
    public CautionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession.
     */
    public CautionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists; with true an
        // existing table is left unchanged.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CAUTION' (" + //
                "'ANNOUNCE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: announce_id
                "'ANNOUNCE_FORCE_PUSH' TEXT," + // 1: announce_force_push
                "'ANNOUNCE_TITLE' TEXT," + // 2: announce_title
                "'ANNOUNCE_CONTENT' TEXT," + // 3: announce_content
                "'ANNOUNCE_CONTENT_URL' TEXT," + // 4: announce_content_url
                "'ANNOUNCE_PICTURE_URL' TEXT," + // 5: announce_picture_url
                "'ANNOUNCE_PUBLISH_TIME' INTEGER," + // 6: announce_publish_time
                "'MSG_HAS_READ' INTEGER);"); // 7: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example ifExists true gives "DROP TABLE IF EXISTS 'CAUTION'", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAUTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Caution entity) {
        // The statement is reused and null fields skip their bind, so clearing first makes a
        // skipped parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String announce_id = entity.getAnnounce_id();
        // A null id leaves parameter 1 NULL, which the NOT NULL key column rejects on insert.
        if (announce_id != null) {
            stmt.bindString(1, announce_id);
        }
 
        String announce_force_push = entity.getAnnounce_force_push();
        if (announce_force_push != null) {
            stmt.bindString(2, announce_force_push);
        }
 
        String announce_title = entity.getAnnounce_title();
        if (announce_title != null) {
            stmt.bindString(3, announce_title);
        }
 
        String announce_content = entity.getAnnounce_content();
        if (announce_content != null) {
            stmt.bindString(4, announce_content);
        }
 
        String announce_content_url = entity.getAnnounce_content_url();
        if (announce_content_url != null) {
            stmt.bindString(5, announce_content_url);
        }
 
        String announce_picture_url = entity.getAnnounce_picture_url();
        if (announce_picture_url != null) {
            stmt.bindString(6, announce_picture_url);
        }
 
        Long announce_publish_time = entity.getAnnounce_publish_time();
        if (announce_publish_time != null) {
            stmt.bindLong(7, announce_publish_time);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // true binds 1 and false binds 0; null stays unbound and is stored as NULL.
            stmt.bindLong(8, msg_has_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset plus 0, and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Caution readEntity(Cursor cursor, int offset) {
        // Each column index is offset plus ordinal; with offset 3 the id is read from column 3 and
        // the read flag from column 10.
        Caution entity = new Caution( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // announce_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // announce_force_push
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // announce_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // announce_content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // announce_content_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // announce_picture_url
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // announce_publish_time
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Caution entity, int offset) {
        // Overwrites all eight fields of an existing object, setting null where a column is NULL.
        entity.setAnnounce_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAnnounce_force_push(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnnounce_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnnounce_content(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAnnounce_content_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAnnounce_picture_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAnnounce_publish_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setMsg_has_read(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Caution entity, long rowId) {
        // The rowId is ignored because the key is the text id the caller already set.
        return entity.getAnnounce_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Caution entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getAnnounce_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update entities of this type.
        return true;
    }
    
}

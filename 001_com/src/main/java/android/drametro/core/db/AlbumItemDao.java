/*
 * Maps AlbumItem to the ALBUM_ITEM SQLite table for greenDAO's AbstractDao: it creates and drops
 * the table, binds an entity's seventeen fields to insert and update statements, and rebuilds
 * entities from cursor rows. Column positions agree everywhere: Property ordinal n is cursor
 * column offset + n and statement parameter n + 1, so id is ordinal 0, cursor column offset and
 * parameter 1. When built with a DaoSession, it hands that session to every entity it attaches,
 * which lets AlbumItem resolve its photos and use its own delete, update and refresh.
 */
package android.drametro.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_ITEM".
 */
public class AlbumItemDao extends AbstractDao<AlbumItem, Long> {

    public static final String TABLENAME = "ALBUM_ITEM";

    /**
     * Properties of entity AlbumItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; the last is the column name used in SQL, here
         * _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Album_id = new Property(1, String.class, "album_id", false, "ALBUM_ID");
        public final static Property Album_item_publisher = new Property(2, String.class, "album_item_publisher", false, "ALBUM_ITEM_PUBLISHER");
        public final static Property Owner_id = new Property(3, String.class, "owner_id", false, "OWNER_ID");
        public final static Property Owner_name = new Property(4, String.class, "owner_name", false, "OWNER_NAME");
        public final static Property Avatar_url = new Property(5, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property From_type = new Property(6, String.class, "from_type", false, "FROM_TYPE");
        public final static Property Period_id = new Property(7, String.class, "period_id", false, "PERIOD_ID");
        public final static Property Period_name = new Property(8, String.class, "period_name", false, "PERIOD_NAME");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property Publish_time = new Property(10, Long.class, "publish_time", false, "PUBLISH_TIME");
        public final static Property Publish_status = new Property(11, Integer.class, "publish_status", false, "PUBLISH_STATUS");
        public final static Property Claims_count = new Property(12, Integer.class, "claims_count", false, "CLAIMS_COUNT");
        public final static Property Claim_ids = new Property(13, String.class, "claim_ids", false, "CLAIM_IDS");
        public final static Property IsDeleted = new Property(14, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property DeleteTime = new Property(15, Long.class, "deleteTime", false, "DELETE_TIME");
        /**
         * Ordinal 16 is the last; it sits at cursor offset + 16 and statement parameter 17.
         */
        public final static Property Msg_has_read = new Property(16, Boolean.class, "msg_has_read", false, "MSG_HAS_READ");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument one it stays null, and
     * attachEntity hands null to each entity, leaving it detached.
     */
    private DaoSession daoSession;


    public AlbumItemDao(DaoConfig config) {
        super(config);
    }
    
    public AlbumItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ALBUM_ITEM'
        // (...), so calling it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out ids above any ever used
        // and never reuses the id of a deleted row; Boolean fields get INTEGER columns holding 1
        // or 0.
        db.execSQL("CREATE TABLE " + constraint + "'ALBUM_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ALBUM_ID' TEXT," + // 1: album_id
                "'ALBUM_ITEM_PUBLISHER' TEXT," + // 2: album_item_publisher
                "'OWNER_ID' TEXT," + // 3: owner_id
                "'OWNER_NAME' TEXT," + // 4: owner_name
                "'AVATAR_URL' TEXT," + // 5: avatar_url
                "'FROM_TYPE' TEXT," + // 6: from_type
                "'PERIOD_ID' TEXT," + // 7: period_id
                "'PERIOD_NAME' TEXT," + // 8: period_name
                "'CONTENT' TEXT," + // 9: content
                "'PUBLISH_TIME' INTEGER," + // 10: publish_time
                "'PUBLISH_STATUS' INTEGER," + // 11: publish_status
                "'CLAIMS_COUNT' INTEGER," + // 12: claims_count
                "'CLAIM_IDS' TEXT," + // 13: claim_ids
                "'IS_DELETED' INTEGER," + // 14: isDeleted
                "'DELETE_TIME' INTEGER," + // 15: deleteTime
                "'MSG_HAS_READ' INTEGER);"); // 16: msg_has_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ALBUM_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AlbumItem entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // then skips its bind and stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite picks the next id.
            stmt.bindLong(1, id);
        }
 
        String album_id = entity.getAlbum_id();
        if (album_id != null) {
            stmt.bindString(2, album_id);
        }
 
        String album_item_publisher = entity.getAlbum_item_publisher();
        if (album_item_publisher != null) {
            stmt.bindString(3, album_item_publisher);
        }
 
        String owner_id = entity.getOwner_id();
        if (owner_id != null) {
            stmt.bindString(4, owner_id);
        }
 
        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(5, owner_name);
        }
 
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(6, avatar_url);
        }
 
        String from_type = entity.getFrom_type();
        if (from_type != null) {
            stmt.bindString(7, from_type);
        }
 
        String period_id = entity.getPeriod_id();
        if (period_id != null) {
            stmt.bindString(8, period_id);
        }
 
        String period_name = entity.getPeriod_name();
        if (period_name != null) {
            stmt.bindString(9, period_name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
 
        Long publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindLong(11, publish_time);
        }
 
        Integer publish_status = entity.getPublish_status();
        if (publish_status != null) {
            // Integer fields are bound with bindLong, the widest integer binding SQLite offers.
            stmt.bindLong(12, publish_status);
        }
 
        Integer claims_count = entity.getClaims_count();
        if (claims_count != null) {
            stmt.bindLong(13, claims_count);
        }
 
        String claim_ids = entity.getClaim_ids();
        if (claim_ids != null) {
            stmt.bindString(14, claim_ids);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(15, isDeleted ? 1L: 0L);
        }
 
        Long deleteTime = entity.getDeleteTime();
        if (deleteTime != null) {
            stmt.bindLong(16, deleteTime);
        }
 
        Boolean msg_has_read = entity.getMsg_has_read();
        if (msg_has_read != null) {
            // Parameter 17 is the last, in the same order that createTable lists the columns.
            stmt.bindLong(17, msg_has_read ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(AlbumItem entity) {
        // The base class does its own attaching first; then the session is handed over so the
        // entity's relation and helper methods work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlbumItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, later
        // when the row also carries other columns, such as in a join.
        AlbumItem entity = new AlbumItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // album_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // album_item_publisher
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // owner_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // owner_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // from_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // period_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // period_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // publish_time
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // publish_status
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // claims_count
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // claim_ids
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isDeleted
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // deleteTime
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // msg_has_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlbumItem entity, int offset) {
        // Overwrites every field of an existing instance from the row, including id, in the same
        // order as the seventeen-argument constructor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbum_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlbum_item_publisher(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwner_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFrom_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPeriod_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPeriod_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPublish_time(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPublish_status(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setClaims_count(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setClaim_ids(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // getShort(...) != 0 maps 1 to true; a NULL column stays null instead of becoming false.
        entity.setIsDeleted(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setDeleteTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setMsg_has_read(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AlbumItem entity, long rowId) {
        // rowId is SQLite's row id of the new row, which equals _id for an INTEGER PRIMARY KEY
        // column, so the entity learns the id picked for it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlbumItem entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true tells the base class it may write into existing AlbumItem instances, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}

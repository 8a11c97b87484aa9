/*
 * Maps Photo objects to the eleven-column PHOTO table and answers the per-album photo lookup. Each
 * column has one ordinal in Properties, and createTable lists the columns in that order.
 * bindValues binds ordinal n to statement index n + 1, and both readEntity forms read ordinal n at
 * cursor position offset + n, so all three must change together. The greenDAO base class calls
 * these overrides during inserts, loads and key refreshes. _queryAlbumItem_Photos builds one
 * shared parameterized query on first use and runs a per-thread copy of it for each album id.
 */
package android.drametro.core.db;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "PHOTO".
 */
public class PhotoDao extends AbstractDao<Photo, Long> {

    public static final String TABLENAME = "PHOTO";

    /**
     * Properties of entity Photo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the index arithmetic below; for
         * instance Claimer_ids has ordinal 9, so it is bound at index 10 and read at offset + 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Album_id = new Property(1, Long.class, "album_id", false, "ALBUM_ID");
        public final static Property Photo_id = new Property(2, String.class, "photo_id", false, "PHOTO_ID");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Local_path = new Property(4, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property Local_compressed_path = new Property(5, String.class, "local_compressed_path", false, "LOCAL_COMPRESSED_PATH");
        public final static Property Publish_time = new Property(6, Long.class, "publish_time", false, "PUBLISH_TIME");
        public final static Property Publish_status = new Property(7, Integer.class, "publish_status", false, "PUBLISH_STATUS");
        public final static Property Claimer_num = new Property(8, Integer.class, "claimer_num", false, "CLAIMER_NUM");
        public final static Property Claimer_ids = new Property(9, String.class, "claimer_ids", false, "CLAIMER_IDS");
        public final static Property Favored = new Property(10, Boolean.class, "favored", false, "FAVORED");
    }

    /**
     * Built once on first use and then reused for every album lookup; its creation is guarded by
     * synchronizing on the DAO.
     */
    private Query<Photo> albumItem_PhotosQuery;

    public PhotoDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean column type, so favored is declared INTEGER and holds 1 or 0; the
        // other Long and Integer fields map to INTEGER and the Strings to TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'PHOTO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ALBUM_ID' INTEGER," + // 1: album_id
                "'PHOTO_ID' TEXT," + // 2: photo_id
                "'URL' TEXT," + // 3: url
                "'LOCAL_PATH' TEXT," + // 4: local_path
                "'LOCAL_COMPRESSED_PATH' TEXT," + // 5: local_compressed_path
                "'PUBLISH_TIME' INTEGER," + // 6: publish_time
                "'PUBLISH_STATUS' INTEGER," + // 7: publish_status
                "'CLAIMER_NUM' INTEGER," + // 8: claimer_num
                "'CLAIMER_IDS' TEXT," + // 9: claimer_ids
                "'FAVORED' INTEGER);"); // 10: favored
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHOTO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Photo entity) {
        // Clearing first matters because a null field is skipped rather than bound; without it, a
        // reused statement would keep the previous photo's value at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long album_id = entity.getAlbum_id();
        if (album_id != null) {
            stmt.bindLong(2, album_id);
        }
 
        String photo_id = entity.getPhoto_id();
        if (photo_id != null) {
            stmt.bindString(3, photo_id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(5, local_path);
        }
 
        String local_compressed_path = entity.getLocal_compressed_path();
        if (local_compressed_path != null) {
            stmt.bindString(6, local_compressed_path);
        }
 
        Long publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindLong(7, publish_time);
        }
 
        Integer publish_status = entity.getPublish_status();
        if (publish_status != null) {
            stmt.bindLong(8, publish_status);
        }
 
        Integer claimer_num = entity.getClaimer_num();
        if (claimer_num != null) {
            stmt.bindLong(9, claimer_num);
        }
 
        String claimer_ids = entity.getClaimer_ids();
        if (claimer_ids != null) {
            stmt.bindString(10, claimer_ids);
        }
 
        Boolean favored = entity.getFavored();
        if (favored != null) {
            // Maps true to 1 and false to 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(11, favored ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Photo readEntity(Cursor cursor, int offset) {
        // Column offset + 10 is read with getShort and compared to 0, so a stored 1 gives true, 0
        // gives false, and NULL gives null.
        Photo entity = new Photo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // album_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photo_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // local_path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // local_compressed_path
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // publish_time
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // publish_status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // claimer_num
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // claimer_ids
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // favored
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Photo entity, int offset) {
        // Overwrites every field of the existing object, setting a field to null where the row has
        // NULL, so no value from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbum_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPhoto_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocal_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocal_compressed_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPublish_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPublish_status(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setClaimer_num(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setClaimer_ids(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFavored(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Photo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; because _id is INTEGER PRIMARY KEY,
        // that row id is the photo's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Photo entity) {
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
    
    /** Internal query to resolve the "photos" to-many relationship of AlbumItem. */
    public List<Photo> _queryAlbumItem_Photos(Long album_id) {
        // The check and build run under the DAO's lock, so two threads calling at once build the
        // query only once.
        synchronized (this) {
            if (albumItem_PhotosQuery == null) {
                QueryBuilder<Photo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder in ALBUM_ID = ?; the real
                // album id is supplied on each call by setParameter below.
                queryBuilder.where(Properties.Album_id.eq(null));
                albumItem_PhotosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to the calling thread, so setting the parameter
        // here does not alter a query another thread is running.
        Query<Photo> query = albumItem_PhotosQuery.forCurrentThread();
        query.setParameter(0, album_id);
        // Example: for album_id 7 this returns the PHOTO rows whose ALBUM_ID is 7 as a list, which
        // is empty when no photo belongs to that album.
        return query.list();
    }

}

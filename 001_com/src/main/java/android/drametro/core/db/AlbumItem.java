/*
 * Holds one row of the ALBUM_ITEM table as nullable fields, filled by AlbumItemDao through the
 * full constructor or the setters. When AlbumItemDao loads or inserts an instance, it calls
 * __setDaoSession to attach it. Only then can getPhotos query the Photo rows that point at this
 * id, and only then can delete, update and refresh pass the entity to its DAO. A detached
 * instance, such as one built with new, throws DaoException from all four.
 */
package android.drametro.core.db;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "ALBUM_ITEM".
 */
public class AlbumItem {

    /**
     * Row key, column _id; null until the entity is inserted, when
     * AlbumItemDao.updateKeyAfterInsert sets it to the new row id.
     */
    private Long id;
    private String album_id;
    private String album_item_publisher;
    private String owner_id;
    private String owner_name;
    private String avatar_url;
    private String from_type;
    private String period_id;
    private String period_name;
    private String content;
    private Long publish_time;
    private Integer publish_status;
    private Integer claims_count;
    private String claim_ids;
    /**
     * Kept as 1 or 0 in an INTEGER column; null stays NULL.
     */
    private Boolean isDeleted;
    private Long deleteTime;
    /**
     * Stored as 1 or 0, the same way as isDeleted.
     */
    private Boolean msg_has_read;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AlbumItemDao myDao;

    /**
     * Cached result of getPhotos; null means not loaded yet or reset.
     */
    private List<Photo> photos;

    public AlbumItem() {
    }

    public AlbumItem(Long id) {
        this.id = id;
    }

    /**
     * Parameters come in column order, the order in which AlbumItemDao.readEntity reads the
     * cursor. A new column must go in at the same position here, in the DAO's Properties, in
     * createTable, in bindValues and in both readEntity methods.
     */
    public AlbumItem(Long id, String album_id, String album_item_publisher, String owner_id, String owner_name, String avatar_url, String from_type, String period_id, String period_name, String content, Long publish_time, Integer publish_status, Integer claims_count, String claim_ids, Boolean isDeleted, Long deleteTime, Boolean msg_has_read) {
        this.id = id;
        this.album_id = album_id;
        this.album_item_publisher = album_item_publisher;
        this.owner_id = owner_id;
        this.owner_name = owner_name;
        this.avatar_url = avatar_url;
        this.from_type = from_type;
        this.period_id = period_id;
        this.period_name = period_name;
        this.content = content;
        this.publish_time = publish_time;
        this.publish_status = publish_status;
        this.claims_count = claims_count;
        this.claim_ids = claim_ids;
        this.isDeleted = isDeleted;
        this.deleteTime = deleteTime;
        this.msg_has_read = msg_has_read;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity again and also leaves myDao null, so the DAO helpers
        // throw.
        myDao = daoSession != null ? daoSession.getAlbumItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_item_publisher() {
        return album_item_publisher;
    }

    public void setAlbum_item_publisher(String album_item_publisher) {
        this.album_item_publisher = album_item_publisher;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(Long publish_time) {
        this.publish_time = publish_time;
    }

    public Integer getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(Integer publish_status) {
        this.publish_status = publish_status;
    }

    public Integer getClaims_count() {
        return claims_count;
    }

    public void setClaims_count(Integer claims_count) {
        this.claims_count = claims_count;
    }

    public String getClaim_ids() {
        return claim_ids;
    }

    public void setClaim_ids(String claim_ids) {
        this.claim_ids = claim_ids;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Boolean getMsg_has_read() {
        return msg_has_read;
    }

    public void setMsg_has_read(Boolean msg_has_read) {
        this.msg_has_read = msg_has_read;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Photo> getPhotos() {
        if (photos == null) {
            // Checked only while the list is not loaded, so an instance that already loaded its
            // photos keeps returning them after being detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PhotoDao targetDao = daoSession.getPhotoDao();
            // The query runs outside the lock, so two threads can both query; the synchronized
            // check keeps the first list stored, and every later caller gets that same list.
            List<Photo> photosNew = targetDao._queryAlbumItem_Photos(id);
            synchronized (this) {
                if(photos == null) {
                    photos = photosNew;
                }
            }
        }
        return photos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPhotos() {
        // Synchronized on the same monitor as the store in getPhotos, so a reset cannot interleave
        // with that assignment.
        photos = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes every column from this entity's fields back to the row with its id, through
        // AlbumItemDao.bindValues.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads the fields from the row with this id, overwriting any unsaved changes in memory.
        myDao.refresh(this);
    }

}

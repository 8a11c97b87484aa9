/*
 * Holds one PHOTO row in memory: a Long key, a Long album link, four String fields for identifiers
 * and paths, a Long publish time, two Integers, one more String and a Boolean. Every field is a
 * boxed type, so a NULL column can be held as null rather than a default such as 0 or false.
 * PhotoDao builds instances through the full constructor and writes them back through the getters.
 */
package android.drametro.core.db;

/**
 * Entity mapped to table "PHOTO".
 */
public class Photo {

    private Long id;
    /**
     * PhotoDao._queryAlbumItem_Photos selects photos by this column, so it must equal the owning
     * album's key for a photo to appear in that album's list.
     */
    private Long album_id;
    private String photo_id;
    private String url;
    private String local_path;
    private String local_compressed_path;
    private Long publish_time;
    private Integer publish_status;
    private Integer claimer_num;
    private String claimer_ids;
    /**
     * Stored as INTEGER 1 or 0; null means the column is NULL, which is distinct from false.
     */
    private Boolean favored;

    public Photo() {
    }

    public Photo(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column ordinals 0 to 10 in PhotoDao.Properties.
     * PhotoDao.readEntity passes columns by position, so reordering these parameters would put
     * values into the wrong fields. Swapping two String parameters would even compile without
     * error.
     */
    public Photo(Long id, Long album_id, String photo_id, String url, String local_path, String local_compressed_path, Long publish_time, Integer publish_status, Integer claimer_num, String claimer_ids, Boolean favored) {
        this.id = id;
        this.album_id = album_id;
        this.photo_id = photo_id;
        this.url = url;
        this.local_path = local_path;
        this.local_compressed_path = local_compressed_path;
        this.publish_time = publish_time;
        this.publish_status = publish_status;
        this.claimer_num = claimer_num;
        this.claimer_ids = claimer_ids;
        this.favored = favored;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(Long album_id) {
        this.album_id = album_id;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getLocal_compressed_path() {
        return local_compressed_path;
    }

    public void setLocal_compressed_path(String local_compressed_path) {
        this.local_compressed_path = local_compressed_path;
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

    public Integer getClaimer_num() {
        return claimer_num;
    }

    public void setClaimer_num(Integer claimer_num) {
        this.claimer_num = claimer_num;
    }

    public String getClaimer_ids() {
        return claimer_ids;
    }

    public void setClaimer_ids(String claimer_ids) {
        this.claimer_ids = claimer_ids;
    }

    public Boolean getFavored() {
        return favored;
    }

    public void setFavored(Boolean favored) {
        this.favored = favored;
    }

}

/*
 * Turns a database AlbumItem into a row for the photo album feed, copying its text, poster,
 * publish time, claim data, deleted flag and photos into its own fields and keeping the source
 * item. The constructor does this copying once, and the setters afterwards change only this row's
 * fields, not the source item. The three array getters walk the same photo list in order, so index
 * i in each of them refers to the same photo. Rows report multi-type 0 and the item_photo_album
 * layout.
 */
package com.drametro.swift.teacher.biz.album.model;

import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.models.NameCard;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.Photo;

import com.drametro.swift.teacher.R;

import java.util.List;

public class PhotoAlbumListItem implements I_MultiTypesItem {
    /**
     * Source record given to the constructor; stays null when the no-argument constructor or a
     * null item is used.
     */
    private AlbumItem albumItem;

    private String content;
    /**
     * 题目. 形式: :1. 跟着妈妈走
     */
    private String desc;
    /**
     * 作业的发布者信息
     */
    private NameCard poster;
    /**
     * 认领此作业的信息.
     */
    private NameCard[] claims;

    /*------计算出的显示字段-------*/
    /**
     * 作业发布时间
     */
    private long postTime;

    private String message_id;
    private String album_id;

    private boolean mIsDeleted;
    /**
     * 已认领人次
     */
    private int claimCount;
    /*------服务器上传字段-------*/

    private List<Photo> photos;

    public PhotoAlbumListItem() {
    }

    /**
     * A null item leaves every field at its default. Both message_id and album_id take the album
     * id, so either getter returns the same value.
     */
    public PhotoAlbumListItem(AlbumItem item) {
        if (null != item) {

            setContent(item.getContent());
            setDesc(item.getPeriod_name());
            setPoster(new NameCard(item.getOwner_name(), item.getOwner_id(), item.getFrom_type(), item
                    .getAvatar_url()));
            setMessage_id(item.getAlbum_id());
            setPostTime(item.getPublish_time());
            // A missing claims count becomes 0.
            setClaimCount(null == item.getClaims_count() ? 0 : item.getClaims_count().intValue());
            // Claimers come from the album database service reached through the app context, so
            // building a row performs that lookup.
            setClaims(BaseAppCtx.getBaseInstance().getAlbumDBService().loadClaimers(item));
            setPhotos(item.getPhotos());
            setAlbum_id(item.getAlbum_id());
            setIsDeleted(BDTUtils.makeSafe(item.getIsDeleted()));
            albumItem = item;
        }
    }

    public AlbumItem getAlbumItem() {
        return albumItem;

    }

    @Override
    public int getMultiType() {
        return 0;
    }

    @Override
    public int getLayouts() {
        return R.layout.item_photo_album;
    }

    /**
     * Returns null for an empty photo list; otherwise one entry per photo, taking the local path
     * when it is non-empty and the remote URL when it is not. A null photo leaves its slot null,
     * so a photo with a local path followed by a null entry gives [localPath, null].
     */
    public String[] getImage_urls() {
        List<Photo> photos = getPhotos();
        String[] images = null;

        if (CheckUtils.isEmptyList(photos)) {
            return null;
        } else {
            images = new String[photos.size()];

            for (int i = 0; i < images.length; ++i) {
                Photo photo = photos.get(i);
                if (null != photo) {
                    String localPath = photo.getLocal_path();
                    if (StringUtils.isNotEmpty(localPath)) {
                        images[i] = localPath;
                    } else {
                        images[i] = photo.getUrl();
                    }
                }
            }
        }
        return images;
    }


    /**
     * Same shape as getImage_urls: null when there are no photos, otherwise the photo ids in list
     * order, with null slots for null photos.
     */
    public String[] getPhotoIds() {
        List<Photo> photos = getPhotos();
        String[] ids = null;

        if (CheckUtils.isEmptyList(photos)) {
            return null;
        } else {
            ids = new String[photos.size()];

            for (int i = 0; i < ids.length; ++i) {
                Photo photo = photos.get(i);
                if (null != photo) {
                    ids[i] = photo.getPhoto_id();
                }
            }
        }
        return ids;
    }


    /**
     * Null when there are no photos; otherwise each photo's database id, with -1 when that id is
     * null and the default 0 left for a null photo. Example: ids 5, null and then a null photo
     * give [5, -1, 0].
     */
    public long[] getPhotoAutocrementIds() {
        List<Photo> photos = getPhotos();
        long[] ids = null;

        if (CheckUtils.isEmptyList(photos)) {
            return null;
        } else {
            ids = new long[photos.size()];

            for (int i = 0; i < ids.length; ++i) {
                Photo photo = photos.get(i);
                if (null != photo) {
                    Long id = photo.getId();
                    ids[i] = null == id ? -1 : id.longValue();
                }
            }
        }
        return ids;
    }

    /**
     * Returns the text stored through setContent.
     */
    public String getCotent() {
        return content;
    }

    public void setContent(String cotent) {
        this.content = cotent;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public NameCard getPoster() {
        return poster;
    }

    public void setPoster(NameCard poster) {
        this.poster = poster;
    }

    public NameCard[] getClaims() {
        return claims;
    }

    public void setClaims(NameCard[] claims) {
        this.claims = claims;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public int getClaimCount() {
        return claimCount;
    }

    public void setClaimCount(int claimCount) {
        this.claimCount = claimCount;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        mIsDeleted = isDeleted;
    }
}

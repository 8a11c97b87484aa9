/*
 * Turns a database AlbumItem into an item for the recycler list, copying text, poster, publish
 * time, claims and photos into its own fields at construction. Unlike PhotoAlbumListItem it
 * carries no deleted flag and declares no layout, only multi-type 0. The three array getters walk
 * the photo list in the same order, so position i matches across them.
 */
package com.drametro.swift.teacher.biz.album.model;

import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.models.NameCard;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.Photo;

import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;

import java.util.List;

public class PhotoAlbumRecyclerItem implements IRecyclerTypesItem {
    /**
     * Source record from the constructor; null when none was given.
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

    /**
     * 已认领人次
     */
    private int claimCount;
    /*------服务器上传字段-------*/

    private List<Photo> photos;

    public PhotoAlbumRecyclerItem() {
    }

    /**
     * A null item leaves all fields at their defaults. message_id and album_id are both filled
     * from the album id.
     */
    public PhotoAlbumRecyclerItem(AlbumItem item) {
        if (null != item) {

            setContent(item.getContent());
            setDesc(item.getPeriod_name());
            setPoster(new NameCard(item.getOwner_name(), item.getOwner_id(), item.getFrom_type(), item
                    .getAvatar_url()));
            setMessage_id(item.getAlbum_id());
            setPostTime(item.getPublish_time());
            // A null claims count is stored as 0.
            setClaimCount(null == item.getClaims_count() ? 0 : item.getClaims_count().intValue());
            // Loads claimers from the album database service while the item is being built.
            setClaims(BaseAppCtx.getBaseInstance().getAlbumDBService().loadClaimers(item));
            setPhotos(item.getPhotos());
            setAlbum_id(item.getAlbum_id());
            albumItem = item;
        }
    }

    /**
     * Always 0, so every item of this class shares one view type.
     */
    @Override
    public int getMultiType() {
        return 0;
    }

    /**
     * Null when there are no photos; otherwise, for each photo, its non-empty local path or,
     * failing that, its remote URL, with null photos giving null slots.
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
     * Photo ids in list order; null for an empty list, and null slots for null photos.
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
     * Database ids in list order; a null id maps to -1 and a null photo keeps the default 0, so
     * ids 7 and null give [7, -1].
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

    public String getCotent() {
        return content;
    }

    /**
     * Stores the text that getCotent reads back.
     */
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
}

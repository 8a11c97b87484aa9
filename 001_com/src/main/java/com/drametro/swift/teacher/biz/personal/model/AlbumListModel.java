/*
 * Holds one album row for a multi-type list: the cover image path, an optional bucket id, a
 * display name and a picture count. The two factories call the private constructor. The
 * all-pictures album is marked by a null bucket id, which isHomeBucket tests, while a single
 * bucket always gets a non-null boxed id.
 */
package com.drametro.swift.teacher.biz.personal.model;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

public class AlbumListModel implements I_MultiTypesItem {


    public String coverPath;
    public Integer bucket_id;
    public String bucket_name;
    public int bucket_size;

    private AlbumListModel(Integer bucket_id, String bucket_name, String coverPath, int bucket_size) {
        this.bucket_id = bucket_id;
        this.bucket_name = bucket_name;
        this.bucket_size = bucket_size;
        this.coverPath = coverPath;
    }


    /**
     * 这个专辑是所有图片汇总的
     */
    public static AlbumListModel buildHomeBucket(String bucket_name, String coverPath, int bucket_size) {
        return new AlbumListModel(null, bucket_name, coverPath, bucket_size);
    }

    /**
     * 这个专辑是一个 bucket 的图片汇总的
     */
    public static AlbumListModel buildBucket(int bucket_id, String bucket_name, String coverPath, int bucket_size) {
        return new AlbumListModel(bucket_id, bucket_name, coverPath, bucket_size);
    }


    public boolean isHomeBucket() {
        // The null id alone separates the all-pictures album from real buckets.
        return bucket_id == null;
    }


    @Override
    public int getMultiType() {
        // The row type is the enum constant's ordinal, so reordering MessageTypeEnum changes this
        // value.
        return MessageTypeEnum.MINEINFO_ALBUM_LIST.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_photofolder_list;
    }
}

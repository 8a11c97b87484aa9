/*
 * Builds support-library CursorLoaders over the external image store. Every loader projects the
 * same five columns and differs only in its selection, bound arguments and sort order. Each
 * generate method fixes those arguments and delegates to createImageMediaLoader, the single place
 * a loader is constructed.
 */
package com.drametro.swift.teacher.biz.album.content;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 类说明: 媒体内容请求器工厂.
 */
public class AlbumCursorLoaderFactory {

    /**
     * Column projection shared by every loader here: row id, file path, bucket id, bucket name and
     * time added. Code reading the cursors looks columns up by these names.
     */
    public static final String[] STORE_IMAGES_MEDIA = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    // 借助 selection 拼接出 group by，每个相册只返回一行
    public static CursorLoader generateAllBucketsCursorLoader(Context ctx) {
        return createImageMediaLoader(ctx, " 0==0) group by bucket_display_name --(", null, null);
    }

    /**
     * Filters on a bucket name passed as a bound argument and sorts newest first by DATE_ADDED
     * descending.
     */
    public static CursorLoader generateBucketCursorLoaderByName(Context ctx, String bucketName) {
        return createImageMediaLoader(ctx, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{bucketName}, MediaStore.Images.Media.DATE_ADDED + " DESC ");
    }

    /**
     * Same as the name variant but matches on BUCKET_ID, with the int converted to a string for
     * the bound argument.
     */
    public static CursorLoader generateBucketCursorLoaderById(Context ctx, int objectId) {
        return createImageMediaLoader(ctx, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(objectId)}, MediaStore.Images.Media.DATE_ADDED + " DESC ");
    }

    /**
     * With no selection, every image in the external store comes back, newest first.
     */
    public static CursorLoader generateAllMeidaCursorLoader(Context ctx) {
        return createImageMediaLoader(ctx, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC ");
    }

    /**
     * Callers may supply their own selection; a null selection, argument array or sort order goes
     * straight into the loader.
     */
    public static CursorLoader createImageMediaLoader(Context ctx, String selection, String[] selectionArgs, String sortOrder) {
        return new CursorLoader(
                ctx,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES_MEDIA,
                selection,
                selectionArgs,
                sortOrder
        );

    }

}

/*
 * Static helpers that query the Android MediaStore for external images and their thumbnails. They
 * convert between file paths, image ids and thumbnail paths, list image ids (all or per folder,
 * highest id first), list distinct folders, count images in a folder, find a folder's most recent
 * image, read an id or path from a content Uri, and delete a Uri. Each query reads only what it
 * needs and closes its cursor. When nothing matches, a method returns -1, 0, null or an empty
 * list. The path-to-path conversions chain two lookups through the image id.
 */
package com.drametro.swift.teacher.biz.album.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.drametro.core.common.utils.LogUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.drametro.swift.teacher.common.mess.LtUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageDBUtil {
    public static final String TAG = "ImageDBUtil";

    /**
     * Maps a thumbnail file path to the id of its original image using the first matching row;
     * returns -1 when there is no match or the cursor is null.
     */
    public static int getIdFromThumbnailsPath(ContentResolver contentResolver, String thumbnailsPath){
        String[] projections = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Thumbnails.DATA + "=? ",
                new String[]{String.valueOf(thumbnailsPath)},
                null);

        int id = -1;
        if(cursor != null && cursor.moveToFirst()){
            int indexId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            id = cursor.getInt(indexId);
        }
        if(cursor != null){
            cursor.close();
        }

        return id;
    }


    /**
     * Maps an original image path to its MediaStore _ID using the first matching row, or -1.
     */
    public static int getIdFromOriginalPath(ContentResolver contentResolver, String originalPath){
        String[] projections = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{String.valueOf(originalPath)},
                null);

        int id = -1;
        if(cursor != null && cursor.moveToFirst()){
            int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            id = cursor.getInt(indexId);
        }
        if(cursor != null){
            cursor.close();
        }

        return id;
    }

    /**
     * A failed first lookup passes -1 on unchanged to the id lookup.
     */
    public static String getOriginalPathFromThumbnailsPath(ContentResolver contentResolver, String thumbnailsPath){
        int id = getIdFromThumbnailsPath(contentResolver, thumbnailsPath);
        return getOriginalPathFromId(contentResolver, id);
    }

    /**
     * The int id is written directly into the selection, so no selection arguments are used;
     * returns the DATA path of the first row, or null.
     */
    public static String getOriginalPathFromId(ContentResolver contentResolver, int id){
        String[] projections = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Media._ID + "=" + id + " ",
                null,
                null);

        String path = null;
        if(cursor != null){
            if(cursor.moveToFirst()){
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A -1 from the path lookup is passed on unchanged, and the thumbnail lookup then logs and
     * returns null unless a thumbnail row has that id.
     */
    public static String getThumbnailsPathFromOriginalPath(ContentResolver contentResolver, String originalPath){
        int id = getIdFromOriginalPath(contentResolver, originalPath);
        return getThumbnailsPathFromId(contentResolver, id);
    }

    /**
     * LIKE with % on both sides matches the name anywhere in the path, so "DCIM" also counts
     * images under a folder such as "DCIM2". The single count row ignores the sort order.
     */
    public static long getFolderImagesCount(ContentResolver contentResolver, String folderName){
        String[] projections = {"count(*)"};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Media.DATA + " like ?",
                new String[]{"%" + folderName + "%"},
                MediaStore.Images.Media._ID + " desc");
        long count = 0;
        if(cursor != null){
            if(cursor.moveToFirst()){
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the DATA path of the first thumbnail row for the image id; both the no-row case and
     * the null-cursor case are logged and return null.
     */
    public static String getThumbnailsPathFromId(ContentResolver contentResolver, int id){
        String[] projections = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id + " ",
                null,
                null);

        String path = null;
        if(cursor != null){
            if(cursor.moveToFirst()){
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            }else {
                LogUtils.e(TAG, "cursor movetoFirst error");
            }
            cursor.close();
        }else {
            LogUtils.e(TAG, "cursor null");
        }
        return path;
    }



    /**
     * Collects every external image id in descending _ID order; returns an empty list if the query
     * finds nothing.
     */
    public static List<Integer> getAllPhotoListId(ContentResolver contentResolver){
        String[] projections = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
        List<Integer> listId = new ArrayList<>();

        Cursor allPhotoCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                null,
                null,
                MediaStore.Images.Media._ID + " desc");

        if (allPhotoCursor != null && allPhotoCursor.moveToFirst()) {
            int image_idColumn = allPhotoCursor.getColumnIndex(MediaStore.Images.Media._ID);
            allPhotoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                int id = allPhotoCursor.getInt(image_idColumn);
                listId.add(id);
            } while (allPhotoCursor.moveToNext());
            allPhotoCursor.close();
        } else {
            LogUtils.i(TAG, "lt---> move to first false");
            if (allPhotoCursor != null) {
                allPhotoCursor.close();
            }
        }
        return listId;
    }


    /**
     * The folder name of each image path comes from LtUtils.getFileFolderName, and duplicates are
     * skipped with a list contains check, so folders appear in the order first seen in the cursor.
     */
    public static List<String> getPhotoFolders(ContentResolver contentResolver){
        String[] projections = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        List<String> photoFolderList = new ArrayList<>();

        Cursor folderCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                null,
                null,
                null);

        if(folderCursor != null && folderCursor.moveToFirst()) {
            int fileDataColumn = folderCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String fileFolder;

                String path = folderCursor.getString(fileDataColumn);
                fileFolder = LtUtils.getFileFolderName(path);
                if(!photoFolderList.contains(fileFolder)){
                    photoFolderList.add(fileFolder);
                    LogUtils.i(TAG, "lt---> mPhotoFolder add :" + fileFolder);
                }
            } while (folderCursor.moveToNext());
            folderCursor.close();
        }else if(folderCursor != null){
            folderCursor.close();
        }

        return photoFolderList;
    }
    /**
     * Uses the same substring LIKE match as getFolderImagesCount, so the ids include any path that
     * contains folderName, sorted by descending _ID.
     */
    public static List<Integer> getFolderPhotos(ContentResolver contentResolver, String folderName){
        List<Integer> listId = new ArrayList<>();
        String[] projections = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Media.DATA + " like ?",
                new String[]{"%" + folderName + "%"},
                MediaStore.Images.Media._ID + " desc");

        if(cursor != null && cursor.moveToFirst()){
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            do{
                int id = cursor.getInt(imageIdColumn);
                listId.add(id);
            }while (cursor.moveToNext());
            cursor.close();
        }else{
            LogUtils.i(TAG, "initFolderPhotoList error:" + folderName);
            if(cursor != null){
                cursor.close();
            }
        }

        return listId;
    }

    /**
     * Sorting by DATE_ADDED descending makes the first row the most recently added match; returns
     * null when none match.
     */
    public static String getFolderLastImageFile(ContentResolver contentResolver, String folderFile){
        String[] projections = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                MediaStore.Images.Media.DATA + " like ?",
                new String[]{"%" + folderFile + "%"},
                MediaStore.Images.Media.DATE_ADDED + " desc");

        String dataPath = null;
        if(cursor != null && cursor.moveToFirst()){
            dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }else if(cursor != null){
            cursor.close();
        }

        return dataPath;
    }

    /**
     * The number of deleted rows that delete returns is discarded.
     */
    public static void deleteUri(ContentResolver contentResolver, Uri uri) {
        contentResolver.delete(uri, null, null);
    }

    /**
     * Reads the _ID column of the first row for the Uri, returning 0 rather than -1 when there is
     * no row.
     */
    public static int getImageIdFromUri(ContentResolver contentResolver, Uri imageUri){
        Cursor cursor = contentResolver.query(
                imageUri,
                null,
                null,
                null,
                null);
        int imageId = 0;

        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            imageId = cursor.getInt(idColumn);
            cursor.close();

        } else if (cursor != null) {
            cursor.close();
        }
        return imageId;
    }

    /**
     * Reads the DATA column of the first row for the Uri, or returns null when there is no row.
     */
    public static String getImagePathFromUri(ContentResolver contentResolver, Uri imageUri){
        Cursor cursor = contentResolver.query(
                imageUri,
                null,
                null,
                null,
                null);
        String dataPath = null;

        if (cursor != null && cursor.moveToFirst()) {
            int fileDataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            dataPath = cursor.getString(fileDataColumn);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return dataPath;
    }
}

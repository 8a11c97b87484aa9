/*
 * Copies a picture file into the public DCIM/Drametro album. On Android Q and later it inserts a
 * MediaStore entry and writes through the returned stream; on older versions it writes the file
 * directly and can broadcast a media scan. Both paths share copy(), which streams the bytes and
 * closes both ends. Any failure is reported as false rather than thrown.
 */
package com.drametro.swift.teacher.biz.setting.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves pictures into the phone's photo album.
 */
public class ImageTools {
    private static final String TAG = "ImageTools";
    private static final String ALBUM_DIR = "Drametro";

    /**
     * Copies the picture src into the album (DCIM/Drametro); with scanToGallery the gallery is told
     * about the new file. True when the picture was saved.
     */
    public static boolean saveImageToAlbum(Context context, File src, boolean scanToGallery) {
        // Returns false for a null context, a null file, or a path that is not a regular file.
        if (context == null || src == null || !src.isFile()) {
            return false;
        }
        // A name without a dot gets ".jpg": "photo" becomes "photo.jpg", while "a.png" stays as it
        // is.
        String name = src.getName().contains(".") ? src.getName() : src.getName() + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                // Only names ending in ".png", in any case, are labelled image/png; every other
                // name is labelled image/jpeg.
                values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
                // The relative path puts the picture under DCIM/Drametro without any file path.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + ALBUM_DIR);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null uri means no entry was created, and a null stream means nothing can be
                // written; both count as failure.
                if (uri == null) {
                    return false;
                }
                OutputStream out = resolver.openOutputStream(uri);
                if (out == null) {
                    return false;
                }
                // On this path scanToGallery is not used, because the entry already sits in
                // MediaStore.
                copy(src, out);
                return true;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ALBUM_DIR);
            // A missing album directory is created; if that fails, the method returns false before
            // any write.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File dest = new File(dir, name);
            // A file with the same name in the album is overwritten, because FileOutputStream
            // truncates it.
            copy(src, new FileOutputStream(dest));
            if (scanToGallery) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "saveImageToAlbum failed for " + src, e);
            return false;
        }
    }

    /**
     * Copies in 8 KB chunks until read stops returning bytes, and closes both streams in finally
     * even when a write fails, so callers hand over ownership of out.
     */
    private static void copy(File src, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

package com.drametro.swift.teacher.biz.album.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's memory cache of downloaded images for Volley's ImageLoader: the most recently used
 * bitmaps, up to an eighth of the memory the app may use.
 */
public class NetImageCache {
    private static ImageLoader.ImageCache sImageCache;

    public static synchronized ImageLoader.ImageCache getImageCache() {
        if (sImageCache == null) {
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            sImageCache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            };
        }
        return sImageCache;
    }
}

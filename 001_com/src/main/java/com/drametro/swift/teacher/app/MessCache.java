package com.drametro.swift.teacher.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drametro.swift.teacher.R;

/**
 * Shared objects that many screens draw: decoded once per process.
 */
public class MessCache {

    /** What an image shows until its picture has loaded. */
    public Bitmap mDefaultImagePlaceHolder;

    public MessCache(Context ctx) {
        mDefaultImagePlaceHolder = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.default_img);
    }
}

/*
 * A content provider over an in-memory SQLite images table, registered by tests so that media
 * store queries and inserts work. Inserts add a row and return the URI with its new id appended;
 * opening that URI as a file creates a JPEG in the cache folder and records its path in the row's
 * _data, so a later query sees both. Deletes and updates change nothing and return 0.
 */
package com.drametro.swift.teacher.biz.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** The phone's media store for a test: the images table that the app's photo picker queries and saves into. */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives a database held only in memory, so every provider instance starts
        // with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_id integer,"
                + " bucket_display_name text, date_added integer, _display_name text, mime_type text, relative_path text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");
        // Every URI reads the one images table; the URI only decides who is notified of changes.
        Cursor c = qb.query(db, projection, selection, args, null, null, sort);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("images", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The first insert on an images URI returns that URI with /1 appended, since autoincrement
        // ids start at 1; openFile uses that last segment.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** A row's file: kept in the app's cache folder and named in _data. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment() + ".jpg");
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        db.update("images", v, "_id=?", new String[]{uri.getLastPathSegment()});
        // MODE_CREATE is added so the file is made on first open, whatever mode the caller asked
        // for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as a JPEG.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

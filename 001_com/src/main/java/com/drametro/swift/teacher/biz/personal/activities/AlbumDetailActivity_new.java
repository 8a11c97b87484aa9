/*
 * Shows the images of one album (or of every album) in a grid, and turns a picked image into a new
 * user photo. doCreate reads the album name from the intent, binds the grid, sets the title and
 * starts the loader. onCreateLoader picks the query and onLoadFinished fills the grid. While the
 * screen is resumed, a notification carries a file path. That path goes to the system crop screen.
 * A successful crop result is saved as a JPEG and handed to MineActivity.
 */
package com.drametro.swift.teacher.biz.personal.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.drametro.core.app.activities.BaseActivity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ImageUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotiInteRunnable;
import android.drametro.core.notification.internal.NotifyInternal;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.GridView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.album.adapter.PhotoSelecterAdapter;
import com.drametro.swift.teacher.biz.album.content.AlbumCursorLoaderFactory;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;

import java.io.File;
import java.util.Calendar;

import ly.count.android.sdk.Countly;

public class AlbumDetailActivity_new extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private String TAG = AlbumDetailActivity_new.class.getSimpleName();

    private GridView mGridView;

    private PhotoSelecterAdapter adapter;

    /**
     * Sole loader id, so onCreateLoader never needs to check which id it was asked for.
     */
    private static final int LOADER_INDEX_IMAGE_MEDIA_ALL = 1;

    /**
     * Last path received through the grid-click notification.
     */
    private String imagePath;

    /**
     * Bitmap returned in the crop result's extras, kept after saving.
     */
    private Bitmap bitmap;

    private String mAlbumName;

    @Override
    protected void onStart() {
        super.onStart();
        // Countly is only told about start and stop when its SDK is initialized, and the two calls
        // pair up across onStart and onStop.
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_albumdetail;
    }

    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.enableBackFinish(this);
        return true;
    }

    @Override
    protected void doCreate() {
        getIntentValue();
        initView();
        setViews();
        // Must run after getIntentValue, since onCreateLoader reads mAlbumName. If a loader with
        // this id already exists, LoaderManager reuses it instead of calling onCreateLoader again.
        getSupportLoaderManager().initLoader(LOADER_INDEX_IMAGE_MEDIA_ALL, null, this);
    }

    private void setViews() {
        getTitleBar().setTitleText(mAlbumName);
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.albumdetail_gridview);
    }

    public void getIntentValue() {
        mAlbumName = getIntent().getStringExtra("albumName");
    }

    /**
     * albumId is only tested for null in onCreateLoader: null selects the all-media query, while
     * any non-null value queries by albumName.
     */
    public static void launch(Activity act, String albumName, Integer albumId) {
        Intent intent = new Intent(act, AlbumDetailActivity_new.class);
        intent.putExtra("albumName", albumName);
        intent.putExtra("albumId", albumId);
        act.startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LogUtils.e("abc", mAlbumName + "--------------------albumName");
        // The all-photos row passes no album id: it shows every image, as no bucket bears its label.
        CursorLoader cursorLoader = getIntent().getSerializableExtra("albumId") == null
                ? AlbumCursorLoaderFactory.generateAllMeidaCursorLoader(this)
                : AlbumCursorLoaderFactory.generateBucketCursorLoaderByName(this, mAlbumName);
        LogUtils.e("abc", "--------------------cursorLoader-----------" + cursorLoader);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if (!CheckUtils.isNull(cursorLoader)) {
            // A fresh adapter is built for every finished load, wrapping the new cursor.
            adapter = new PhotoSelecterAdapter(this, cursor, null);
            mGridView.setAdapter(adapter);
            adapter.setEnableSelect(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void startPhotoZoom(Uri uri) {
        // The system crop screen gets a 1:1 aspect and a 250x250 output. With return-data set, the
        // bitmap comes back in the "data" extra that setPicToView reads. Request code 0 is the one
        // onActivityResult matches.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        int screenWidth = ThNetUtils.getScreenWH(this)[0];
        int screenHeight = ThNetUtils.getScreenWH(this)[1];
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 0);
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bitmap = extras.getParcelable("data");
            if (bitmap != null) {
                // File name comes from the current time in milliseconds, so a time of 1234 ms
                // gives "1234.jpg".
                String photoName = Calendar.getInstance().getTimeInMillis() + ".jpg";
                // Writes at quality 100 into the app's default image directory.
                boolean writeStatus = ImageUtils.writeBitmap(AppCtx.getInstance().getDefaultImagePath(),
                        photoName, bitmap, 100);
                String avatarPath = null;
                // avatarPath stays null when the write fails, so the isEmpty check below skips
                // launching MineActivity.
                if (writeStatus) {
                    File file = new File(AppCtx.getInstance().getDefaultImagePath(), photoName);
                    avatarPath = file.getPath();
                }
                if (!TextUtils.isEmpty(avatarPath)) {
                    MineActivity.launchActivity(this, avatarPath, MineActivity.MODIFY_USERPHOTO, MineActivity.FROM_ALBUMDETAIL_NEW);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled crop does nothing. Inside it, request code 0
        // is the crop started by startPhotoZoom.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        if (data != null)
                            setPicToView(data);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens in onResume and removal in onPause, so the handler only runs while
        // this screen is in the foreground.
        registerMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterMessage();
    }

    private void registerMessage() {

        NotifyInternal.getInstance().regist(this,
                E_NotifyCategoryDefine.NOTIFY_FOR_ALBUM_DETAIL_SET_USERPHOTO_GRID_ITEM_CLICK,
                new NotiInteRunnable() {

                    @Override
                    public void run() {
                        Object obj = this.getNotiBody();
                        // Only a String body is treated as an image path; any other body is
                        // ignored.
                        if (obj != null && obj instanceof String) {
                            imagePath = (String) obj;
                            File temp = new File(imagePath);
                            // The path is turned into a file URI for the crop intent.
                            startPhotoZoom(Uri.fromFile(temp));
                        }
                    }
                });
    }

    private void unregisterMessage() {
        NotifyInternal.getInstance().unregist(this, E_NotifyCategoryDefine.NOTIFY_FOR_ALBUM_DETAIL_SET_USERPHOTO_GRID_ITEM_CLICK);
    }
}

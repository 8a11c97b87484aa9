/*
 * Lets the user pick images from the device's media store, grouped by bucket, and passes the
 * selection on to preview and publish screens. Two fixed loaders fetch the bucket list and all
 * images. Each bucket row then starts its own loader keyed by its bucket id, and addBucketCarray
 * wraps every finished cursor in a BucketCarry and merges it into mBucketList. BucketSwitcher
 * shares that same list with its popup adapter and reports the chosen bucket, whose cursor then
 * backs the grid adapter. Grid events arrive through NotifyInternal registrations and edit
 * mSelectedPics; a camera return uses a one-shot ContentObserver, ActState and
 * mHomeBucketReplaceable to reload the buckets and add the new photo.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.ImageWorker;
import android.drametro.core.notification.internal.NotiInteRunnable;
import android.drametro.core.notification.internal.NotifyInternal;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.activities.HBCameraTakingActivity;
import com.drametro.swift.teacher.biz.album.adapter.CameraPhotoSelecterAdapter;
import com.drametro.swift.teacher.biz.album.adapter.PhotoSelecterAdapter;
import com.drametro.swift.teacher.biz.album.content.AlbumCursorLoaderFactory;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This activity is the callback for every loader it starts, so onCreateLoader and onLoadFinished
 * dispatch on the loader id. Ids 0 and 1 are the two fixed queries, and any other id is a
 * media-store bucket id recorded in mCommonBucketLoaderIDs.
 */
public class PhotoSelectorActivity extends HBCameraTakingActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "PhotoSelector";

    /**
     * Each per-bucket loader gets these two keys in its args bundle. onCreateLoader reads only the
     * name to build the query; the id is stored alongside it.
     */
    public static final String KEY_LOADER_BUNDLE_BUCKET_NAME = "key_loader_bundle_bucket_name";
    public static final String KEY_LOADER_BUNDLE_BUCKET_ID = "key_loader_bundle_bucket_id";
    private static final String KEY_SAVED_INSTANCE_CAMERA_URI = "key_saved_instance_camera_uri";
    /**
     * These two keys are written by genOutSavedBundle and read back by both initDataFromBundle and
     * tryRestoreSavedBundle, so all three must agree on them.
     */
    private static final String KEY_SAVED_INSTANCE_SELECT_CLASSS_IDS = "key_saved_instance_select_classs_ids";
    private static final String KEY_SAVED_INSTANCE_SELECT_PHOTO_MODEL = "key_saved_instance_select_photo_model";

    /**
     * Fixed loader ids. Per-bucket loaders reuse the raw bucket id as their loader id.
     */
    private static final int LOADER_INDEX_IMAGE_BUCKETS = 0;
    private static final int LOADER_INDEX_IMAGE_MEDIA_ALL = 1;

    /** Bucket carrays **/
    private List<BucketCarry> mBucketList = new ArrayList<BucketCarry>();
    /**
     * Bucket loader ids, kept in the order they first appeared in the bucket-list cursor.
     * addBucketCarray uses this order to place each bucket in mBucketList, and releaseCursors
     * destroys every loader listed here.
     */
    private Vector<Integer> mCommonBucketLoaderIDs = new Vector<Integer>();

    /** Those selected Pics **/
    private ArrayList<SPM> mSelectedPics = new ArrayList<SPM>();

    /** Those selected classes ids, this list may be empty **/
    private ArrayList<String> mSelectClassesIds = new ArrayList<String>();

    /**
     * Replaced on every bucket change. setSelectList calls it directly, so a selection reset
     * expects at least one bucket to have been shown already.
     */
    private PhotoSelecterAdapter mAdapter;
    private TypefaceTextView mBucketSwitcherButton;
    private TextView mBucketSwitcherText;
    private Button mPreviewButton;
    private GridView mGridView;

    private View mBottomBar;
    private LinearLayout mBottomBarBucketLabel;

    /**
     * Read from every publish result and passed back into both the publish and the preview
     * launches.
     */
    private String mDesc;
    private BucketSwitcher mBucketSwitcher;
    private View mBlurBg;

    /**
     * Non-null only between onCameraResult and the first media-store change, or until onDestroy.
     */
    private ContentObserver mContentObserver;

    /**
     * BACK_FROM_CAMERA lasts from the media change after a capture until the next home-bucket
     * switch, where handleCameraBack resets it.
     */
    private ActState mActState = ActState.NORMALLY;
    /**
     * Set to false when the camera opens, and back to true on a media change or on camera failure.
     * While it is false, addBucketCarray keeps the existing home bucket and drops a new one.
     */
    private boolean mHomeBucketReplaceable = true;

    /**
     * Always this activity; the anonymous listeners and notification handlers below use it as
     * their context.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The selection lists are restored before super.onCreate and before the loaders and views
        // below read them.
        initDataFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_photo_selector);
        initialize();
        // Registration comes after initialize because the handlers call updateTexts, which needs
        // mPreviewButton and the title bar to exist.
        registerMessage();
    }

    @Override
    protected void onHandleInstanceRestoredExtraBundle(Bundle savedInstanceState) {
        // Replaces both lists with the bundle's values. Unlike initDataFromBundle, no empty-list
        // fallback is applied here.
        tryRestoreSavedBundle(savedInstanceState);
    }

    private void initialize() {
        // The loaders start before initViews creates mBucketSwitcher. The load callbacks therefore
        // check mBucketSwitcher and its adapter for null in case a result arrives first.
        initLoaders();
        initViews();
        setViews();
    }

    private void initLoaders() {
        getSupportLoaderManager().initLoader(LOADER_INDEX_IMAGE_BUCKETS, null, this);
        getSupportLoaderManager().initLoader(LOADER_INDEX_IMAGE_MEDIA_ALL, null, this);
    }

    private void restartLoader() {
        // releaseCursors closes every bucket cursor, destroys all loaders and clears the id list.
        // initLoader then creates fresh loaders, because the destroyed ids no longer have one.
        // Both fixed queries run again, and each bucket loader restarts from the new bucket
        // cursor.
        releaseCursors();
        initLoaders();
    }

    private void initViews() {
        mBottomBar = findViewById(R.id.bottom_bar);
        mBottomBarBucketLabel = (LinearLayout) findViewById(R.id.select_album_linear);
        mBucketSwitcherButton = (TypefaceTextView) findViewById(R.id.select_other_album_icon);
        mBucketSwitcherText = (TextView) findViewById(R.id.show_selected_album_name);
        mPreviewButton = (Button) findViewById(R.id.previewButton);
        mBlurBg = findViewById(R.id.blurBg);
        // The switcher holds mBucketList itself, not a copy, so entries that addBucketCarray adds
        // show up in the popup once its adapter is notified.
        mBucketSwitcher = new BucketSwitcher(this, mBucketList, mBottomBar);
        mGridView = (GridView) findViewById(R.id.gridview);
    }

    private void setViews() {
        setTitleBars();
        setBottomBars();
        setBucketSwitcher();
        updateTexts();
    }

    private void setTitleBars() {
        TitleBar bar = getTitleBar();
        bar.setLeftIconFontText(R.string.icon_back);
        bar.setLeftTextColor(getResources().getColor(R.color.white));
        bar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_publish_photo_cancel", new HashMap());
                PhotoSelectorActivity.this.finish();
            }
        });
        bar.setTitleText("所有图片");
        // The right button moves to publishing only when at least one photo is selected. An empty
        // selection shows a toast, and a null list does nothing.
        bar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_take_photo_done", new HashMap());
                if (mSelectedPics != null) {
                    if (mSelectedPics.size() == 0) {
                        ToastUtils.show(mActivity, "您还没有选择任何照片哦！");
                    } else {
                        startPublishActivity();
                    }
                }
            }
        });
    }

    private void setBottomBars() {
        mBottomBarBucketLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_take_photo_select_album");
                // The same label both opens and closes the popup, depending on whether it is
                // showing.
                mBucketSwitcher.toggleSwitcher();
            }
        });
        mPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mActivity, "home_take_photo_preview", new HashMap());
                if (mSelectedPics.size() == 0) {
                    showToast(getString(R.string.string_photo_select_preview_button_failed));
                } else {
                    // The preview result comes back to onActivityResult under
                    // PH.INTENT_REQUEST_CODE_PREVIEW.
                    PublishPreviewActivity.launchSPMForResult(mActivity, mSelectedPics, PH.INTENT_REQUEST_CODE_PREVIEW);
                }
            }

        });
    }

    private void setBucketSwitcher() {
        mBucketSwitcher.setOnSwitcherToggleListener(new OnSwitcherToggleListener() {
            @Override
            public void onShow() {
                // onShow and onDismiss mirror each other: the blur overlay, the arrow symbol and
                // the bottom-bar background all flip together.
                mBlurBg.setVisibility(View.VISIBLE);
                mBucketSwitcherButton.setText(R.string.symbol_down);
                mBottomBar.setBackgroundColor(Color.parseColor("#ff000000"));
            }

            @Override
            public void onDismiss() {
                mBlurBg.setVisibility(View.INVISIBLE);
                mBucketSwitcherButton.setText(R.string.symbol_up);
                mBottomBar.setBackgroundColor(Color.parseColor("#aa000000"));
            }
        });

        mBucketSwitcher.setOnBucketChangeListener(new OnBucketChangeListner() {
            @Override
            public void onBucketChange(BucketCarry bucket) {
                // The title bar and the bottom label both follow the chosen bucket's name.
                getTitleBar().setTitleText(bucket.bucket_name);
                mBucketSwitcherText.setText(bucket.bucket_name);
                if (bucket.isHomeBucket()) {
                    // a photo just taken was added to the selection: go straight to publishing
                    if (handleCameraBack(bucket)) {
                        startPublishActivity();
                    }
                    // The adapter is built after handleCameraBack has run, so a photo it just
                    // added is already in mSelectedPics. Both adapter types receive the same
                    // mSelectedPics list object.
                    mAdapter = new CameraPhotoSelecterAdapter(mActivity, bucket.cursor, mSelectedPics);

                } else {
                    mAdapter = new PhotoSelecterAdapter(mActivity, bucket.cursor, mSelectedPics);
                }

                mGridView.setAdapter(mAdapter);

                Map<String, String> map = new HashMap<String, String>();
                // Reports the row count of the chosen bucket's cursor as an analytics event.
                map.put("photo_count", String.valueOf(bucket.cursor.getCount()));
                UT.event(mActivity, "home_take_photo_number_photos", map, 1);
            }

            // Runs only in BACK_FROM_CAMERA and resets the state to NORMALLY first, so each
            // capture is handled at most once. It takes the first row of the home cursor as the
            // new photo. Example: with [A, B] selected and first row C, the list becomes [C, A, B]
            // and the method returns true, which opens publishing. If C is already in the list,
            // nothing changes and it returns false.
            private boolean handleCameraBack(BucketCarry bucket) {
                boolean addFirst = false;
                if (isOnCameraBackState()) {
                    setOnNormallyState();
                    Cursor cursor = bucket.cursor;
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String newPhotoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        if (StringUtils.isNotEmpty(newPhotoPath)) {
                            SPM spm = new SPM(newPhotoPath, date, 0);
                            // A duplicate test through SPM.existInList keeps a repeated camera
                            // return from adding the same photo twice.
                            if (!SPM.existInList(spm, mSelectedPics)) {
                                mSelectedPics.add(0, spm);
                                updateTexts();
                                addFirst = true;
                            }
                        }
                    }
                }
                return addFirst;
            }
        });
    }

    private void startPublishActivity() {
        // The publish result comes back to onActivityResult under PH.INTENT_REQUEST_CODE_PUBLISH,
        // carrying the text, the class ids and possibly a new selection.
        PublishActivity.launchActivity(mActivity, mSelectClassesIds, mSelectedPics, mDesc, PH.INTENT_REQUEST_CODE_PUBLISH);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private boolean isOnCameraBackState() {
        return getCurrentActState() == ActState.BACK_FROM_CAMERA;
    }

    private void setOnNormallyState() {
        setActState(ActState.NORMALLY);
    }

    public static void launchActivity(Activity from) {
        // Starts the selector without expecting a result. launchActivityForResult is used when the
        // caller wants the RESULT_OK sent on a finished publish.
        Intent intent = new Intent(from, PhotoSelectorActivity.class);
        from.startActivity(intent);
    }

    public static void launchActivityForResult(Activity from, int requestCode) {
        System.out.println("---- + " + from);

        Intent intent = new Intent(from, PhotoSelectorActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After preview, the returned selection is applied first; then the class ids from the same
        // intent replace the stored ones.
        if (PH.onPerviewBack(requestCode)) {
            handlePreviewResult(resultCode, data);
            resetClassesIds(data);

        } else if (PH.onPublishBack(requestCode)) {
            // mDesc is updated for every publish result, whether done, cancelled or other.
            mDesc = PH.getIntentExtraDesc(data);
            if (PH.onDoneResult(resultCode)) {
                // A finished publish closes this screen as well and reports RESULT_OK to whoever
                // started it.
                setResult(RESULT_OK);
                finish();
            } else if (PH.onCanceldResult(resultCode)) {  // when user press the back key on PublishActivity
                // On a cancel, the selection is replaced by the list the publish screen returns,
                // so edits made there carry over.
                refreshUiWithSPM(PH.getSPMsFromIntent(data));
            }
            resetClassesIds(data);
        }
    }

    /**
     * A null id list keeps the current ids. A non-null list, even an empty one, replaces the
     * contents of the existing list object.
     */
    private void resetClassesIds(Intent data) {
        List<String> ids = PH.getSelectedClassesFromIntent(data);
        if (ids != null) {
            mSelectClassesIds.clear();
            mSelectClassesIds.addAll(ids);
        }
    }

    @Override
    protected void onCameraResult(String photoPath, Bundle savedStateIfNeed) {
        // wait for the media store to change, then reload the buckets
        if (mContentObserver != null) {
            // Removes an observer still pending from an earlier capture, so at most one is
            // registered at a time.
            unregisterContentObserver();
        }
        // The dialog blocks the screen until the observer sees a change.
        final PageLoadingDialog dialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        dialog.setCancelable(false);
        dialog.show();
        // The observer is one-shot: the first media change unregisters it, sets mHomeBucketReplaceable back to true
        // so the reloaded home bucket can replace the old one, sets BACK_FROM_CAMERA so the next
        // home-bucket switch picks up the new photo, and reloads every loader. The dialog cannot
        // be cancelled, so onChange is the only thing that dismisses it.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                unregisterContentObserver();
                setHomeBucketReplaceable(true);
                setStatusOnCamera();
                restartLoader();
                dialog.dismiss();
            }
        };
        // The third argument, true, also reports changes to rows below the external images URI.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
    }

    private void unregisterContentObserver() {
        // The null check and reset make repeat calls harmless; it is called from onChange,
        // onCameraResult and onDestroy.
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    @Override
    protected void onCameraFailed(int requestCode, int resultCode, Intent data) {
        super.onCameraFailed(requestCode, resultCode, data);
        // No photo is coming, so home-bucket replacement is allowed again. The state stays
        // NORMALLY, so the next home switch adds nothing.
        setHomeBucketReplaceable(true);
    }

    private void openCapture() {
        // The bundle uses the same keys that initDataFromBundle reads back from the extras bundle.
        openCamera(genOutSavedBundle());
    }

    private Bundle genOutSavedBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SAVED_INSTANCE_SELECT_CLASSS_IDS, mSelectClassesIds);
        bundle.putParcelableArrayList(KEY_SAVED_INSTANCE_SELECT_PHOTO_MODEL, mSelectedPics);
        return bundle;
    }

    private void tryRestoreSavedBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Both fields take the bundle's values as they are; a missing key leaves the field
            // null.
            mSelectClassesIds = savedInstanceState.getStringArrayList(KEY_SAVED_INSTANCE_SELECT_CLASSS_IDS);
            mSelectedPics = savedInstanceState.getParcelableArrayList(KEY_SAVED_INSTANCE_SELECT_PHOTO_MODEL);
        }
    }

    /**
     * 从ExtraBundle中回复数据
     */
    private void initDataFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A Bundle needs the app's class loader to unparcel app-defined Parcelable types.
            savedInstanceState.setClassLoader(getClassLoader());
            Bundle mExtraSavedInstanceState = getExtrasBundle();
            if (mExtraSavedInstanceState != null) {
                mSelectClassesIds = mExtraSavedInstanceState.getStringArrayList(KEY_SAVED_INSTANCE_SELECT_CLASSS_IDS);
                mSelectedPics = mExtraSavedInstanceState.getParcelableArrayList(KEY_SAVED_INSTANCE_SELECT_PHOTO_MODEL);
                // Null results from missing keys become empty lists, so later code can call size
                // and add on them.
                mSelectClassesIds = mSelectClassesIds == null ? new ArrayList<String>() : mSelectClassesIds;
                mSelectedPics = mSelectedPics == null ? new ArrayList<SPM>() : mSelectedPics;
                // Clearing the extras means they are applied once and not again on a later
                // recreation.
                setExtrasBundle(null);

            }
        }
    }

    /**
     * 更新Ui,相册数据以及已选名单（进入预览阶段、显示当前获取的data数据）
     */
    private void refreshUiWithSPM(ArrayList<SPM> data) {
        // updateTexts runs even when data is null and the selection was left unchanged.
        setSelectList(data);
        updateTexts();
    }

    private void setStatusOnCamera() {
        setActState(ActState.BACK_FROM_CAMERA);
    }

    private void handlePreviewResult(int resultCode, Intent data) {
        // A null intent is ignored entirely, including a done result, so publishing does not
        // start.
        if (data != null) {
            ArrayList<SPM> datas = PH.getSPMsFromIntent(data);
            refreshUiWithSPM(datas);
            if (PH.onDoneResult(resultCode)) {
                // Publishing starts with the selection just taken from the preview result.
                startPublishActivity();
            }
        }
    }

    /**
     * 重置已选名单
     */
    private void setSelectList(ArrayList<SPM> data) {
        // Uses clear and addAll instead of reassigning, so the adapters that were given
        // mSelectedPics keep seeing the same list. A null argument leaves everything unchanged.
        if (data != null) {
            mSelectedPics.clear();
            mSelectedPics.addAll(data);
            mAdapter.resetSelectList(mSelectedPics);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader loader = null;
        switch (i) {
            case LOADER_INDEX_IMAGE_BUCKETS: {
                loader = AlbumCursorLoaderFactory.generateAllBucketsCursorLoader(this);
                break;
            }
            case LOADER_INDEX_IMAGE_MEDIA_ALL: {
                loader = AlbumCursorLoaderFactory.generateAllMeidaCursorLoader(this);
                break;
            }
            default: {
                if (mCommonBucketLoaderIDs.contains(i) && bundle != null) {
                    // The per-bucket query is built from the bucket name in the args bundle; the
                    // stored id is not used here.
                    loader = AlbumCursorLoaderFactory.generateBucketCursorLoaderByName(this, bundle.getString(KEY_LOADER_BUNDLE_BUCKET_NAME));
                }
                break;
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (!CheckUtils.isNull(loader)) {
            int i = loader.getId();
            switch (i) {
                case LOADER_INDEX_IMAGE_BUCKETS: {
                    loadCommonBucketsCursor(cursor);
                    break;
                }
                case LOADER_INDEX_IMAGE_MEDIA_ALL: {
                    // The all-images cursor becomes the home bucket and is switched to right away.
                    setDefaultAllPhotoBucketData(cursor);
                    break;
                }
                default: {
                    if (mCommonBucketLoaderIDs.contains(i)) {
                        setCommonBucketsData(cursor);
                    }
                    break;
                }
            }
        }
    }

    private void setDefaultAllPhotoBucketData(Cursor cursor) {
        if (!CheckUtils.isNull(cursor)) {
            // An empty cursor still yields a home bucket, with an empty cover path and a size of
            // 0.
            String bucket_name = getString(R.string.string_album_bucket_home_label_text);
            String coverPath = "";
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            // Passing true puts the home bucket at index 0, ahead of every other bucket.
            addBucketCarray(BucketCarry.buildHomeBucket(cursor, bucket_name, coverPath, cursor.getCount()), true);
            if (mBucketSwitcher != null) {
                // When a kept home bucket is already the current one, switchToBucket only
                // dismisses the popup and no change event fires.
                mBucketSwitcher.switchHome();
            }
        }

    }

    private void loadCommonBucketsCursor(Cursor cursor) {
        if (!CheckUtils.isNull(cursor)) {
            // Each row starts one loader keyed by its bucket id. The id is recorded only once, so
            // its position reflects its first appearance.
            while (cursor.moveToNext()) {
                ContentResolver cr = getContentResolver();
                if (cr == null) {
                    // Without a resolver the loop stops and no further buckets are started.
                    break;
                }
                int bucket_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucket_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                Bundle bundle = new Bundle();
                bundle.putString(KEY_LOADER_BUNDLE_BUCKET_NAME, bucket_name);
                bundle.putInt(KEY_LOADER_BUNDLE_BUCKET_ID, bucket_id);
                if (!mCommonBucketLoaderIDs.contains(bucket_id)) {
                    mCommonBucketLoaderIDs.add(bucket_id);
                }
                getSupportLoaderManager().initLoader(bucket_id, bundle, this);
            }
            // The bucket-list cursor is closed once all per-bucket loaders have been started.
            cursor.close();
        }
    }

    private void setCommonBucketsData(Cursor c) {
        // Empty cursors are skipped, so a bucket with no rows never appears in the switcher.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            // The cover, name and id are all taken from the first row of the bucket's own cursor.
            String coverPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
            String bucket_name = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            int bucket_id = c.getInt(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            addBucketCarray(BucketCarry.buildBucket(c, bucket_id, bucket_name, coverPath, c.getCount()), false);
        }
    }

    /**
     * Merges one loaded bucket into mBucketList. It may drop a new home bucket, replaces any entry
     * with a matching id, and then places the carry. Example: with ids [7, 3, 9] and list [home,
     * 9], adding bucket 3 gives index 1; the scan skips home, finds 9 at id position 2, which is
     * greater than 1, and inserts at list index 1, giving [home, 3, 9].
     */
    public synchronized void addBucketCarray(BucketCarry carry, boolean isFirst) {
        if (carry != null) {
            for (BucketCarry bc : mBucketList) {
                if (bc == null) {
                    continue;
                }
                // This check runs for each existing entry. While mHomeBucketReplaceable is false and a home bucket
                // is already listed, a new home bucket is dropped and the old one keeps its
                // cursor.
                if (!isHomeBucketReplaceable() && bc.isHomeBucket()) {
                    if (carry.isHomeBucket()) {
                        return; // result: ignore
                    }
                }
                // A matching entry is removed and its cursor closed, so a reload replaces the old
                // entry instead of duplicating it. The break right after remove ends the for-each
                // loop before the iterator can throw ConcurrentModificationException.
                int bcId = BDTUtils.makeSafe(bc.bucket_id);
                int carrayId = BDTUtils.makeSafe(carry.bucket_id);
                if (bcId != carrayId) {
                    continue;
                } else {
                    mBucketList.remove(bc);
                    if (bc.cursor != null && !bc.cursor.isClosed()) {
                        bc.cursor.close();
                    }
                    break;
                }
            }
            if (isFirst) {
                mBucketList.add(0, carry);
            } else {
                // A non-first carry with a null id is not added at all.
                Integer bucket_id = carry.bucket_id;
                if (bucket_id != null) {
                    int index = mCommonBucketLoaderIDs.indexOf(bucket_id);
                    int indexRecord = -1;
                    for (int i = 0; i < mBucketList.size(); i++) {
                        BucketCarry c = mBucketList.get(i);
                        if (c == null || c.isHomeBucket()) {
                            continue;
                        }
                        int otherIndex = mCommonBucketLoaderIDs.indexOf(c.bucket_id);
                        // Insertion goes before the first non-home entry whose loader-id position
                        // is larger. If there is none, the carry is appended.
                        if (index < otherIndex) {
                            indexRecord = i;
                            break;
                        }
                    }
                    if (indexRecord == -1) {
                        mBucketList.add(carry);
                    } else {
                        mBucketList.add(indexRecord, carry);
                    }
                }
            }
            // mSwitcherAdapter stays null until the popup is first shown, so before that nothing
            // needs refreshing.
            if (mBucketSwitcher != null && mBucketSwitcher.mSwitcherAdapter != null) {
                mBucketSwitcher.mSwitcherAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onDestroy() {
        // Teardown order: notification handlers, then the pending camera observer, then cursors
        // and loaders, then the base class.
        unregisterMessage();
        unregisterContentObserver();
        releaseCursors();
        super.onDestroy();
    }

    private void registerMessage() {
        // Each of the four handlers reads getNotiBody and ignores a body of the wrong type.
        NotifyInternal.getInstance().regist(this, E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_CLICK, new NotiInteRunnable() {
            @Override
            public void run() {
                final Object obj = getNotiBody();

                if (obj != null && obj instanceof Integer) {
                    Integer pos = (Integer) obj;
                    BucketCarry b = getCurrentBucket();
                    if (b != null) {
                        // The home bucket is passed as a null name; other buckets pass their name
                        // with the tapped position.
                        String bucketName = b.isHomeBucket() ? null : b.bucket_name;
                        PublishPreviewActivity.launchBucketsForResult(mActivity, mSelectedPics, bucketName, mDesc, pos, PH.INTENT_REQUEST_CODE_PREVIEW);
                    }
                }
            }
        });

        NotifyInternal.getInstance().regist(this, E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_CHECKED, new NotiInteRunnable() {
            @Override
            public void run() {
                final Object obj = getNotiBody();

                if (obj != null && obj instanceof SPM) {
                    SPM spm = (SPM) obj;
                    // A checked item is added through SPM.addInOrder rather than appended, and the
                    // counters are refreshed.
                    SPM.addInOrder(mSelectedPics, spm);
                    updateTexts();
                }
            }
        });

        NotifyInternal.getInstance().regist(this, E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_UNCHECKED, new NotiInteRunnable() {

            @Override
            public void run() {
                final Object obj = getNotiBody();

                if (obj != null && obj instanceof SPM) {
                    SPM spm = (SPM) obj;
                    // List.remove matches by equals, so an unchecked item is removed only if it
                    // equals an entry in the selection.
                    mSelectedPics.remove(spm);
                    updateTexts();
                }
            }
        });

        NotifyInternal.getInstance().regist(this, E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_CAEMRA_ITEM_CLICK, new NotiInteRunnable() {
            @Override
            public void run() {
                UT.event(mActivity, "home_take_photo_camera", new HashMap());
                // The camera opens only when PH.maxChecking returns false for the current count.
                // Replacement is turned off before capture and turned back on by the observer or
                // by onCameraFailed.
                if (!PH.maxChecking(mActivity, mSelectedPics.size())) {
                    setHomeBucketReplaceable(false);
                    openCapture();
                }
            }
        });
    }

    private void unregisterMessage() {
        // Unregisters all four categories that registerMessage added.
        NotifyInternal.getInstance().unregist(this, E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_CLICK,
                E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_CHECKED,
                E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_UNCHECKED,
                E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_CAEMRA_ITEM_CLICK);
    }

    /**
     * release the resources
     */
    private void releaseCursors() {
        // Shared by onDestroy and restartLoader. It closes every bucket cursor, clears the list,
        // destroys the fixed and per-bucket loaders, clears the ids and lets the grid adapter
        // release its cursor.
        if (mBucketList != null && mBucketList.size() > 0) {
            for (BucketCarry carry : mBucketList) {
                if (carry != null) {
                    Cursor c = carry.cursor;
                    if (c != null) {
                        c.close();
                    }
                }
            }
            mBucketList.clear();
        }

        getSupportLoaderManager().destroyLoader(LOADER_INDEX_IMAGE_BUCKETS);
        getSupportLoaderManager().destroyLoader(LOADER_INDEX_IMAGE_MEDIA_ALL);
        for (int id : mCommonBucketLoaderIDs) {
            getSupportLoaderManager().destroyLoader(id);
        }
        mCommonBucketLoaderIDs.clear();

        if (mAdapter != null) {
            mAdapter.releaseCursor();
        }
    }

    public BucketCarry getCurrentBucket() {
        // Returns null until the first bucket switch has happened.
        return this.mBucketSwitcher.getCurrentBucketCarray();
    }

    private boolean isHomeBucketReplaceable() {
        return mHomeBucketReplaceable;
    }

    private void setHomeBucketReplaceable(boolean replaceable) {
        this.mHomeBucketReplaceable = replaceable;
    }

    public TitleBar getTitleBar() {
        return (TitleBar) (findViewById(R.id.titleBar));
    }

    /**
     * One switcher entry with its cursor. A null bucket_id marks the all-images home bucket.
     */
    private static class BucketCarry {
        public String bucket_name;
        public Integer bucket_id;
        public int bucket_size;
        public String coverPath;
        public Cursor cursor;

        private BucketCarry(Cursor cursor, Integer bucket_id, String name, String coverPath, int bucketSize) {
            this.bucket_id = bucket_id;
            this.bucket_name = name;
            this.bucket_size = bucketSize;
            this.coverPath = coverPath;
            this.cursor = cursor;
        }

        public static BucketCarry buildHomeBucket(Cursor cursor, String name, String coverPath, int bucketSize) {
            return new BucketCarry(cursor, null, name, coverPath, bucketSize);
        }

        public static BucketCarry buildBucket(Cursor cursor, int bucket_id, String name, String coverPath, int bucketSize) {
            return new BucketCarry(cursor, bucket_id, name, coverPath, bucketSize);
        }

        public boolean isHomeBucket() {
            return this.bucket_id == null;
        }
    }

    interface OnBucketChangeListner {
        void onBucketChange(BucketCarry bucket);
    }

    public interface OnSwitcherToggleListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Popup list of buckets. It is built on first show and holds the activity's bucket list by
     * reference, so it always shows the current entries.
     */
    private static class BucketSwitcher {
        private TextView mSwitcherEmptyText;
        private ListView mSwitcherListView;
        private boolean mIsNeedRefresh = false;

        private PopupWindow mSwitcher;
        private SwitcherAdapter mSwitcherAdapter;

        /**
         * Compared by object identity in switchToBucket.
         */
        private BucketCarry mCurrentBucketCarray;

        private List<BucketCarry> mBucketCarries;
        private Context mCtx;
        private OnSwitcherToggleListener mSwitcherToggleListener;
        private OnBucketChangeListner mBucketChangeListner;
        private View mAnchorView;

        public BucketSwitcher(Context ctx, List<BucketCarry> bucketCarries, View anchorView) {
            mCtx = ctx;
            mBucketCarries = bucketCarries;
            mAnchorView = anchorView;
        }

        public BucketCarry getCurrentBucketCarray() {
            return mCurrentBucketCarray;
        }

        public void setOnSwitcherToggleListener(OnSwitcherToggleListener l) {
            mSwitcherToggleListener = l;
        }

        public void setOnBucketChangeListener(OnBucketChangeListner l) {
            mBucketChangeListner = l;
        }

        public void switchToBucket(BucketCarry carry) {
            // A null or already-current carry only dismisses the popup. Otherwise the current
            // carry is set, the popup is dismissed, which fires onDismiss through its listener,
            // and then onBucketChange runs.
            if (carry != null && mCurrentBucketCarray != carry) {
                mCurrentBucketCarray = carry;
                if (mSwitcher != null) {
                    mSwitcher.dismiss();
                }
                if (mBucketChangeListner != null) {
                    mBucketChangeListner.onBucketChange(carry);
                }
            } else {
                if (mSwitcher != null) {
                    mSwitcher.dismiss();
                }
            }
        }

        public void switchHome() {
            // Switches to the first home bucket found in the list, normally index 0.
            List<BucketCarry> bcs = mBucketCarries;
            if (!CheckUtils.isEmptyList(bcs)) {
                for (final BucketCarry carry : bcs) {
                    if (carry != null && carry.isHomeBucket()) {
                        switchToBucket(carry);
                        break;
                    }
                }
            }
        }

        public void toggleSwitcher() {
            if (mSwitcher != null && mSwitcher.isShowing()) {
                mSwitcher.dismiss();
            } else {
                showSwitcherView();
            }
        }

        /**
         * The first call inflates the layout and creates the popup and adapter; later calls just
         * refresh the adapter before showing.
         */
        public void showSwitcherView() {
            Context ctx = mCtx;
            final List<BucketCarry> bcs = mBucketCarries;
            if (!CheckUtils.isNull(ctx, bcs)) {
                PopupWindow switcher = mSwitcher;
                if (switcher == null) {
                    View switcherRoot = LayoutInflater.from(mCtx).inflate(R.layout.folder_selector, null);
                    if (switcherRoot == null) {
                        return;
                    } else {
                        ListView listView = (ListView) switcherRoot.findViewById(R.id.listView);
                        TextView emptyText = (TextView) switcherRoot.findViewById(R.id.empty_text);
                        SwitcherAdapter switcherAdapter = new SwitcherAdapter(mCtx, bcs);
                        listView.setAdapter(switcherAdapter);

                        this.mSwitcherAdapter = switcherAdapter;
                        this.mSwitcherListView = listView;
                        this.mSwitcherEmptyText = emptyText;

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The bounds check guards against the list shrinking while the
                                // popup is showing.
                                if (position >= 0 && position < bcs.size()) {
                                    BucketCarry carry = bcs.get(position);
                                    if (carry != null) {
                                        switchToBucket(carry);
                                    }
                                }
                            }
                        });

                        // The popup takes 60% of the screen height; for example, 1920 px gives
                        // 1152.
                        int height = (int) (mCtx.getResources().getDisplayMetrics().heightPixels * 0.6f);
                        switcher = new PopupWindow(switcherRoot, ViewGroup.LayoutParams.MATCH_PARENT, height);
                        switcher.setFocusable(true);
                        switcher.setOutsideTouchable(true);
                        switcher.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        switcher.setAnimationStyle(android.R.style.Animation_InputMethod);
                        // This listener covers every dismissal, including outside touches and
                        // selections, so the activity's UI state is restored in one place.
                        switcher.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (mSwitcherToggleListener != null) {
                                    mSwitcherToggleListener.onDismiss();
                                }
                            }
                        });
                        mSwitcher = switcher;
                    }
                } else if (mSwitcherAdapter != null) {
                    mSwitcherAdapter.notifyDataSetChanged();
                }

                // An empty bucket list shows the empty text instead of the list.
                setEmptyTextShowState(CheckUtils.isEmptyList(bcs));
                // The y offset is the screen height minus the popup height minus the anchor
                // height. With a 1920 px screen, a 1152 px popup and a 144 px bar, the popup's top
                // lands at 624, so its bottom edge meets the top of a bar sitting at the screen
                // bottom.
                switcher.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, 0, mCtx.getResources().getDisplayMetrics().heightPixels - switcher.getHeight() - mAnchorView.getMeasuredHeight());
                if (mSwitcherToggleListener != null) {
                    mSwitcherToggleListener.onShow();
                }
            }
        }

        private void setEmptyTextShowState(boolean visiable) {
            if (mSwitcherEmptyText != null) {
                mSwitcherEmptyText.setVisibility(visiable ? View.VISIBLE : View.GONE);
            }
            if (mSwitcherListView != null) {
                mSwitcherListView.setVisibility(visiable ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Renders the shared bucket list in the popup. refresh clears and refills that same list
     * object, which is mBucketList itself.
     */
    private static class SwitcherAdapter extends BaseAdapter {
        private List<BucketCarry> mCarries;
        private Context mCtx;
        private ImageWorker mImageWork;
        private Bitmap mDefaultImage;

        public SwitcherAdapter(Context ctx, List<BucketCarry> carries) {
            // A null list falls back to a private empty list.
            if (carries == null) {
                mCarries = new ArrayList<BucketCarry>();
            } else {
                mCarries = carries;
            }
            mCtx = ctx;
            mImageWork = new ImageWorker(ctx);
            // The placeholder bitmap is decoded once per adapter and reused for every row.
            mDefaultImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.default_img);
        }

        public void refresh(List<BucketCarry> data) {
            mCarries.clear();
            mCarries.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCarries.size();
        }

        @Override
        public BucketCarry getItem(int position) {
            return mCarries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a SwitcherHolder is created once per inflated view and read back
            // from its tag on reuse.
            SwitcherHolder holder = null;
            if (convertView == null) {
                holder = new SwitcherHolder();
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_photofolder_list, null);
                holder.bucketName = (TextView) convertView.findViewById(R.id.bucketName);
                holder.bucketSize = (TextView) convertView.findViewById(R.id.bucketSize);
                holder.bucketCover = (ImageView) convertView.findViewById(R.id.bucketCover);
                convertView.setTag(holder);
            } else {
                holder = (SwitcherHolder) convertView.getTag();
            }
            BucketCarry item = getItem(position);
            if (item != null) {
                holder.bucketName.setText(item.bucket_name);
                holder.bucketSize.setText("(" + item.bucket_size + ")");
                // The cover is loaded from its file path at 200 by 200, with the placeholder shown
                // until it is ready.
                mImageWork.loadBitmap(item.coverPath, holder.bucketCover, mDefaultImage, 200, 200);
            }
            return convertView;
        }
    }

    private static class SwitcherHolder {
        ImageView bucketCover;
        TextView bucketName;
        TextView bucketSize;
    }

    /**
     * Refreshes both counters. The preview label gets the count appended only when it is non-zero,
     * and the title's right text formats the count with PH.MAX_PIC_NUM. For example, 3 selected
     * gives the preview label plus " 3" and finish_num filled with 3 and PH.MAX_PIC_NUM. Both
     * branches produce the same text when the count is 0.
     */
    private void updateTexts() {
        String strPreview = getResources().getString(R.string.preview) + " "
                + (mSelectedPics.size() == 0 ? "" : mSelectedPics.size());
        if (mSelectedPics.size() > 0) {
            String strFinish = String.format(getResources().getString(R.string.finish_num), mSelectedPics.size(), PH.MAX_PIC_NUM);
            getTitleBar().setRightText(strFinish);
        } else {
            String strFinish = String.format(getResources().getString(R.string.finish_num), 0, PH.MAX_PIC_NUM);
            getTitleBar().setRightText(strFinish);
        }
        mPreviewButton.setText(strPreview);
    }

    private void setActState(ActState actState) {
        this.mActState = actState;
    }

    private ActState getCurrentActState() {
        return mActState;
    }

    /**
     * BACK_FROM_CAMERA is set by the camera observer and consumed by handleCameraBack; NORMALLY is
     * the default.
     */
    private enum ActState {
        BACK_FROM_CAMERA, NORMALLY
    }

    private void showToast(String message) {
        ToastUtils.show(this, message);
    }
}

/*
 * Full-screen pager that previews photos from one of five sources, picked by an integer type
 * extra: a URL list, database Photo ids, a database album, a device media bucket, or a passed-in
 * SPM list. Each static launch method builds the intent for one type. onCreate binds the views,
 * then setDataWithType dispatches to a loader method that records the page count and selected
 * position, builds a NetPhotoPreviewAdapter and moves the ViewPager to the start page. The bucket
 * type is asynchronous: it starts a CursorLoader, and the adapter is only installed in
 * onLoadFinished. The source data stays in protected fields, and getLoadType exposes the type to
 * subclasses.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Photo;
import android.drametro.core.db.PhotoDao;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.CheckBox;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.album.adapter.NetPhotoPreviewAdapter;
import com.drametro.swift.teacher.biz.album.content.AlbumCursorLoaderFactory;
import com.drametro.swift.teacher.biz.album.model.SPM;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public class NetPhotoPreviewActivity extends HBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "PhotoSelector";
    public static final String INTENT_EXTRA_PHOTO_IDS = "intent_extra_photo_ids";
    public static final String INTENT_EXTRA_URL_LIST = "intent_extra_url_list";
    /**
     * Carries the bucket's name, which is later given to the bucket cursor loader factory,
     * whatever the key string says.
     */
    public static final String INTENT_EXTRA_BUCKET_NAME = "intent_extra_bucket_id";
    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final String INTENT_EXTRA_SMP_LIST = "intent_extra_smp_list";
    public static final String INTENT_EXTRA_POS = "extra_item";
    public static final String INTENT_EXTRA_ALBUM_ID = "intent_extra_album_id";

    // 当前的模式，区分本地和网络
    protected static final int TYPE_FROM_URLS = 1;
    protected static final int TYPE_FROM_PHOTO_IDS = 2;
    protected static final int TYPE_FROM_ALBUM = 3;
    protected static final int TYPE_FROM_BUCKET = 4;
    protected static final int TYPE_FROM_SPM = 5;

    /**
     * The loader id also chooses the query: photos of one named bucket, or all media.
     * onLoadFinished handles both ids the same way.
     */
    public static final int BUCKET_LOADER_ID = 0;
    public static final int ALL_PHOTOS_LOADER_ID = 1;

    /**
     * In bucket mode the passed entries are appended to this initially empty list. In SPM mode the
     * field is replaced by the caller's list itself.
     */
    protected ArrayList<SPM> mBucketSeleledPics = new ArrayList<>();
    protected CheckBox mCheckBox;
    protected NetPhotoPreviewAdapter mAdapter;
    protected Context mContext;
    protected Activity mActivity;
    protected List<String> mUrls;
    protected List<Photo> mPhotos;
    protected String mBucketName;
    protected String mAlbumId;
    protected int mSelectPosition;
    protected TitleBar mTitleBar;

    protected ViewPager mViewPager;

    /**
     * 设置最大页数
     *
     * @param mMaxPageNum 这个是最大页数
     */
    public void setMaxPageNum(int mMaxPageNum) {
        this.mMaxPageNum = mMaxPageNum;
    }

    /**
     * Page count of the current source, set just before each adapter is built. It stays 0 until
     * data arrives, or when the source turns out empty.
     */
    private int mMaxPageNum;
    /**
     * Holds the INTENT_EXTRA_TYPE value. When the extra is missing it stays 0, which matches no
     * TYPE_FROM_* case, so no adapter is ever set and the pager stays empty.
     */
    private int mType = 0 ;

    protected int getMaxPageNum() {
        return mMaxPageNum;
    }

    /**
     * Only valid after onCreate has run initViews; before that mViewPager is null.
     */
    protected int getCurrentPageIndex() {
        return this.mViewPager.getCurrentItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must stay before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mActivity = this;
        this.mContext = this;

        setContentView(R.layout.ac_preview);
        // The order matters: initViews binds the title bar and pager that setViews and setData
        // then use.
        initViews();
        setViews();
        setData();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
    }

    private void setViews() {
        mTitleBar.setBackgroundColor(Color.parseColor("#7f000000"));
    }

    private void setData() {
        Intent intent = getIntent();
        if (intent != null) {
            setDataWithType(intent);
        }
    }

    private void setDataWithType(Intent intent) {
        String album_id = intent.getStringExtra(INTENT_EXTRA_ALBUM_ID);
        // All possible extras are read up front whatever the type, and only the one the type
        // selects is used. Absent extras come back as null.
        final List<String> urls = intent.getStringArrayListExtra(INTENT_EXTRA_URL_LIST);

        // 解析photo_ids
        long[] photo_ids = intent.getLongArrayExtra(INTENT_EXTRA_PHOTO_IDS);

        // 本地--解析bucket
        final String bucket_name = intent.getStringExtra(NetPhotoPreviewActivity.INTENT_EXTRA_BUCKET_NAME);
        final ArrayList<SPM> spms = intent.getParcelableArrayListExtra(INTENT_EXTRA_SMP_LIST);

        // Start page, defaulting to 0. The URL, id and album paths lower it to the last index when
        // it is too large, while the bucket and SPM paths pass it through unchanged.
        int position = intent.getIntExtra(INTENT_EXTRA_POS, 0);
        mType = intent.getIntExtra(INTENT_EXTRA_TYPE, 0);
        switch (mType) {
            case TYPE_FROM_URLS:
                setDataWithArrayUrls(position, urls);
                break;
            case TYPE_FROM_PHOTO_IDS:
                setDataWithPhotoIds(position, photo_ids);
                break;
            case TYPE_FROM_ALBUM:
                setDataWithAlbumId(position, album_id);
                break;

            case TYPE_FROM_BUCKET:
                setDataWithBucketName(position, bucket_name, spms);
                break;
            case TYPE_FROM_SPM:
                setDataWithSPM(position, spms);
                break;
        }
    }

    /**
     * Example: ids {30, 10, 20} with position 5 clamps to 2, so selectedId is 20. If the query
     * returns rows ordered 10, 20, 30, id 20 is found at index 1 and page 1 opens. mMaxPageNum
     * counts the requested ids, because it is set before the query runs.
     */
    private void setDataWithPhotoIds(int position, long[] photo_ids) {
        if (photo_ids == null || photo_ids.length == 0) {
            return;
        }

        setMaxPageNum(photo_ids.length);
        if (position >= photo_ids.length)
            position = photo_ids.length - 1;
        mSelectPosition = position;

        // Builds one id-equality condition per requested id, and the DBManager helper combines
        // them with OR into a single query.
        WhereCondition[] conditions = new WhereCondition[photo_ids.length];
        for (int i = 0; i < photo_ids.length; i++) {
            conditions[i] = PhotoDao.Properties.Id.eq(photo_ids[i]);
        }

        List<Photo> photos = DBManager.queryWithWhereOr(AppCtx.getInstance().getBaseDaoSession(), Photo.class, conditions);
        // The query returns rows in its own order, so the chosen id is looked up in the result.
        Long selectedId = photo_ids[position];
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                if (selectedId.equals(photos.get(i).getId())) {
                    position = i;
                    mSelectPosition = i;
                    break;
                }
            }
        }
        // A null or empty result returns before any adapter is set, leaving mPhotos as it was and
        // the pager blank.
        if (!CheckUtils.isEmptyList(photos)) {
            mPhotos = photos;
        } else {
            return;
        }

        mAdapter = new NetPhotoPreviewAdapter(mContext, photos);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Shows a caller-supplied URL list. mUrls keeps a reference to the list, and the adapter gets
     * an array copy through its String[] constructor.
     */
    private void setDataWithArrayUrls(int position, List<String> urls) {

        if (CheckUtils.isEmptyList(urls))
            return;

        this.mUrls = urls;

        setMaxPageNum(urls.size());
        if (position >= urls.size())
            position = urls.size() - 1;
        mSelectPosition = position;

        String[] data = new String[urls.size()];
        urls.toArray(data);
        mAdapter = new NetPhotoPreviewAdapter(this.mContext, data);
        this.mViewPager.setAdapter(mAdapter);
        this.mViewPager.setCurrentItem(position);
    }

    /**
     * Loads the single AlbumItem whose Album_id matches and pages through its photos. mAlbumId is
     * stored even when no album or no photos are found, in which case nothing is shown.
     */
    private void setDataWithAlbumId(int position, String album_id) {
        if (StringUtils.isEmpty(album_id)) {
            return;
        }
        mAlbumId = album_id;

        DaoSession mSession = AppCtx.getInstance().getBaseDaoSession();
        AlbumItem ai = mSession.queryBuilder(AlbumItem.class)
                .where(AlbumItemDao.Properties.Album_id.eq(album_id))
                .unique();
        if (ai != null) {
            List<Photo> photos = ai.getPhotos();
            if (!CheckUtils.isEmptyList(photos)) {
                setMaxPageNum(photos.size());
                if (position >= photos.size())
                    position = photos.size() - 1;
                mSelectPosition = position;

                mAdapter = new NetPhotoPreviewAdapter(mContext, photos);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Records the position and bucket name now and defers paging to the loader callbacks, since
     * the photos come from a media query. An empty bucket name selects the all-photos loader.
     */
    private void setDataWithBucketName(int position, String bucket_name, ArrayList<SPM> selectedPics) {
        mSelectPosition = position;
        mBucketName = bucket_name;
        if (!CheckUtils.isEmptyList(selectedPics))
            mBucketSeleledPics.addAll(selectedPics);
        // initLoader with null arguments: onCreateLoader reads the bucket name from mBucketName,
        // so that field must be set before this call.
        this.getSupportLoaderManager().initLoader(StringUtils.isEmpty(mBucketName) ? ALL_PHOTOS_LOADER_ID : BUCKET_LOADER_ID, null, this);
    }

    /**
     * mSelectPosition is set before the empty check. The list becomes both the adapter data and
     * mBucketSeleledPics, and the position is used without clamping.
     */
    private void setDataWithSPM(int position, ArrayList<SPM> selectedPics) {
        mSelectPosition = position;
        if (CheckUtils.isEmptyList(selectedPics))
            return;
        setMaxPageNum(selectedPics.size());
        this.mBucketSeleledPics = selectedPics;
        mAdapter = new NetPhotoPreviewAdapter(mContext, selectedPics);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
    }

    /**
     * Opens the album type for album_id at the given page. When CheckUtils.isNull rejects the id,
     * it only logs the caller's class and returns.
     */
    public static void launchActivity(Activity act, String album_id, int position) {
        if (CheckUtils.isNull(album_id)) {
            LogUtils.e(TAG, "launchForLesson my Activity "
                    + NetPhotoPreviewActivity.class
                    + "with invaild params this is the class:"
                    + act.getClass());
            return;
        }

        LogUtils.i(TAG, "lauch activity act:" + act.getClass());
        Intent intent = new Intent(act, NetPhotoPreviewActivity.class);
        intent.putExtra(INTENT_EXTRA_ALBUM_ID, album_id);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_FROM_ALBUM);
        intent.putExtra(INTENT_EXTRA_POS, position);
        act.startActivity(intent);
    }

    /**
     * Opens the Photo-id type. A null or empty array is logged and ignored, so setDataWithPhotoIds
     * never receives one from this entry point.
     */
    public static void launchActivity(Activity act, long[] photo_ids, int position) {
        if (photo_ids == null || photo_ids.length == 0) {
            LogUtils.e(TAG, "launchForLesson my Activity "
                    + NetPhotoPreviewActivity.class
                    + "with invaild params this is the class:"
                    + act.getClass());
            return;
        }

        LogUtils.i(TAG, "lauch activity act:" + act.getClass());
        Intent intent = new Intent(act, NetPhotoPreviewActivity.class);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_FROM_PHOTO_IDS);
        intent.putExtra(INTENT_EXTRA_PHOTO_IDS, photo_ids);
        intent.putExtra(INTENT_EXTRA_POS, position);
        act.startActivity(intent);
    }

    /**
     * Opens the URL type. An empty list is logged and nothing starts.
     */
    public static void launchActivity(Activity act, ArrayList<String> urls, int position) {
        if (CheckUtils.isEmptyList(urls)) {
            LogUtils.e(TAG, "launchForLesson my Activity "
                    + NetPhotoPreviewActivity.class
                    + "with invaild params this is the class:"
                    + act.getClass());
            return;
        }

        LogUtils.i(TAG, "lauch activity act:" + act.getClass());
        Intent intent = new Intent(act, NetPhotoPreviewActivity.class);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_FROM_URLS);
        intent.putStringArrayListExtra(INTENT_EXTRA_URL_LIST, urls);
        intent.putExtra(INTENT_EXTRA_POS, position);
        act.startActivity(intent);
    }

    /**
     * launch for bucket type
     *
     * @param requestNumber 传入requestNumber表示使用startActivityForResult
     */
    public static void launchForBuckets(Activity act, Class<? extends Activity> clazz, ArrayList<SPM> bucket_selected_list, String bucket_name, String type, int position, Integer requestNumber) {
        // clazz lets another activity class receive the same extras, with null meaning this class.
        // A requestNumber that is null, zero or negative starts the activity without waiting for a
        // result.
        if (CheckUtils.isNull(act, bucket_selected_list))
            return;
        Intent intent = new Intent(act, null == clazz ? NetPhotoPreviewActivity.class : clazz);
        intent.putExtra(INTENT_EXTRA_POS, position);
        intent.putExtra(INTENT_EXTRA_BUCKET_NAME, bucket_name);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_FROM_BUCKET);
        intent.putExtra("intent_extra_desc", type);
        intent.putParcelableArrayListExtra(INTENT_EXTRA_SMP_LIST, bucket_selected_list);
        if (requestNumber != null && requestNumber > 0)
            act.startActivityForResult(intent, requestNumber);
        else
            act.startActivity(intent);
    }

    /**
     * Same contract as launchForBuckets, but for the SPM type, with no bucket name.
     */
    public static void luanchForSPM(Activity act, Class<? extends Activity> clazz, ArrayList<SPM> bucket_selected_list, int position, Integer requestNumber) {
        if (CheckUtils.isNull(act, bucket_selected_list))
            return;
        Intent intent = new Intent(act, null == clazz ? NetPhotoPreviewActivity.class : clazz);
        intent.putExtra(INTENT_EXTRA_POS, position);
        intent.putExtra(INTENT_EXTRA_TYPE, TYPE_FROM_SPM);
        intent.putParcelableArrayListExtra(INTENT_EXTRA_SMP_LIST, bucket_selected_list);
        if (requestNumber != null && requestNumber > 0)
            act.startActivityForResult(intent, requestNumber);
        else
            act.startActivity(intent);
    }
//    END OF LAUNCH ACTIVITY

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

        // Unknown ids fall through to return null. setDataWithBucketName only ever requests the
        // two ids above.
        CursorLoader loader = null;
        switch (loaderId) {
            case BUCKET_LOADER_ID:
                loader = AlbumCursorLoaderFactory.generateBucketCursorLoaderByName(this, mBucketName);
                break;
            case ALL_PHOTOS_LOADER_ID:
                loader = AlbumCursorLoaderFactory.generateAllMeidaCursorLoader(this);
                break;
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // A null cursor is ignored, which leaves the pager without an adapter.
        if (CheckUtils.isNull(cursorLoader, cursor))
            return;

        int loaderId = cursorLoader.getId();
        switch (loaderId) {
            case BUCKET_LOADER_ID:
            case ALL_PHOTOS_LOADER_ID:
                // The page count is the cursor's row count, and the adapter pages over the cursor
                // directly. The position saved in setDataWithBucketName is applied here with no
                // clamping.
                setMaxPageNum(cursor.getCount());
                mAdapter = new NetPhotoPreviewAdapter(mContext, cursor);
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(mSelectPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * Returns the TYPE_FROM_* value the activity was opened with, or 0 before setData runs or when
     * the extra was absent.
     */
    protected int getLoadType() {
        return mType;
    }
}

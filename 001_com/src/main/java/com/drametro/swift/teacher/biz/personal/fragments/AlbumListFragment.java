/*
 * Builds a list of photo albums from MediaStore images using support-library cursor loaders.
 * doCreate starts two loaders. The all-media loader produces a home entry: its cover is the first
 * row and its count is the total number of rows, and it is pushed to the front of the list. The
 * bucket loader registers each bucket id in mCommonBucketLoaderIDs and starts one more loader per
 * bucket, using the bucket id as the loader id and passing the bucket name in a bundle. Each
 * finished per-bucket load inserts one entry in registration order and then refreshes the adapter.
 */
package com.drametro.swift.teacher.biz.personal.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.content.AlbumCursorLoaderFactory;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;
import com.drametro.swift.teacher.biz.personal.holders.AlbumListHolder;
import com.drametro.swift.teacher.biz.personal.model.AlbumListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AlbumListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Bundle keys that carry a bucket's name and id to the per-bucket loader created in
     * onCreateLoader.
     */
    public static final String KEY_LOADER_BUNDLE_BUCKET_NAME = "key_loader_bundle_bucket_name";
    public static final String KEY_LOADER_BUNDLE_BUCKET_ID = "key_loader_bundle_bucket_id";
    private static final String KEY_SAVED_INSTANCE_CAMERA_URI = "key_saved_instance_camera_uri";
    /**
     * Fixed loader ids for the two initial loaders; onCreateLoader and onLoadFinished switch on
     * them.
     */
    private static final  int LOADER_INDEX_IMAGE_BUCKETS= 0;
    private static final  int LOADER_INDEX_IMAGE_MEDIA_ALL = 1;
    /**
     * Rows handed to the adapter; every element is cast to AlbumListModel in addBucketCarray.
     */
    private List<I_MultiTypesItem> mListData = new ArrayList<I_MultiTypesItem>();
    /**
     * Bucket ids in the order the bucket cursor first returned them. They double as loader ids,
     * and their positions decide where each album row sits in mListData.
     */
    private Vector<Integer> mCommonBucketLoaderIDs =
            new Vector<Integer> ();
    @Override
    protected void doCreate() {
        super.doCreate();
        getActivity().getSupportLoaderManager().initLoader(LOADER_INDEX_IMAGE_BUCKETS, null, this);
        getActivity().getSupportLoaderManager().initLoader(LOADER_INDEX_IMAGE_MEDIA_ALL, null, this);
    }

    @Override
    protected void onRefresh(I_MultiTypesItem item, int updateType) {

    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem item, int currentVisibleIndex) {

    }
    /**
     * Priority items go to index 0; any other item goes before the first non-home row whose bucket
     * comes later in mCommonBucketLoaderIDs, or at the end if there is none. Example: ids [7,3,9]
     * and list [home,7,9]; adding 3 (position 1) skips home, passes 7 (position 0), stops at 9
     * (position 2), giving [home,7,3,9].
     */
    public synchronized void addBucketCarray(AlbumListModel carry,boolean isPriority){
        if(carry==null){
            return;
        }
        if(isPriority){
            mListData.add(0, carry);
            return;
        }
        Integer bucket_id = carry.bucket_id;
        if(bucket_id==null){
            return ;
        }
        // An id that was never registered gives -1, so the entry lands before the first non-home
        // row with a registered id.
        int index= mCommonBucketLoaderIDs.indexOf(bucket_id);
        int indexRecord=-1;
        for (int i=0; i<mListData.size(); i++){
            AlbumListModel c = (AlbumListModel)mListData.get(i);
            if(c==null){
                continue;
            }
            // The home row is passed over so that it keeps its place at the front.
            if(c.isHomeBucket()){
            }else{
                int rowBucketIndex= mCommonBucketLoaderIDs.indexOf(c.bucket_id);
                if(index<rowBucketIndex){
                    indexRecord=i;
                    break;
                }
            }
        }
        if(indexRecord==-1){
            mListData.add(carry);
        }else{
            mListData.add(indexRecord,carry);
        }
    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity activity, int viewType) {
        // Only the album-list view type gets a holder; any other type returns null.
        if(MessageTypeEnum.MINEINFO_ALBUM_LIST.ordinal()==viewType){
            return new AlbumListHolder();
        }
        return null;
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader cursorLoader=null;
        switch(i) {

            case LOADER_INDEX_IMAGE_BUCKETS:
                cursorLoader=AlbumCursorLoaderFactory.generateAllBucketsCursorLoader(getActivity());
                break;
            case LOADER_INDEX_IMAGE_MEDIA_ALL:
                cursorLoader=AlbumCursorLoaderFactory.generateAllMeidaCursorLoader(getActivity());
                break;
            default:
                // Per-bucket loaders are created only for registered ids that come with a bundle;
                // otherwise null is returned.
                if(mCommonBucketLoaderIDs.contains(i) && bundle!=null) {
                    cursorLoader=AlbumCursorLoaderFactory.generateBucketCursorLoaderByName(getActivity(), bundle.getString(KEY_LOADER_BUNDLE_BUCKET_NAME));
                }
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if(CheckUtils.isNull(cursorLoader)){
            return ;
        }
        // The loader id selects the handler: 0 and 1 are the fixed loaders, and any other id is a
        // bucket id.
        int id= cursorLoader.getId();
        switch(id){
            case LOADER_INDEX_IMAGE_BUCKETS:
                loadCommonBucketsCursor(cursor);
                break;
            case LOADER_INDEX_IMAGE_MEDIA_ALL:
                setDefaultAllPhotoBucketData(cursor);
                break;
            default:
                if(mCommonBucketLoaderIDs.contains(cursorLoader.getId())) {
                    setCommonBucketsData(cursor);
                }
                // Only per-bucket results refresh the adapter, so the home entry becomes visible
                // on the next bucket load.
                refreshAdapter(mListData,true);
                break;
        }
    }

    private void setDefaultAllPhotoBucketData(Cursor cursor) {
        if(CheckUtils.isNull(cursor)) {
            return;
        }
        // An empty media cursor adds no home row. Otherwise the cover is the first row's DATA path
        // and the count is cursor.getCount().
        if (cursor.getCount()>0) {
            String bucket_name = getString(R.string.string_album_bucket_home_label_text);
            cursor.moveToFirst();
            String coverPath =cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            addBucketCarray(AlbumListModel.buildHomeBucket(bucket_name, coverPath, cursor.getCount()),true);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    private void setCommonBucketsData(Cursor c) {
        // An empty bucket cursor adds nothing. Otherwise the first row supplies the cover, name
        // and id, and the row count becomes the album size.
        if(c==null || c.getCount()==0){
            return;
        }
        c.moveToFirst();
        String coverPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
        String bucket_name = c.getString(c.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        int bucket_id = c.getInt(c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        addBucketCarray(AlbumListModel.buildBucket(bucket_id, bucket_name, coverPath, c.getCount()),false);
    }

    private void loadCommonBucketsCursor(Cursor cursor) {
        if(CheckUtils.isNull(cursor)) {
            return;
        }
        // Rewinding to -1 makes the loop visit every row even if the cursor was read before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ContentResolver cr = getActivity().getContentResolver();
            // The resolver is only checked here; a null resolver ends the scan early.
            if(cr==null){
                break;
            }
            int bucket_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String bucket_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Bundle bundle = new Bundle();
            bundle.putString(KEY_LOADER_BUNDLE_BUCKET_NAME, bucket_name);
            bundle.putInt(KEY_LOADER_BUNDLE_BUCKET_ID, bucket_id);
            // Avoids registering the same id twice, so the row order stays tied to first
            // appearance.
            if (!mCommonBucketLoaderIDs.contains(bucket_id))
                mCommonBucketLoaderIDs.add(bucket_id);
            // LoaderManager reuses an existing loader with the same id instead of creating a new
            // one.
            getActivity().getSupportLoaderManager().initLoader(bucket_id, bundle, this);
        }
    }
    

}

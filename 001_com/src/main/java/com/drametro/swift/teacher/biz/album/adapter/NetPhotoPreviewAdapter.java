/*
 * Supplies one zoomable image page per photo to a ViewPager from one of three sources chosen by
 * the constructor: a gallery cursor, a list of SPM items, or an array of paths and URLs. fType is
 * fixed at construction and every later method branches on it, so getCount, instantiateItem and
 * getCurrentSPM all read the same backing store. In cursor mode, creating a page also records an
 * SPM for that position, which getCurrentSPM later returns.
 */
package com.drametro.swift.teacher.biz.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.content.ImageWorker;
import android.drametro.core.db.Photo;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.biz.album.utils.NetGestureImageView;
import com.drametro.swift.teacher.biz.setting.tools.ImageTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetPhotoPreviewAdapter extends PagerAdapter {

    private static final String TAG = "NetPhotoPreviewAdapter";
    private Context mContext;
    private Cursor mCursor;
    private String[] mPhotoUrls;
    /**
     * Keyed by page index. It is filled up front in SPM mode and lazily, page by page, in cursor
     * mode.
     */
    private SparseArray<SPM> mSPMs = new SparseArray<>();
    private ImageWorker mImageWorker;
    private ImageTools tools = new ImageTools();
    public enum Type{SPM,BUCKET,NORMAL}
    private final Type fType;

    public NetPhotoPreviewAdapter(Context context, Cursor cursor) {
        fType = Type.BUCKET;
        mContext = context;
        mCursor = cursor;
        mImageWorker = new ImageWorker(context);
    }

    public NetPhotoPreviewAdapter(Context ctx, ArrayList<SPM> spMs) {
        mContext = ctx;
        fType = Type.SPM;
        // Stores each item under its list index, so index i of spMs becomes page i; a null or
        // empty list leaves zero pages.
        if(!CheckUtils.isEmptyList(spMs)){
            for(int i=0;i<spMs.size();i++){
                mSPMs.put(i, spMs.get(i));
            }
        }

        mImageWorker = new ImageWorker(ctx);
    }

    public NetPhotoPreviewAdapter(Context context, List<Photo> photoList) {
        mContext = context;
        fType = Type.NORMAL;

        if(photoList!=null){
            mPhotoUrls = new String[photoList.size()];
            for (int i=0;i<photoList.size();i++){
                Photo p = photoList.get(i);
                // Prefers an existing local file over the remote URL; a photo whose local_path is
                // null or missing on disk falls back to getUrl.
                if(localPathUsable(p.getLocal_path())){
                    mPhotoUrls[i] = p.getLocal_path();
                }else{
                    mPhotoUrls[i] = p.getUrl();
                }
            }
        }
        mImageWorker = new ImageWorker(context);
    }

    public NetPhotoPreviewAdapter(Context context, String[] photoUrls) {
        mContext = context;
        fType = Type.NORMAL;
        mPhotoUrls = photoUrls;
        mImageWorker = new ImageWorker(context);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        NetGestureImageView imageView = new NetGestureImageView(mContext);

        // Screen width and height are the target size passed when decoding a local file.
        int w = imageView.getResources().getDisplayMetrics().widthPixels;
        int h = imageView.getResources().getDisplayMetrics().heightPixels;
        if (isBucketType()){
            mCursor.moveToPosition(position);

            String photoPath = mCursor.getString(mCursor.getColumnIndex("_data"));
            long photoTime = mCursor.getLong(mCursor.getColumnIndex("date_added"));
            // Records the row as an SPM so getCurrentSPM can return it once this page has been
            // created.
            mSPMs.put(position, new SPM(photoPath, photoTime, position));

            imageView.setImageBitmap(photoPath,w,h);
        }else if(isSPMType()){
            SPM spm = mSPMs.get(position);
            if(spm!=null){
                imageView.setImageBitmap(spm.getPath(),w,h);
            }
        }else if(isNormalType()){
            String url = getUrlByPosition(position);
            // Anything beginning with "http" is loaded from the network; every other string is
            // decoded as a file path.
            if(url.startsWith("http")){
                imageView.setImageUrl(url);
            }else{
                imageView.setImageBitmap(url, w, h);
            }
        }

        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public int getCount() {
        int count = 0;
        // For a BUCKET adapter whose cursor is null this test is false, and the last branch
        // returns 0 because mPhotoUrls is unset in that mode.
        if (isBucketType()){
            count = mCursor.getCount();
        }else if(isSPMType()){
            count = mSPMs.size();
        }else{
            count = mPhotoUrls==null?0:mPhotoUrls.length;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private boolean isSPMType(){
        return fType== Type.SPM;
    }

    private boolean isBucketType(){
        // Requires a cursor, so a BUCKET adapter built with null matches none of the type branches
        // in instantiateItem.
        return fType== Type.BUCKET && mCursor !=null;
    }

    private boolean isNormalType(){
        return fType== Type.NORMAL;
    }

    private boolean localPathUsable(String local_path) {
        if(local_path==null){
            return false;
        }
        File file = new File(local_path);
        return file.exists();
    }

    private String getUrlByPosition(int position){
        String url = "";
        // Positions past the end yield an empty string instead of throwing.
        if(position<mPhotoUrls.length){
            url = mPhotoUrls[position];
        }
        return  url;
    }

    public SPM getCurrentSPM(int currentItem) {
        // Returns null for an index with no entry, which in cursor mode includes any page not yet
        // instantiated.
        return mSPMs.get(currentItem);
    }
}

/*
 * Shows a paged preview of published photos and overlays a page counter and a per-photo claimer
 * count on top of the inherited pager screen. launch packs the photo ids into the Intent. onCreate
 * wires the back button and then builds the overlay. Each page change re-reads the current Photo
 * from the database session and redraws both labels. mCurrentItem and mStoredNum are the shared
 * state that getStoreNumFromDB fills and changeText reads.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.db.Photo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;

public class PublishedPhotoPreviewActivity extends NetPhotoPreviewActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG="PhotoSelector";
    private LayoutInflater mLayoutInflater;
    private TextView mItemInfoTextView;
    private TextView mStorePeopleNumTextView;
    private int mCurrentItem;
    private int mStoredNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        reInitView();

    }

    private void reInitView() {
        // Registering this activity makes onPageSelected reload the count whenever the user swipes
        // to another photo.
        mViewPager.setOnPageChangeListener(this);

        mLayoutInflater = mActivity.getLayoutInflater();

        View vItemView = mLayoutInflater.inflate(R.layout.item_netphoto_preview,null);
        mItemInfoTextView = (TextView) vItemView.findViewById(R.id.item_info_text);
        mStorePeopleNumTextView = (TextView)vItemView.findViewById(R.id.store_people_num);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks the inflated layout over the existing content with full-size
        // params instead of replacing it, so the pager stays underneath.
        mActivity.addContentView(vItemView,layoutParams);
        // Loads the labels for the page the preview opens on.
        getStoreNumFromDB(mSelectPosition);
    }

    private void getStoreNumFromDB(int position) {
        Photo p = mPhotos.get(position);
//        获取最新的保存数量
        AppCtx.getInstance().getBaseDaoSession().refresh(p);
        // When seprate returns null, the count falls back to the stored claimer number passed
        // through BDTUtils.makeSafe; otherwise it is the number of separated ids, so three ids
        // give 3. mCurrentItem is set before changeText because the counter text is built from it.
        String[] strings = DBStringArrayGenerSeprator.seprate(p.getClaimer_ids());
        mCurrentItem = position;
        mStoredNum = strings==null?BDTUtils.makeSafe(p.getClaimer_num()):strings.length;
        changeText();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skips the lookup when the photo list is empty, so mPhotos.get is never reached.
        if(CheckUtils.isEmptyList(mPhotos)){
            return ;
        }
        getStoreNumFromDB(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void changeText() {
        // Positions are zero-based, so page index 0 of 5 shows "1/5".
        mItemInfoTextView.setText((mCurrentItem+1)+"/"+getMaxPageNum());
        if(mStoredNum==0){
            mStorePeopleNumTextView.setText(getString(R.string.store_people_num,mStoredNum));
        }else{
            mStorePeopleNumTextView.setText(getString(R.string.store_people_num,mStoredNum));
        }
    }


    public static void launch(Activity from, long[] photo_ids, int pos){
        // A null or empty id array only logs an error and starts nothing.
        if(photo_ids==null ||photo_ids.length==0){
            LogUtils.e(TAG, "launchForLesson my Activity " + PublishedPhotoPreviewActivity.class + "with invaild params this is the class:" + from.getClass());
            return ;
        }
        LogUtils.i(TAG, "lauch activity from:" + from.getClass());
        Intent intent = new Intent(from,PublishedPhotoPreviewActivity.class);
        // Passes the id source type, the ids and the start position under fixed string keys, which
        // the receiving side must read with the same names.
        intent.putExtra("intent_extra_type",TYPE_FROM_PHOTO_IDS);
        intent.putExtra("intent_extra_photo_ids",photo_ids);
        intent.putExtra("extra_item",pos);
        from.startActivity(intent);
    }
}

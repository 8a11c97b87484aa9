/*
 * Preview screen built on NetPhotoPreviewActivity that lets the user page through photos and tick
 * or untick each one with a checkbox. The title shows the current page over the total, and the
 * right button shows how many photos are selected against PH.MAX_PIC_NUM. The inherited
 * mBucketSeleledPics holds the selection and is returned with the class ids and the original
 * description through PH: the right button gives a done result, while the left button and back
 * give a canceled one.
 */
package com.drametro.swift.teacher.biz.album.activity;

import android.app.Activity;
import android.database.Cursor;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.content.ViewOprator;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;

import java.util.ArrayList;

public class PublishPreviewActivity extends NetPhotoPreviewActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

    //存放选择的班级
    private ArrayList<String> mSelectedClasses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentExtra();
        resetViews();
    }

    /**
     * 获取从PublishActivity传递过来的班级
     */
    private void getIntentExtra() {
        // The classes are only carried through so they can be handed back on exit.
        mSelectedClasses = PH.getSelectedClassesFromIntent(getIntent());
    }

    /**
     * 设置选择框默认可见，左右按钮默认显示，而且设置checkbox的监听器
     */
    private void resetViews() {
        mCheckBox.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setLeftIconFontText(R.string.string_icon_font_title_bar_left_back);
        mTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCancelResult();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithComfirmResult();
            }
        });
        // Only when the screen was loaded from an SPM list are the checkbox and the page listener
        // set here; cursor loads do the same in onLoadFinished.
        if (isSPMType()) {
            ViewOprator.safeChecked(mCheckBox, true, this);
            updateTitleBarText();
            mViewPager.setOnPageChangeListener(this);
        }
    }

    private void finishWithCancelResult() {
        // The description is passed back unchanged from the launch intent.
        PH.finishWithCanceledResult(this, mSelectedClasses, mBucketSeleledPics, PH.getIntentExtraDesc(getIntent()));
    }

    private void finishWithComfirmResult() {
        PH.finishWithDoneResult(this, mSelectedClasses, mBucketSeleledPics, PH.getIntentExtraDesc(getIntent()));
    }

    private boolean isSPMType() {
        return getLoadType() == TYPE_FROM_SPM;
    }

    //按下返回键，相当于按下cancel键
    @Override
    public void onBackPressed() {
        finishWithCancelResult();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void updateTitleBarText() {
        int pageCount = getMaxPageNum();
        // A null selection counts as zero selected.
        int finish = (mBucketSeleledPics != null) ? mBucketSeleledPics.size() : 0;
        String rightTextFormat = getResources().getString(R.string.finish_num);
        String rightText = String.format(rightTextFormat, finish, PH.MAX_PIC_NUM);

        // The page index is zero-based, so index 0 of 5 pages shows "1/5".
        String titlText = getCurrentPageIndex() + 1 + "/" + pageCount;
        mTitleBar.setTitleText(titlText);
        mTitleBar.setRightText(rightText);
    }


    @Override
    public void onPageSelected(int position) {
        LogUtils.i("PhotoSelector", "onPageSelected: " + position);
        if (mAdapter != null) {
            // Keeps the checkbox in step with whether the photo on the new page is in the
            // selection.
            SPM spm = mAdapter.getCurrentSPM(position);
            safeChecked(spm);
            updateTitleBarText();
        }
    }

    private void safeChecked(SPM spm) {
        ViewOprator.safeChecked(mCheckBox, mBucketSeleledPics.contains(spm), this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When PH.maxChecking reports the limit reached, the tick is undone instead of adding the
        // photo.
        if (isChecked && PH.maxChecking(this, mBucketSeleledPics.size())) {
            mCheckBox.setChecked(false);
        } else {
            SPM spm = mAdapter.getCurrentSPM(getCurrentPageIndex());
            // addInOrder is used for inserts; unticking removes the photo from the list.
            if (isChecked) SPM.addInOrder(mBucketSeleledPics, spm);
            else mBucketSeleledPics.remove(spm);
            updateTitleBarText();
        }
    }

    public static void launchBucketsForResult(Activity act, ArrayList<SPM> bucket_selected_list, String bucket_name, String desc, int item, int requestNumber) {
        launchForBuckets(act, PublishPreviewActivity.class, bucket_selected_list, bucket_name, desc, item, requestNumber);
    }

    public static void launchSPMForResult(Activity act, ArrayList<SPM> bucket_selected_list, Integer requestNumber) {
        luanchForSPM(act, PublishPreviewActivity.class, bucket_selected_list, 0, requestNumber);
    }

    /**
     * The overload without a position opens at the first photo.
     */
    public static void launchSPMForResult(Activity act, ArrayList<SPM> bucket_selected_list, int position, Integer requestNumber) {
        luanchForSPM(act, PublishPreviewActivity.class, bucket_selected_list, position, requestNumber);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Builds an SPM from the cursor row at the selected position, then sets the checkbox from
        // whether the selection contains it.
        if (cursor != null && mSelectPosition >= 0) {
            cursor.moveToPosition(mSelectPosition);
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
            SPM spm = new SPM(data, date, mSelectPosition);
            safeChecked(spm);
        }
        // The title and page listener are set after the parent has handled the cursor.
        super.onLoadFinished(cursorLoader, cursor);
        updateTitleBarText();
        mViewPager.setOnPageChangeListener(this);
    }
}

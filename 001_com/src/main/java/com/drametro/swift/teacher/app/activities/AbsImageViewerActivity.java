/*
 * Shows a list of items as swipeable full-screen image pages, with an "n/total" counter and a back
 * button. Subclasses turn the launching Intent's extras into the item list, fill each page view,
 * and hear about each page change; launchActivity packs the start index into the Intent. onCreate
 * reads the data first and finishes with a toast when the list is empty. Otherwise it builds the
 * views, attaches a recycling pager adapter, lets subclasses add overlays and shows the start
 * page. mSelection holds the last page shown, and the counter's total reads mMaxPageNum, which
 * starts as the item count.
 */
package com.drametro.swift.teacher.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.utils.NetGestureImageView;

import java.util.LinkedList;
import java.util.List;

public abstract class AbsImageViewerActivity<T> extends HBlockingRequestActivity implements ViewPager.OnPageChangeListener {

    public static final String TAG = "FlowPhotoActivity#";

    protected static final String INTENT_KEY_SELECTION = "INTENT_KEY_SELECTION";

    protected Activity mActivity;
    protected Context mContext;

    protected ViewPager mViewPager;

    protected TextView mTextPageNum;

    /**
     * Index of the page last shown: read from the Intent, clamped into range, then updated on each
     * page change.
     */
    protected int mSelection;

    /**
     * Total shown in the counter. It starts as the number of items and can be replaced through
     * setMaxPageNum.
     */
    protected int mMaxPageNum;

    private List<T> mData;

    protected TextView mImageBackBtn;

    /**
     * Runs once after the pager is set up, with the floating layout that sits over the pager. It
     * does nothing by default.
     */
    protected void onInitializeOverlays(RelativeLayout container) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_image_viewer);
        // Must run before setViews, since the adapter is built from mData. With no items it has
        // finished the screen, and nothing more is set up.
        initDataFromIntent();
        if (isFinishing()) {
            return;
        }
        initViews();
        setViews();
        onInitializeOverlays((RelativeLayout)findViewById(R.id.layout_floating));
        firstTimeBaseUiRefresh();
    }

    /**
     * 第一次ui显示数据刷新(不获取后台数据)
     */
    private void firstTimeBaseUiRefresh() {
        // At index 0 the counter and onPageChanged are driven here directly. For any other start
        // index they are left to onPageSelected once setCurrentItem moves the pager.
        if( mSelection == 0 )
        {
            updateCurrentPageNum(mSelection);
            onPageChanged(mSelection);
        }
        else
        {
            mViewPager.setCurrentItem(mSelection);
        }
    }



    protected static void launchActivity(Activity act, Class<? extends Activity> destination,
                                         int selection, Bundle bundle)
    {
        if(act != null && destination != null)
        {
            Intent intent = new Intent(act, destination);
            intent.putExtra(INTENT_KEY_SELECTION, selection);
            // The caller's bundle is merged after the selection, so a bundle holding the same key
            // would replace it.
            intent.putExtras(bundle);
            act.startActivity(intent);
        }
    }

    /**
     * Called for each page being created, possibly with a view reused from an earlier page. It
     * must therefore set every part of the view it relies on.
     */
    protected abstract void onInstantiateItem(ViewGroup container, NetGestureImageView convertView, T itemObj, int position);

    protected abstract List<T> onGenerateDataFromIntentExtras(Bundle bundle);

    protected abstract void onPageChanged(int index);

    protected void initDataFromIntent() {
        mData = onGenerateDataFromIntentExtras(getIntent().getExtras());

        if(CheckUtils.isEmptyList(mData))
        {
            ToastUtils.show(this, "很抱歉，出错了！");
            finish();
        }
        else
        {
            mMaxPageNum = mData.size();
            mSelection = getIntent().getIntExtra(INTENT_KEY_SELECTION, 0);
            // An out-of-range start falls back to the first page: with 5 items, either 7 or -1
            // becomes 0.
            mSelection = mSelection < mData.size() && mSelection >= 0 ? mSelection : 0;
        }
    }

    private void initViews() {
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mTextPageNum = (TextView)findViewById(R.id.pageNumText);
        mImageBackBtn = (TextView)findViewById(R.id.image_viewer_back);
        mImageBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves with RESULT_CANCELED for a caller that started this screen for a
                // result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void setViews() {
        ImageViewerPager mViewerPager = new ImageViewerPager(mData);
        mViewPager.setAdapter(mViewerPager);
        mViewPager.setOnPageChangeListener(this);
    }

    public void setMaxPageNum(int maxPageNum) {
        mMaxPageNum = maxPageNum;
    }

    protected int getMaxPageNum() {
        return mMaxPageNum;
    }

    protected int getCurrentPageIndex() {
        return mViewPager.getCurrentItem();
    }

    protected void showToast(String message) {
        ToastUtils.show(this, message);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        updateCurrentPageNum(position);
        onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private void updateCurrentPageNum(int position) {
        mSelection = position;
        // Pages are shown 1-based, so position 2 of 5 items reads "3/5".
        mTextPageNum.setText((position + 1) + "/" + mMaxPageNum);
    }

    private class ImageViewerPager extends PagerAdapter {

        /**
         * Views removed by destroyItem wait here and are taken first by instantiateItem. Only a
         * few page views exist at once, however long the list is.
         */
        private LinkedList<NetGestureImageView> mScrapViews = new LinkedList<NetGestureImageView>();

        private List<T> mItems;

        public ImageViewerPager(List<T> photos) {
            this.mItems = photos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // poll returns null when no view is pooled, and only then is a new view made.
            NetGestureImageView convertView = mScrapViews.poll();
            if(convertView == null)
            {
                convertView = new NetGestureImageView(mActivity);
            }
            T itemObj = mItems.get(position);
            onInstantiateItem(container, convertView, itemObj, position);

            container.addView(convertView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object != null)
            {
                mScrapViews.offer((NetGestureImageView)object);
                container.removeView((View)object);
            }
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the page object, so identity is the
            // match.
            return view == obj;
        }

    }
}

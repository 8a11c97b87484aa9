/*
 * Shows a list of image URIs as pages of a ViewPager and keeps a "current/total" label in a
 * TextView. When nextImage or lastImage moves the page, it also broadcasts the 1-based page
 * number. start loads a new list and returns to the first page. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds every page after notifyDataSetChanged, so no page from the
 * previous list stays on screen.
 */
package com.drametro.hope.launcher.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.hope.launcher.TeachCtx;

import java.util.List;

public class HopeBoardView extends PagerAdapter {

    private TextView mInfoTextView;
    private List<String> mImageUrlList;
    private int mCurrentSit = 0;

    private ViewPager mViewPager;

    private Context context;
    private CharSequence mInfoText;

    /**
     * Registers itself as the pager's adapter; the pager shows no pages until start supplies a
     * list, since getCount is 0 while the list is null.
     */
    public HopeBoardView(ViewPager viewPager, TextView infoTextView) {
        this.mViewPager = viewPager;
        this.mInfoTextView = infoTextView;
        this.context = viewPager.getContext();
        mViewPager.setAdapter(this);
    }


    public void start(List<String> imageUrlList) {
        this.mImageUrlList = imageUrlList;
        mInfoText = mInfoTextView.getText();
        mCurrentSit = 0;
        if (imageUrlList != null) {
            mInfoTextView.setText((mCurrentSit + 1) + "/" + mImageUrlList.size());
        }
        notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentSit);
    }

    public void nextImage() {
        // With 3 images at index 0, this moves to index 1, shows 2/3 and broadcasts 2; at the last
        // index nothing happens.
        if (mImageUrlList != null && (mCurrentSit + 1) < mImageUrlList.size()) {
            mViewPager.setCurrentItem(++mCurrentSit);
            mInfoTextView.setText(mCurrentSit + 1 + "/" + mImageUrlList.size());
            broadProgress(mCurrentSit+1);
        }
    }

    public void lastImage() {
        // At index 0 nothing happens; otherwise the label and the broadcast use the same 1-based
        // numbering as nextImage.
        if (mCurrentSit - 1 >= 0) {
            mViewPager.setCurrentItem(--mCurrentSit);
            mInfoTextView.setText(mCurrentSit + 1 + "/" + mImageUrlList.size());

            broadProgress(mCurrentSit+1);
        }
    }


    private void broadProgress(int progress) {

        Intent intent = new Intent("action_hope_service");
        intent.putExtra("extra_cmd", TeachCtx.BROAD_STEP_PROGRESS);
        intent.putExtra("Serializable_extra_data", progress);
        mViewPager.getContext().sendBroadcast(intent);
    }



    @Override
    public int getCount() {
        return mImageUrlList != null ? mImageUrlList.size(): 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Each page is a new full-size ImageView, which also serves as the page key that
        // isViewFromObject compares by identity and destroyItem removes.
        String image = mImageUrlList.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setImageURI(Uri.parse(image));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

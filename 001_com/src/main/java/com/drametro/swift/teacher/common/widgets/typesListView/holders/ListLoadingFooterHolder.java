/*
 * Binds the list's loading-more footer row. init looks up and caches four child views, which set
 * then needs; set reads a ListLoadingFooterItem's margins, texts and state to choose whether the
 * spinner row or the plain text line is shown, and ends by calling show to spin the progress
 * image.
 */
package com.drametro.swift.teacher.common.widgets.typesListView.holders;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.common.widgets.typesListView.models.ListLoadingFooterItem;

public class ListLoadingFooterHolder implements IListTypesViewHolder {

    private View mLoadingView;

    private TextView mAllLoadedView;

    private TextView mProgressTipText;

    private ImageView mProgressImg;

    /**
     * Must run before set or show, which use the cached views; a null view leaves them all unset.
     */
    @Override
    public void init(View convertView) {
        if (convertView != null) {
            mLoadingView = convertView.findViewById(R.id.item_loading);
            mAllLoadedView = (TextView) convertView.findViewById(R.id.text_done);
            mProgressTipText = (TextView) convertView.findViewById(R.id.text_loading);
            mProgressImg = (ImageView) convertView.findViewById(R.id.img_progress);
        }
    }

    /**
     * Clears any running animation and starts a new one: a full turn about the image's centre
     * every 800 ms, at constant speed, repeated without end.
     */
    public void show() {
        mProgressImg.clearAnimation();
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setInterpolator(new LinearInterpolator());

        anim.setDuration(800);
        anim.setRepeatCount(RotateAnimation.INFINITE);
        anim.setFillAfter(true);

        mProgressImg.startAnimation(anim);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item,
                    int position, int count) {
        if (item != null && item instanceof ListLoadingFooterItem) {
            final ListLoadingFooterItem loadingItem = (ListLoadingFooterItem) item;
            // The item's top and bottom margins become vertical padding on both alternatives, so
            // either one takes the same height.
            mLoadingView.setPadding(0, loadingItem.mTopMargin, 0, loadingItem.mBottomMargin);
            mAllLoadedView.setPadding(0, loadingItem.mTopMargin, 0, loadingItem.mBottomMargin);

            ListLoadingFooterItem.State state = loadingItem.getState();
            // Only LOADING shows the spinner row; the other states hide it and show the text line
            // with that state's text. INVISIBLE rather than GONE keeps the hidden view's space in
            // the layout.
            switch (state) {
                case IDEL:
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mAllLoadedView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setText(loadingItem.mTextLoadingPre);
                    break;
                case LOADING:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setVisibility(View.INVISIBLE);
                    mProgressTipText.setText(loadingItem.mTextLoadingPre);
                    break;
                case ERROR:
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mAllLoadedView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setText(loadingItem.mTextLoadingError);
                    break;
                case CLOSE:
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mAllLoadedView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setText(loadingItem.mTextLoadingFinish);
                    break;
            }
        }
        // Runs on every call, even when the item is not a footer, so the image keeps rotating
        // while its row is hidden.
        show();
    }

}

/*
 * Displays the paging footer by switching between a progress view and a text view according to the
 * footer item's state on each bind. init must run first, as the adapter does when creating the
 * holder, because set writes to the two views that init looks up.
 */
package com.drametro.swift.teacher.common.widgets.recyclerView.holders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.RecyclerLoadingFooterItem;

public class RecyclerLoadingFooterHolder extends RecyclerTypesViewHolder {

    private View mLoadingView;
    private TextView mAllLoadedView;

    public RecyclerLoadingFooterHolder(Activity act, int layoutId) {
        super(act, layoutId);
    }

    @Override
    public void init(View convertView) {
        // With a null view both fields stay null, and a later set would then fail on them.
        if (convertView != null) {
            mLoadingView = convertView.findViewById(R.id.item_loading);
            mAllLoadedView = (TextView) convertView.findViewById(R.id.text_done);
        }
    }


    @Override
    public void set(Context ctx, View convertView, IRecyclerTypesItem item, int pos, int size) {
        // Items of any other type are ignored, and the views keep whatever they last showed.
        if (item != null && item instanceof RecyclerLoadingFooterItem) {
            RecyclerLoadingFooterItem loadingFooterItem = (RecyclerLoadingFooterItem) item;
            RecyclerLoadingFooterItem.State state = loadingFooterItem.getState();
            // getState must not return null, since a switch on a null enum throws
            // NullPointerException.
            switch (state) {
                // The IDEL, ERROR and CLOSE states all hide the progress view with INVISIBLE, so
                // the footer keeps its height; they differ only in the fixed prompt text.
                case IDEL:
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mAllLoadedView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setText("点击加载更多");
                    break;
                // LOADING shows only the progress view, and the text keeps its last value while
                // hidden.
                case LOADING:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setVisibility(View.INVISIBLE);
                    break;
                case ERROR:
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mAllLoadedView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setText("加载失败，点击重试");
                    break;
                case CLOSE:
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mAllLoadedView.setVisibility(View.VISIBLE);
                    mAllLoadedView.setText("已经全部加载完毕");
                    break;
            }

        }
    }


}

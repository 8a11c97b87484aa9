/*
 * Shows a video row with a cover image and an optional title, and opens a player screen when the
 * cover is tapped. init caches the two views. set stores the current item, attaches the click
 * listener and binds the picture and title. onClick reads that stored item to fill the launch
 * Intent. The holder keeps only the item from the most recent set call, so a tap plays whatever
 * was bound last.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.activities.PlayVideoActivity;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailVideoItem;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;

/**
 * 活动详情视频模块
 */
public class InteractionDetailVideoHolder implements IListTypesViewHolder, View.OnClickListener {
    private SimpleDraweeView mSDVideo;
    private TextView mTvTitle;

    /**
     * Holds the item from the last set call. onClick reads its video id and picture from here, so
     * it must hold an item before a tap can be handled.
     */
    private InteractionDetailVideoItem mVideoItem;

    private Activity mAct;

    public InteractionDetailVideoHolder(final Activity act) {
        mAct = act;
    }

    @Override
    public void init(View convertView) {
        mSDVideo = (SimpleDraweeView) convertView.findViewById(R.id.sd_interaction_detail_video);
        mTvTitle = (TextView) convertView.findViewById(R.id.tv_interaction_detail_video_title);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        if (InteractionDetailVideoItem.class.isInstance(item)) {
            final InteractionDetailVideoItem videoItem = (InteractionDetailVideoItem) item;
            mVideoItem = videoItem;
            // The listener is attached here and not in init, so the cover can only be clicked once
            // mVideoItem holds an item.
            mSDVideo.setOnClickListener(this);
            ImageOprator.setSimpleDraweeViewURI(mSDVideo, mVideoItem.getPic(), NetworkImgOprator.ImageSize.LARGE);
            // An empty title hides the text view with GONE, so no blank line is left. When a
            // reused row gets a title again, it is set back to VISIBLE.
            if (StringUtils.isNotEmpty(videoItem.getTitle())) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(videoItem.getTitle());
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sd_interaction_detail_video:
                Intent intent = new Intent(mAct, PlayVideoActivity.class);
                // The extras use literal string keys. The receiving screen has to read these same
                // keys to get the video id and the cover picture.
                intent.putExtra("intent_video_id_key", mVideoItem.getVideo_id());
                intent.putExtra("intent_video_pic_key", mVideoItem.getPic());
                mAct.startActivity(intent);
                // Replaces the default transition with the upward slide for the new screen. It
                // only applies when called right after startActivity.
                mAct.overridePendingTransition(R.anim.translate_activity_up, R.anim.translate_activity_none);
                break;
        }
    }
}

/*
 * Binds an audio row and hands its views to a shared AudioPlayerService through the
 * AudioPlayerControl getters. set stores the item's audio URL, registers this holder with the
 * service through initData, and writes the total duration and an optional title. A tap on the play
 * button passes this holder to playOrPause. The getters return the views found in init and the URL
 * stored in set, so they are only meaningful after both have run.
 */
package com.drametro.swift.teacher.biz.interaction.holders;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionDetailAudioItem;
import com.drametro.swift.teacher.biz.interaction.tools.AudioPlayerControl;
import com.drametro.swift.teacher.biz.interaction.tools.AudioPlayerService;
import com.drametro.swift.teacher.biz.interaction.utils.ParamsUtil;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

public class InteractionDetailAudioHolder implements IListTypesViewHolder, View.OnClickListener, AudioPlayerControl {
    private ImageView mBtnPlay;
    private SeekBar mSkbProgress;
    private TextView mPlayDuration;
    private TextView mAudioDuration;
    private TextView mTvTitle;

    /**
     * Replaced on each bind and returned by getUrl, so the service always sees the URL of the item
     * most recently bound to this row.
     */
    private String mUrl;

    /**
     * Supplied by the constructor; both binding and play taps go through it.
     */
    private AudioPlayerService mAudioPlayerService;

    public InteractionDetailAudioHolder(AudioPlayerService audioPlayerService) {
        mAudioPlayerService = audioPlayerService;
    }

    @Override
    public void init(View convertView) {
        mBtnPlay = (ImageView) convertView.findViewById(R.id.btnPlay);
        mSkbProgress = (SeekBar)convertView.findViewById(R.id.skbProgress);
        mPlayDuration = (TextView)convertView.findViewById(R.id.playDuration);
        mTvTitle = (TextView) convertView.findViewById(R.id.tv_interaction_detail_audio_title);
        mAudioDuration = (TextView)convertView.findViewById(R.id.videoDuration);
    }

    @Override
    public void set(ListTypesAdapter adapter, Context ctx, View convertView, IListTypesItem item, int pos, int size) {
        if (InteractionDetailAudioItem.class.isInstance(item)) {
            InteractionDetailAudioItem audioItem = (InteractionDetailAudioItem) item;
            // The listener is this holder, so a tap reaches onClick below and acts on the current
            // mUrl.
            mBtnPlay.setOnClickListener(this);
            mUrl = audioItem.getAudio_url();

            // Called on every bind with this holder, whose views and URL the service then reads
            // through the getters below.
            mAudioPlayerService.initData(this);
            // The item's duration is passed through ParamsUtil.millsecondsToStr before display.
            mAudioDuration.setText(ParamsUtil.millsecondsToStr(audioItem.getDuration()));

            // The title view is hidden when there is no title, so a reused row does not keep the
            // previous item's title.
            if (StringUtils.isNotEmpty(audioItem.getTitle())) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(audioItem.getTitle());
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play button's id is handled; taps on any other view do nothing.
        switch (v.getId()) {
            case R.id.btnPlay:
                mAudioPlayerService.playOrPause(this);
                break;
        }
    }

    @Override
    public TextView getPlayDurationView() {
        return mPlayDuration;
    }

    @Override
    public TextView getAudioDurationView() {
        return mAudioDuration;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public SeekBar getSeekBar() {
        return mSkbProgress;
    }

    @Override
    public ImageView getPlayView() {
        return mBtnPlay;
    }

}

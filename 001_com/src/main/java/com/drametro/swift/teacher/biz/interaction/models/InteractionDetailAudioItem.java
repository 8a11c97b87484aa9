/*
 * Holds one audio part of an activity's detail page. It reports the AUDIO type and the
 * item_interaction_detail_audio layout through the IListTypesItem methods.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 活动详情音频: title, address and length in milliseconds.
 */
public class InteractionDetailAudioItem implements IListTypesItem {
    private String title;
    private String audio_url;
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int getMultiType() {
        // Ordinal of InteractionDetailType.AUDIO, so it shifts if that enum's constants are
        // reordered.
        return InteractionDetailType.AUDIO.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_audio;
    }
}

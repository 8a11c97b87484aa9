/*
 * Holds one video part of an activity's detail page. The VIDEO ordinal picks the row type and
 * item_interaction_detail_video gives its layout.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 活动详情视频: cover picture, title and the video id that the player takes.
 */
public class InteractionDetailVideoItem implements IListTypesItem {
    private String pic;
    private String title;
    private String video_id;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    @Override
    public int getMultiType() {
        // Ordinal of InteractionDetailType.VIDEO. Like the other detail items, it changes if that
        // enum's constants are reordered.
        return InteractionDetailType.VIDEO.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_video;
    }
}

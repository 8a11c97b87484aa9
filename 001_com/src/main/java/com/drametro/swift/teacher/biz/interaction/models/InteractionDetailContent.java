package com.drametro.swift.teacher.biz.interaction.models;

/**
 * One part of an activity's content; type is "text", "pic", "video" or "audio" and says which of
 * the other fields it carries. duration is in milliseconds.
 */
public class InteractionDetailContent {
    private String type;
    private String content;
    private String pic;
    private String title;
    private String video_id;
    private String audio_url;
    private long duration;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public long getDuration() {
        return duration;
    }
}

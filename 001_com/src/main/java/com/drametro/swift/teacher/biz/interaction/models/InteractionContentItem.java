/*
 * Holds one activity card for a list of IListTypesItem rows. The two interface methods return the
 * CONTENT type and the item_interaction_content layout, so the row kind and its view come from the
 * item itself. The remaining members are plain fields with getters and setters.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * 互动活动卡片: an activity as the topics, calendar and activity answers give it.
 */
public class InteractionContentItem implements IListTypesItem {
    private String id;
    private String title;
    private String summary;
    private String cover_image;
    private int partaken_count;
    /**
     * Stays null until setCourse is called; the array is stored as given and is not copied.
     */
    private InteractionCourse[] course;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public int getPartaken_count() {
        return partaken_count;
    }

    public void setPartaken_count(int partaken_count) {
        this.partaken_count = partaken_count;
    }

    public InteractionCourse[] getCourse() {
        return course;
    }

    public void setCourse(InteractionCourse[] course) {
        this.course = course;
    }

    @Override
    public int getMultiType() {
        // This is an enum ordinal, so reordering the constants of InteractionType changes the
        // number. Anything that maps type numbers to views must then change with it.
        return InteractionType.CONTENT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_content;
    }
}

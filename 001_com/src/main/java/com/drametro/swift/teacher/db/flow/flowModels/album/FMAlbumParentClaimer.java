package com.drametro.swift.teacher.db.flow.flowModels.album;

import java.io.Serializable;

/**
 * A parent who claimed (liked) an album. The field names are the JSON keys inside the album's
 * cached data.
 */
public class FMAlbumParentClaimer implements Serializable {

    private String parent_id;
    private String parent_name;
    private String parent_avatar_url;

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getAvatarUrl() {
        return parent_avatar_url;
    }

    public void setParent_avatar_url(String parent_avatar_url) {
        this.parent_avatar_url = parent_avatar_url;
    }
}

/*
 * Holds one content entry of the detail list: id, text, picture, time, creation stamp, commended
 * flag, author, commending users and comments. It reports the CONTENT view type and content layout
 * to the multi-type list. It also implements Parcelable so it can travel between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, and CREATOR is what rebuilds instances from a Parcel.
 */
package com.drametro.swift.teacher.biz.interaction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

import java.util.List;

/**
 * 活动内容item
 */
public class InteractionDetailContentItem implements IListTypesItem , Parcelable{
    private String id;
    private String text;
    private String pic;
    private String time;
    private long created_at;
    private boolean commended;
    private InteractionUser user;
    private List<InteractionDetailContentCommendUser> commend_users;
    private List<InteractionDetailContentComment> comments;

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public InteractionUser getUser() {
        return user;
    }

    public void setUser(InteractionUser user) {
        this.user = user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCommended() {
        return commended;
    }

    public void setCommended(boolean commended) {
        this.commended = commended;
    }

    public List<InteractionDetailContentCommendUser> getCommend_users() {
        return commend_users;
    }

    public void setCommend_users(List<InteractionDetailContentCommendUser> commend_users) {
        this.commend_users = commend_users;
    }

    public List<InteractionDetailContentComment> getComments() {
        return comments;
    }

    public void setComments(List<InteractionDetailContentComment> comments) {
        this.comments = comments;
    }

    @Override
    public int getMultiType() {
        // The enum ordinal is the view type, so reordering the InteractionDetailType constants
        // changes this value.
        return InteractionDetailType.CONTENT.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_interaction_detail_content;
    }

    @Override
    public int describeContents() {
        // The flattened form carries no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout. The constructor below reads the same nine
        // values in the same sequence, so any new field must go in at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.pic);
        dest.writeString(this.time);
        dest.writeLong(this.created_at);
        // The flag is stored as a single byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.commended ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user, flags);
        // Each list is written as a typed list, and a null list is written as a null marker.
        // createTypedArrayList then reads that marker back as null instead of an empty list.
        dest.writeTypedList(this.commend_users);
        dest.writeTypedList(this.comments);
    }

    /**
     * The no-argument constructor builds an empty item to be filled through the setters.
     */
    public InteractionDetailContentItem() {
    }

    protected InteractionDetailContentItem(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.pic = in.readString();
        this.time = in.readString();
        this.created_at = in.readLong();
        this.commended = in.readByte() != 0;
        // The author is read with InteractionUser's class loader so the nested Parcelable class
        // can be resolved.
        this.user = in.readParcelable(InteractionUser.class.getClassLoader());
        this.commend_users = in.createTypedArrayList(InteractionDetailContentCommendUser.CREATOR);
        this.comments = in.createTypedArrayList(InteractionDetailContentComment.CREATOR);
    }

    public static final Parcelable.Creator<InteractionDetailContentItem> CREATOR = new Parcelable.Creator<InteractionDetailContentItem>() {
        public InteractionDetailContentItem createFromParcel(Parcel source) {
            return new InteractionDetailContentItem(source);
        }

        public InteractionDetailContentItem[] newArray(int size) {
            return new InteractionDetailContentItem[size];
        }
    };
}

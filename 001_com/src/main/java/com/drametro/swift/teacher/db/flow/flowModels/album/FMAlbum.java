/*
 * Album post model that is stored two ways: toCachedFlow turns it into a cache record keyed by
 * album id, and toDraft turns it into a draft keyed by class id, both carrying the whole object as
 * Gson JSON. generateAlbumFromDraft reverses the draft path, checking the type string that toDraft
 * writes. The photo and claimer lists are nested in that JSON, and the state field marks deletion
 * separately from the inherited cache state.
 */
package com.drametro.swift.teacher.db.flow.flowModels.album;

import android.drametro.core.db.CachedFlow;
import android.drametro.core.db.Draft;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;
import com.drametro.swift.teacher.db.flow.flowModels.Draftor;

import java.util.List;

public class FMAlbum extends AbsCachedFlowModel implements Draftor {
    /**
     * Fully qualified class name; toDraft writes it as the draft type, and generateAlbumFromDraft
     * requires the same value before it parses.
     */
    public static final String CACHE_TYPE = FMAlbum.class.getName();

    /**
     * Returns null unless the draft exists, its type equals this class name and its data is
     * non-null; after parsing, the draft's stored state replaces whatever cache state the JSON
     * held.
     */
    public static FMAlbum generateAlbumFromDraft(Draft draft){
        FMAlbum fmAlbum =null;
        if(draft !=null && (FMAlbum.class.getName().equals(draft.getCtype()))){
            String jsonVal = draft.getCdata();
            if(jsonVal !=null){
                fmAlbum = new Gson().fromJson(jsonVal,FMAlbum.class);
                fmAlbum.setCState(draft.getCstate());
            }
        }
        return fmAlbum;
    }

    public String getAlbumId() {
        return album_id;
    }

    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }

    public String getPosterId() {
        return publish_teacher_id;
    }

    public void setPosterId(String posterId) {
        this.publish_teacher_id = posterId;
    }

    public String getPosterName() {
        return publish_teacher_name;
    }

    public void setPosterName(String posterName) {
        this.publish_teacher_name = posterName;
    }

    public String getPosterAvatarUrl() {
        return publish_teacher_avatar_url;
    }

    public void setPosterAvatarUrl(String posterAvatarUrl) {
        this.publish_teacher_avatar_url = posterAvatarUrl;
    }

    public String getClassId() {
        return class_id;
    }

    public void setClassId(String class_id) {
        this.class_id = class_id;
    }

    public String getClassName() {
        return class_name;
    }

    public void setClassName(String class_name) {
        this.class_name = class_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<FMAlbumParentClaimer> getClaimers() {
        return claim_parent_list;
    }

    public void setClaim_parent_list(List<FMAlbumParentClaimer> parentList) {
        this.claim_parent_list = parentList;
    }

    public void setContent(String content){
        this.content = content;
    }

    public String getContent(){
        return content;
    }

    public void setPhotoList(List<FMAlbumPhoto> fMAlbumPhotos){
        this.photo_list = fMAlbumPhotos;
    }

    public List<FMAlbumPhoto> getFMPhotos() {
        return this.photo_list;
    }

     /**
      * A state of 2 means deleted, the same value setDelete writes; this state is separate from
      * the inherited cstate.
      */
     public boolean isDeleted(){
        return this.state == 2;
    }
            
     public int getState(){
        return state;
    }

    public void setState(int state){
        this.state = state;
    }

    public void setDelete(){
        state = 2;
    }

    private String album_id;
    private String publish_teacher_id;
    private String publish_teacher_name;
    private String publish_teacher_avatar_url;
    private String class_name;
    private String class_id;
    private String content;
    private long timestamp;
    private List<FMAlbumPhoto> photo_list;
    private List<FMAlbumParentClaimer> claim_parent_list;
    private int state;

    @Override
    public long getCTimeStamp() {
        return getTimestamp();
    }

    /**
     * Cache records are keyed by album id and carry the album timestamp, so saving an album with
     * the same id again produces the same cid.
     */
    @Override
    public CachedFlow toCachedFlow() {
        CachedFlow m = new CachedFlow();
        m.setCdata(new Gson().toJson(this));
        m.setCtype(FMAlbum.class.getName());
        m.setCtimestamp(getTimestamp());
        m.setCid(getAlbumId());
        m.setCstate(getCState());

        return m;
    }

    @Override
    public int getMultiType() {
        return 0;
    }

    @Override
    public int getLayouts() {
        return R.layout.item_photo_album;
    }
    /**
     * Unlike toCachedFlow, the draft id is the class id rather than the album id, and the type
     * comes from CACHE_TYPE.
     */
    @Override
    public Draft toDraft() {
        String itemJson = new Gson().toJson(this);
        Draft m = new Draft();
        m.setCid(getClassId());
        m.setCtype(CACHE_TYPE);
        m.setCtimestamp(getTimestamp());
        m.setCdata(itemJson);

        return m;
    }
}

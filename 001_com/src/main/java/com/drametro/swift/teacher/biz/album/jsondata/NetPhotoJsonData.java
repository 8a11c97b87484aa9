/*
 * Parses JSON strings into photo records with path, id, album id and a stored flag, where only the
 * flag can change after parsing; getPathList maps a list of such strings to their paths.
 */
package com.drametro.swift.teacher.biz.album.jsondata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetPhotoJsonData {
    private String mPath;
    private String mId;
    private boolean mStored;
    private String mAlbumId;

    private NetPhotoJsonData() {

    }

    /**
     * Keeps input order: the path parsed from data.get(i) lands at index i of the result.
     */
    public static ArrayList<String> getPathList(List<String> data) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            paths.add(NetPhotoJsonData.getInstanceFromJson(data.get(i)).getPath());
        }
        return paths;
    }

    /**
     * Null input returns null; a non-null string must carry all four keys for a full parse.
     */
    public static NetPhotoJsonData getInstanceFromJson(String jsonStr) {
        NetPhotoJsonData ret = null;
        if (null != jsonStr) {
            // The instance is created before parsing, so bad text or a missing key still returns
            // it, with the fields read so far set and the rest left null or false.
            try {
                ret = new NetPhotoJsonData();
                JSONObject checkedObj = new JSONObject(jsonStr);
                ret.mPath = checkedObj.getString("path");
                ret.mId = checkedObj.getString("id");
                ret.mStored = checkedObj.getBoolean("stored");
                ret.mAlbumId = checkedObj.getString("album_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    public void setStored(boolean isStored) {
        mStored = isStored;
    }

    public String getPath() {
        return mPath;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getId() {
        return mId;
    }

    public boolean isStored() {
        return mStored;
    }
}

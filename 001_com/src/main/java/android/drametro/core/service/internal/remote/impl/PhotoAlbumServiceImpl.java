/*
 * Fetches one page of the older album list with a GET through HttpClientProxy and leaves the
 * answer as unparsed text for the HAppCallback.
 */
package android.drametro.core.service.internal.remote.impl;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.drametro.core.service.internal.remote.PhotoAlbumService;

public class PhotoAlbumServiceImpl implements PhotoAlbumService {

    @Override
    public void getAlbumList(Context ctx, String auth_token, String client_type, int size, long timestamp,
                             String direction, String period_id, HAppCallback<String> callback) {
        // Numbers go as their decimal text, e.g. size 20 and timestamp 1500 become "20" and
        // "1500"; direction picks newer or older items from that timestamp.
        new HttpClientProxy<String>(AppUrlMaker.getPhotoAlbumListUrl()).doGetJson(ctx, String.class, new String[][]{
                {"auth_token", auth_token},
                {"client_type", client_type},
                {"size", String.valueOf(size)},
                {"timestamp", String.valueOf(timestamp)},
                {"direction", direction},
                {"period_id", period_id}}, callback);
    }
}

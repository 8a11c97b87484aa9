package android.drametro.core.service.internal.remote;

import android.content.Context;
import android.drametro.core.content.HAppCallback;

/**
 * The album list of the older album screens, a page of size items from timestamp in direction
 * ("forward" for newer, "backward" for older); the answer is handed on as text.
 */
public interface PhotoAlbumService {

    void getAlbumList(Context ctx, String auth_token, String client_type, int size, long timestamp, String direction,
                      String period_id, HAppCallback<String> callback);
}

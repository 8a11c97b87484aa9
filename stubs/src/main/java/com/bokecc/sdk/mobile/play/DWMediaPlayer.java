/*
 * Stand-in for the CC video SDK's player (com.bokecc.sdk.mobile.play), a vendor jar with native code that no
 * registry serves. It is a plain android.media.MediaPlayer whose source is the video that setVideoPlayInfo
 * names, fetched through the local DRM server (see DRMServer) in the definition asked for; the source is set
 * when the player is prepared.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public class DWMediaPlayer extends android.media.MediaPlayer {
    private int mDrmServerPort;
    private int mDefinition;
    private String mVideoId;
    private String mUserId;
    private Context mContext;

    public void setDRMServerPort(int port) {
        mDrmServerPort = port;
    }

    /** Names the video to play: CC's video id, the account's user id and API key, and the context. */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        if (videoId == null || videoId.length() == 0 || userId == null || userId.length() == 0) {
            throw new IllegalArgumentException("video id and user id are required");
        }
        mVideoId = videoId;
        mUserId = userId;
        mContext = context;
    }

    public void setDefaultDefinition(int definition) {
        mDefinition = definition;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mVideoId != null) {
            Uri source = new Uri.Builder().scheme("http")
                    .encodedAuthority("127.0.0.1:" + mDrmServerPort)
                    .appendPath("video").appendPath(mVideoId)
                    .appendQueryParameter("userid", mUserId)
                    .appendQueryParameter("definition", String.valueOf(mDefinition))
                    .build();
            mVideoId = null;
            try {
                setDataSource(mContext, source);
            } catch (IOException e) {
                throw new IllegalArgumentException("can't open " + source, e);
            }
        }
        super.prepareAsync();
    }
}

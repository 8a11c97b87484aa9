/*
 * Sends a blocking POST for the participation given by pid, either to the commend URL or to the
 * commend-cancel URL. The current auth token is the only form parameter, and the response string
 * goes to the caller's callback.
 */
package com.drametro.swift.teacher.biz.interaction.content;

import android.drametro.core.content.HAppCallback;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.IBlockingRequestor;

public class Interaction {
    public static void zanInteraction(IBlockingRequestor requestor, String pid, HAppCallback<String> callback){
        requestor.blockingPost(URLS.getStudyActivitiesParticipationCommendUrl(pid),
                new String[][]{
                        { "auth_token", AppCtx.getInstance().getAuthToken() }
                },
                callback, true, true);
    }

    /**
     * The request has the same shape as zanInteraction; only the target URL differs, built by the
     * commend-cancel URL helper.
     */
    public static void unzanInteraction(IBlockingRequestor requestor, String pid, HAppCallback<String> callback){
        requestor.blockingPost(URLS.getStudyActivitiesParticipationCommendCancelUrl(pid),
                new String[][]{
                        { "auth_token", AppCtx.getInstance().getAuthToken() }
                },
                callback, true, true);
    }
}

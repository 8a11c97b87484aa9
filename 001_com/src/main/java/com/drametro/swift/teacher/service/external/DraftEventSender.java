package com.drametro.swift.teacher.service.external;

import android.app.Activity;
import android.drametro.core.db.Draft;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class DraftEventSender<T extends Activity> extends Handler {

    /**
     * Distinct message codes let a receiving handleMessage tell progress updates (obj is a
     * DraftEvent) from recommit requests (obj is a List of Draft).
     */
    protected static final int HANDLE_UPDATE = 98;
    protected static final int HANDLE_RECOMMIT = 99;

    /**
     * Posts a progress event to this handler's looper thread. Message.obtain reuses a pooled
     * Message rather than allocating one per event.
     */
    public void reportProgress(DraftEvent event) {
        Message msg = Message.obtain();
        msg.obj = event;
        msg.what = HANDLE_UPDATE;
        sendMessage(msg);
    }

    /**
     * Hands the drafts to resubmit to this handler's looper thread as one message.
     */
    public void sendRecommit(List<Draft> drafts) {
        Message msg = Message.obtain();
        msg.obj = drafts;
        msg.what = HANDLE_RECOMMIT;
        sendMessage(msg);
    }


    /**
     * Carries a draft state, the group id and the drafts it applies to.
     */
    public static class DraftEvent {
        // TODO state final
        private int state;

        public int getState() {
            return state;
        }

        private long groupId;
        private List<Draft> data;

        public DraftEvent(int state, long groupId, List<Draft> data) {
            this.state = state;
            this.groupId = groupId;
            this.data = data;
        }

        public long getGroupId() {
            return groupId;
        }

        public List<Draft> getData() {
            return data;
        }

    }

}

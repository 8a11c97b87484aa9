/*
 * Base activity that binds to the local HPhotoMaster service while it is in the foreground and
 * forwards draft upload events to subclasses. bindService runs on every resume but is guarded by
 * mIsBound, and onStop unbinds. Once connected, the binder yields the service, a MainSender
 * handler is registered for this activity, and onBindPhotoMasterSuccess is called. MainSender then
 * routes HANDLE_UPDATE messages to handleUploadPhotoReport. Subclasses override those two hooks.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.service.external.DraftEventSender;
import com.drametro.swift.teacher.service.external.HPhotoMaster;

import java.lang.ref.WeakReference;

public class HPhotoMasterBindActivty extends HBaseActivity {

    private boolean mIsBound;

    protected HPhotoMaster mMaster;

    public HPhotoMaster getMaster() {
        return mMaster;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unbindService in onStop. mIsBound makes repeated resumes without a stop bind
        // only once.
        bindService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService();
    }

    protected boolean isBound() {
        return mIsBound;
    }

    private void bindService() {
        if (!mIsBound) {
            final Intent intent = new Intent(this, HPhotoMaster.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // Set right after the bind request, before the connection arrives, so isBound can be
            // true while mMaster is still null.
            mIsBound = true;
        }
    }

    private void unbindService() {
        if (mIsBound) {
            // mMaster is null if the connection never completed, so the sender is unregistered
            // only when a service was obtained.
            if (mMaster != null) {
                mMaster.unregisterEventSender(this);
            }
            unbindService(mServiceConnection);
            mIsBound = false;
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only an HPhotoMaster.LocalBinder is accepted. Any other binder leaves mMaster null
            // and skips the success callback.
            if (service != null && service instanceof HPhotoMaster.LocalBinder) {
                final HPhotoMaster.LocalBinder binder = (HPhotoMaster.LocalBinder) service;
                mMaster = binder.getService();

                // The sender is created lazily once and reused for every later connection.
                if (mSender == null) {
                    mSender = new MainSender(HPhotoMasterBindActivty.this);
                }
                mMaster.registerEventSender(HPhotoMasterBindActivty.this, mSender);

                onBindPhotoMasterSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMaster.unregisterEventSender(HPhotoMasterBindActivty.this);
            // Clearing mIsBound lets the next onResume bind again.
            mIsBound = false;
            mMaster = null;
        }
    };

    private MainSender mSender;

    /**
     * Static and holding the activity only through a weak reference, so queued messages do not
     * keep a finished activity reachable.
     */
    private static class MainSender extends DraftEventSender {

        private WeakReference<HPhotoMasterBindActivty> mActs;

        public MainSender(HPhotoMasterBindActivty t) {
            mActs = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            final HPhotoMasterBindActivty act = mActs.get();
            // The activity has been collected, so every queued message is dropped and handling
            // stops.
            if (act == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }

            // Messages without a payload are ignored, because the HANDLE_UPDATE case casts obj to
            // a DraftEvent.
            if (msg.obj == null) {
                return;
            }

            switch (msg.what) {
                case HANDLE_UPDATE:
                    act.handleUploadPhotoReport((DraftEventSender.DraftEvent) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 当绑定上 HPhotoMaster 服务的时候回调.
     */
    protected void onBindPhotoMasterSuccess() {}

    /**
     * 收到草稿上传事件时回调，默认不做处理.
     * @param event 草稿上传的事件数据.
     */
    protected void handleUploadPhotoReport(DraftEventSender.DraftEvent event) {}
}

/*
 * Listens through a socket delegate for files pushed from the box and saves them into the app's
 * default temp path. connect() and diconnect() start and stop listening, guarded by one flag. Of
 * the consumer callbacks, only a received file does anything, and it is just logged.
 */
package com.drametro.swift.teacher.common.widgets.hope;

import android.drametro.core.common.utils.LogUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeESocketServiceType;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeISocketConsumer;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeSocketDelegate;

public class HopeBoxFileReceiver implements HopeISocketConsumer {
    private static final String TAG            = HopeBoxFileReceiver.class.getSimpleName();
    // the box's address: the setting (system property) where it is set, else the box's hotspot gateway
    private static final String HOST_SETTING = "box.sock.host";
    private static final String IP             = "192.168.43.1";
    /**
     * True from the end of connect() until diconnect(); it records that listening was started, not
     * that a peer is connected, since onConnected and onDisconnected never touch it.
     */
    private              boolean mIsConnected  = false;
    private HopeSocketDelegate mSocketDelegate;

    public void connect() {
        // A second call restarts listening on a new delegate.
        if (mIsConnected) {
            mSocketDelegate.stopListen();
        }
        mSocketDelegate = HopeSocketDelegate.getInstance(this, System.getProperty(HOST_SETTING, IP), HopeESocketServiceType.APP);
        String path = AppCtx.getInstance().getDefaultTempPath();
        // Set before startListen, so the delegate already has its target directory when listening
        // begins.
        mSocketDelegate.setReceivedFilePath(path);
        mSocketDelegate.startListen();
        mIsConnected = true;
    }

    public void diconnect() {
        // Calling this without a prior connect, or a second time, does nothing because the flag is
        // already false.
        if (mIsConnected) {
            mSocketDelegate.stopListen();
            mIsConnected = false;
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceived(HopeMessage msg) {

    }

    @Override
    public void onFileReceived(HopeMessage msg) {
        LogUtils.i(TAG, msg.toString());
    }

    @Override
    public void onFileReceiveFailed() {

    }
}

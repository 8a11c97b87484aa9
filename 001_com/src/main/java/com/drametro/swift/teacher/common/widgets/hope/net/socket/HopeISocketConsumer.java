/*
 * Callbacks through which the socket delegates report connection changes, received text messages,
 * and received or failed file transfers.
 */
package com.drametro.swift.teacher.common.widgets.hope.net.socket;

import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;

public interface HopeISocketConsumer {
    /**
     * 作为client的时候,我已经连上server端
     */
    void onConnected();

    void onDisconnected();

    void onReceived(HopeMessage message);

    void onFileReceived(HopeMessage message);

    void onFileReceiveFailed();
}

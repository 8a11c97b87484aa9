/*
 * Contract for a byte-stream client: call init with a callback first, then connect, exchange raw
 * byte messages, and uninit when finished; connection changes and received data come back through
 * NetEventCallback.
 */
package com.drametro.swift.teacher.biz.teach.ltnetutils;

public interface NetClientInterface {

    void init(NetEventCallback cb);

    void connetToServer(String host, int port);

    void reconnect();

    void disconnect();

    void sendMessage(byte[] msg);

    void sendMessage(byte[] buffer, int len);

    void uninit();

    /**
     * onRecv gets a buffer and a count; only the first len bytes are data.
     */
    interface NetEventCallback {

        void onConnect();

        void onRecv(byte[] buffer, int len);

        void onDisconnect();
    }

}

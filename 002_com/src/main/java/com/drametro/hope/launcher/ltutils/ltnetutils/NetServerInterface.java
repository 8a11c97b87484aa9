/*
 * Contract for a server that accepts socket clients and reports received data, connects and
 * disconnects through NetEventCallback. Call init first, then the start and stop methods, and
 * unint last.
 */
package com.drametro.hope.launcher.ltutils.ltnetutils;

import java.net.Socket;

public interface NetServerInterface {

    public interface NetEventCallback {
        public void onRecv(byte[] recvData, int len, Socket popClient);

        public void onConnected(Socket newClient);
        public void onDisconnected(Socket popClient);
    }

    void init(int mPort, NetEventCallback callback);

    void startAccept();

    void startRecv();

    void stopAccept();

    void stopRecv();

    /**
     * Overloads without a Socket send to every connected client, and those with one send to that
     * client only.
     */
    void sendMessage(byte[] msg, int len);

    void sendMessage(byte[] buff);

    void sendMessage(byte[] msg,  Socket fd);

    void sendMessage(byte[] msg, int len, Socket fd);

    void disconnect();

    void disconnect(Socket socket);

    void unint();
}

/*
 * Stand-in for the CC video SDK's local DRM server (com.bokecc.sdk.mobile.drm), a vendor jar with native code
 * that no registry serves. The real one is a loopback HTTP proxy that fetches and decrypts CC's video. CC's
 * video service can't be had here, so this loopback server knows no video: it answers every request with
 * 404 Not Found, and the player then reports an error as it would for a video that can't be had.
 */
package com.bokecc.sdk.mobile.drm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DRMServer {
    private ServerSocket mServer;

    public synchronized void start() {
        if (mServer != null) {
            return;
        }
        try {
            final ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
            mServer = server;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(server);
                }
            }, "DRMServer");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            mServer = null;
        }
    }

    public synchronized void stop() {
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException ignored) {
            }
            mServer = null;
        }
    }

    /** The loopback port the player fetches from; 0 while the server is not running. */
    public synchronized int getPort() {
        return mServer != null ? mServer.getLocalPort() : 0;
    }

    private static void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                while ((line = in.readLine()) != null && line.length() > 0) {
                    // the request head; every video is unknown here
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                // closed by stop(), or the client went away
            }
        }
    }
}

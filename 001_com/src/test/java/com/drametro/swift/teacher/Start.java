package com.drametro.swift.teacher;

import android.drametro.core.biz.passport.content.SPAccountManager;

import com.drametro.swift.teacher.app.AppCtx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.BackendServer;
import standin.server.SocketIoServer;
import standin.start.StartRunner;

/**
 * `./start teacher`: the teacher app as the phone starts it, against the backend stand-ins on 127.0.0.1 (HTTP with
 * stubs/server/data, and socket.io) (not a test: surefire's default names leave it out). It prints what the app asked the server.
 * The intro counts as seen; with start.signedIn=true teacher t1001 is signed in (the home screen), else no token is
 * saved (the login screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(new File("../stubs/server/data"), 0);
        System.setProperty("app.host", server.baseUrl());
        SocketIoServer pushes = SocketIoServer.start(0);
        System.setProperty("app.ws.host", pushes.baseUrl());
        System.out.println("server: " + server.baseUrl() + ", push server: " + pushes.baseUrl());
        AppCtx.getInstance().mSettingConfig.setEnableWelcomeGuide(false);
        if (Boolean.getBoolean("start.signedIn")) {
            SPAccountManager.commitAccountValue("13800000001", "token-t1001", "t1001");
        }
        try {
            StartRunner.run(Integer.getInteger("start.seconds", 15));
        } finally {
            for (BackendServer.Request request : server.requests()) {
                System.out.println("request: " + request);
            }
            server.stop();
            pushes.stop();
        }
    }
}

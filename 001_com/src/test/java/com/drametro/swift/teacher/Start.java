package com.drametro.swift.teacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.BackendServer;
import standin.start.StartRunner;

/**
 * `./start teacher`: the teacher app as the phone starts it, against the backend stand-in on 127.0.0.1 with
 * stubs/server/data (not a test: surefire's default names leave it out). It prints what the app asked the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(new File("../stubs/server/data"), 0);
        System.setProperty("app.host", server.baseUrl());
        System.out.println("server: " + server.baseUrl());
        try {
            StartRunner.run(Integer.getInteger("start.seconds", 15));
        } finally {
            for (BackendServer.Request request : server.requests()) {
                System.out.println("request: " + request);
            }
            server.stop();
        }
    }
}

package com.drametro.swift.teacher;

import android.drametro.core.biz.passport.content.SPAccountManager;

import com.drametro.swift.teacher.app.AppCtx;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.server.BackendServer;

/**
 * The teacher app's backend for a test: the stand-in server on 127.0.0.1 with a copy of stubs/server/data (one
 * teacher t1001, two classes), which a test may add answers to; the app's host setting points at it.
 */
public class TestBackend extends ExternalResource {

    public BackendServer server;
    public File data;

    @Override
    protected void before() throws IOException {
        data = Files.createTempDirectory("teacher-data").toFile();
        Path from = new File("../stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        server = BackendServer.start(data, 0);
        System.setProperty("app.host", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("app.host");
    }

    /** Answers path (e.g. "api/v4/x.POST.json") with the JSON given. */
    public TestBackend answer(String file, String json) throws IOException {
        File target = new File(data, file);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The state a signed-in teacher left: the intro seen, teacher t1001's token and id saved. */
    public void signedIn() {
        AppCtx.getInstance().mSettingConfig.setEnableWelcomeGuide(false);
        SPAccountManager.commitAccountValue("13800000001", "token-t1001", "t1001");
    }
}

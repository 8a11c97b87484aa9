/*
 * Sends real HTTP requests from the app's service classes, HttpClientProxy and UploadManager to a
 * local BackendServer that answers from files in a temporary folder, then checks both what the
 * callbacks receive and what the server recorded. setUp writes answer files whose paths mirror the
 * request paths, starts the server on a free port and points AppUrlMaker at it through a system
 * property; tearDown clears the property and stops the server. The answers come back on other
 * threads and reach the callbacks through the main looper, so each test waits in await until its
 * AtomicReference has been filled. A callback that must not fire throws AssertionError.
 */
package android.drametro.core.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.ImageUploadCallback;
import android.drametro.core.service.internal.remote.impl.LoginServiceImpl;
import android.drametro.core.service.internal.remote.models.account.LoginModel;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.callback.ApiResultOnlyCallback;
import com.drametro.swift.teacher.net.InvalidStatusError;
import com.drametro.swift.teacher.service.internal.remote.impl.ScoreServiceImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.BackendServer;

/** Requests through HttpClientProxy (and UploadManager) against the stand-in server, as the app's callers make them. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientProxyTest {

    /**
     * A new folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        write(data, "api/v4/scores/statistics.json",
                "{\"result\":{\"status\":0},\"data\":{\"total_info_msg\":{\"score_total_count\":120}}}");
        // A file ending in .POST.json answers POST requests to the path without that ending, as
        // the login and upload requests below expect.
        write(data, "api/v4/passport/login.POST.json",
                "{\"result\":{\"status\":0},\"data\":{\"user_id\":\"t1\",\"phone_no\":\"13800000001\",\"auth_token\":\"tok\"}}");
        // A non-zero status with a message, for the error-path test.
        write(data, "api/v4/box/bind.POST.json", "{\"result\":{\"status\":4,\"msg\":\"class has a box\"}}");
        // The test expects {{file.url}} to come back as the URL the server recorded for the
        // uploaded file, which is what the assertion on photo_url compares.
        write(data, "api/v4/files/upload.POST.json",
                "{\"result\":{\"status\":0},\"data\":{\"id\":\"f1\",\"photo_url\":\"{{file.url}}\"}}");
        // Port 0 lets the system pick a free port; baseUrl reports the one in use.
        server = BackendServer.start(data, 0);
        // Set before any request is built, so the URL makers read this host; tearDown clears it so
        // later tests are not pointed at a stopped server.
        System.setProperty(AppUrlMaker.PROP_HOST, server.baseUrl());
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppUrlMaker.PROP_HOST);
        server.stop();
    }

    @Test
    public void getAndPostAreParsedIntoTheCallersTypes() throws Exception {
        // GET, the answer handed on as text: the home screen's score statistics
        final AtomicReference<JSONObject> stats = new AtomicReference<>();
        // ApiJsonCallback is handed the data object, not the whole reply, which is why the
        // assertion below reads total_info_msg straight from it.
        new ScoreServiceImpl().getUserScoreStatistics(ctx, "tok", new ApiJsonCallback() {
            @Override
            public void result(@NonNull JSONObject data) {
                stats.set(data);
            }

            @Override
            public void error(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(stats);
        assertEquals(120, stats.get().getJSONObject("total_info_msg").getInt("score_total_count"));
        // last gives the most recent request recorded for a path; on this GET the token travels as
        // a query parameter.
        assertEquals("tok", server.last("/api/v4/scores/statistics").query.get("auth_token"));

        // POST with a form body, the answer parsed by Gson into the service's model
        final AtomicReference<LoginModel> login = new AtomicReference<>();
        // The second argument is sent as the form field auth_code and the fifth as device_id, as
        // the assertions below check.
        new LoginServiceImpl().login(ctx, "13800000001", "1234", "teacher", "dev1", new AppCallback<LoginModel>() {
            @Override
            public void callback(LoginModel model) {
                login.set(model);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(login);
        // The whole reply, result envelope included, is parsed into LoginModel, unlike the JSON
        // callback above.
        assertEquals(0, login.get().getResult().getStatus());
        assertEquals("t1", login.get().getData().getUser_id());
        assertEquals("tok", login.get().getData().getAuth_token());
        BackendServer.Request sent = server.last("/api/v4/passport/login");
        assertEquals("POST", sent.method);
        assertEquals("1234", sent.form.get("auth_code"));
        assertEquals("dev1", sent.form.get("device_id"));
    }

    @Test
    public void uploadHandsOnTheServersAnswer() throws Exception {
        File photo = tmp.newFile("avatar.png");
        // Five bytes, so the recorded upload size must be 5.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        // A LinkedHashMap keeps the form fields in the order they were put.
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("auth_token", "tok");

        final AtomicReference<String> answer = new AtomicReference<>();
        // "file" is the multipart part name that the server records as the file's field.
        UploadManager.uploadFile(AppUrlMaker.getUploadAddFileUrl(), "file",
                Collections.singletonList(new UploadManager.FileUploadEntity(photo.getPath(), fields)),
                new ImageUploadCallback<String, UploadManager.FileResponse>() {
                    @Override
                    public void onProgress(UploadManager.FileResponse response) {
                        // onProgress carries the FileResponse, whose response field holds the
                        // server's reply as raw text.
                        answer.set(response.response);
                    }

                    @Override
                    public void error(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        await(answer);
        BackendServer.Request sent = server.last("/api/v4/files/upload");
        assertEquals("tok", sent.form.get("auth_token"));
        assertEquals(1, sent.files.size());
        assertEquals("file", sent.files.get(0).field);
        assertEquals(5, sent.files.get(0).size);
        // Equality proves the reply passed through unchanged, since the server wrote its own
        // recorded URL into photo_url.
        assertEquals(sent.files.get(0).url, new JSONObject(answer.get()).getJSONObject("data").getString("photo_url"));
    }

    @Test
    public void nonZeroStatusAndUnreachableHostReachTheErrorCallbacks() throws Exception {
        // status 4 (the class already has a box), as the bind request reads it
        final AtomicReference<Exception> refused = new AtomicReference<>();
        // Each inner array is a name/value pair sent as a form field. A non-zero result status is
        // turned into an InvalidStatusError that carries that status, delivered to error instead
        // of success.
        new HttpClientProxy(URLS.getBindBoxUrl()).doPostJson(ctx, String.class,
                new String[][]{{"auth_token", "tok"}, {"class_id", "c1"}}, null, new ApiResultOnlyCallback() {
                    @Override
                    public void success() {
                        throw new AssertionError("status 4 taken as success");
                    }

                    @Override
                    public void error(Exception e) {
                        refused.set(e);
                    }
                });
        await(refused);
        assertTrue(refused.get() instanceof InvalidStatusError);
        assertEquals(4, ((InvalidStatusError) refused.get()).status);

        // nothing listens on the port
        int port;
        // Binding port 0 reserves a free port, and closing the socket at the end of the try leaves
        // nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final AtomicReference<Exception> unreachable = new AtomicReference<>();
        // With nothing listening, the connection is refused and Volley reports a VolleyError to
        // onError.
        new HttpClientProxy<String>("http://127.0.0.1:" + port + "/api").doGetJson(ctx, new String[][]{},
                new AppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        throw new AssertionError("answer from nowhere: " + s);
                    }

                    @Override
                    public void onError(Exception e) {
                        unreachable.set(e);
                    }
                });
        await(unreachable);
        assertTrue(unreachable.get() instanceof VolleyError);
    }

    @Test
    public void anAnswerNamingNoCharsetIsReadAsUtf8() throws Exception {
        // the stand-in names no charset for a file without the .json ending
        write(new File(tmp.getRoot(), "data"), "api/v4/classes/name", "{\"name\":\"大一班\"}");
        // The Chinese characters take several bytes each in UTF-8, so decoding with a single-byte
        // default charset would give different text and fail the equality below.
        final AtomicReference<String> text = new AtomicReference<>();
        // The file was written after the server started, so the test relies on the server reading
        // answers at request time.
        new HttpClientProxy<String>(server.baseUrl() + "/api/v4/classes/name").doGetJson(ctx, new String[][]{},
                new AppCallback<String>() {
                    @Override
                    public void callback(String s) {
                        text.set(s);
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        await(text);
        assertEquals("{\"name\":\"大一班\"}", text.get());
    }

    /** Runs the main looper until the background request has delivered into ref. */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        // Wall-clock deadline of 20 s; the loop also stops as soon as the reference is set.
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, where the answers are delivered; the short
            // sleep gives the request thread time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A missing answer fails here with a message instead of a later NullPointerException.
        assertNotNull("no answer delivered", ref.get());
    }

    private static void write(File dir, String path, String json) throws Exception {
        // Parent folders are created first so nested API paths can be written; the content is
        // always stored as UTF-8.
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}

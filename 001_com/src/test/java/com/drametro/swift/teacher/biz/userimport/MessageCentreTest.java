/*
 * Checks the socket path into the message centre. A socket server is started with port 0 and its
 * address is handed to the app through a system property before home opens. A notification sound
 * is registered so home can play it, and the test waits until the app connects. A
 * User_Import_Message frame is then sent on the teacher's private channel, and the test waits
 * until the item is stored. Finally the message centre is opened from the bell, and the test
 * checks that the text is shown and the item is marked read.
 */
package com.drametro.swift.teacher.biz.userimport;

import static org.junit.Assert.assertTrue;

import android.drametro.core.db.DBManager;
import android.media.RingtoneManager;
import android.drametro.core.db.MessageItem;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.userimport.activities.MessageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.server.SocketIoServer;

/** A message the server pushes over the socket is stored, shown in the message centre (bell) and marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Null until the test starts the server; the cleanup checks for this.
     */
    private SocketIoServer push;

    @After
    public void stopPush() {
        if (push != null) {
            push.stop();
        }
        // Cleared even when no server was started, so the host does not carry into later tests in
        // the same JVM.
        System.clearProperty("app.ws.host");
    }

    private MessageItem stored(String id) {
        return DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), MessageItem.class, id);
    }

    @Test
    public void pushedMessageIsListedAndMarkedRead() {
        backend.signedIn();
        push = SocketIoServer.start(0);
        // Set before home is opened, which is the step after which the test waits for the app to
        // connect.
        System.setProperty("app.ws.host", push.baseUrl());
        // the phone's notification sound, which home plays for a new message
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        HomeNewActivity home = Screens.home();
        // awaitClient is called with 10 and retried by waitFor until it reports a connected
        // client.
        assertTrue("the app never connected to the push server", Screens.waitFor(() -> push.awaitClient(10)));

        // The channel name ends in the signed-in id t1001. The payload is a JSON array holding one
        // static message with id m1.
        push.send("teacher_baobeijia_user_private_t1001", SocketIoServer.frame("s1", "User_Import_Message",
                "[{\"message_id\":\"m1\",\"render_type\":\"static\",\"title\":\"Welcome\","
                        + "\"content\":\"Class c2001 is yours\",\"time\":1700000000000}]"));
        // Storing happens asynchronously, so the lookup by primary key is polled.
        assertTrue("the pushed message was not stored", Screens.waitFor(() -> stored("m1") != null));

        home.findViewById(R.id.text_btn_notice).performClick();
        // Opening the message centre both lists m1 and marks it read, which is checked below from
        // the database.
        MessageActivity messages = Screens.open(MessageActivity.class);
        String shown = Screens.texts(messages.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Class c2001 is yours"));
        assertTrue("not marked read", stored("m1").getMsg_has_read());
    }
}

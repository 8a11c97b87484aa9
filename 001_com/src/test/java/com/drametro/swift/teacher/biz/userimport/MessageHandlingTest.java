/*
 * Feeds messages straight into the app's websocket dispatcher, as the socket would, then acts on
 * them through the message centre's lists. Invitation, join-request and create-class messages land
 * in MessageFragment's list. There a test taps a row's buttons and checks the row's foot text, the
 * stored foot and the form field the server got. Announcements go through System_Caution into the
 * Caution table and show either as a popup on home or in AnnouncementFragment's list. firstRow
 * builds a fresh MessageActivity on each call and asks the tab's adapter for row 0, so a row is
 * read only after its message has been pushed.
 */
package com.drametro.swift.teacher.biz.userimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.drametro.core.db.Caution;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.MessageItem;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.announcement.activity.AnnounceDetailActivity;
import com.drametro.swift.teacher.biz.announcement.dialogs.AnnouncePopAcitvity;
import com.drametro.swift.teacher.biz.announcement.fragments.AnnouncementFragment;
import com.drametro.swift.teacher.biz.classmanage.activities.CreateClassActivityNew;
import com.drametro.swift.teacher.biz.userimport.activities.MessageActivity;
import com.drametro.swift.teacher.biz.userimport.fragments.MessageFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * What the teacher does with the messages the server pushed (stored by the app's socket dispatcher):
 * invitations to teach, requests to join a class, a parent's create-class request, system announcements.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlingTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * A success body with status 0, used as the canned answer for the accept and agree calls.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"}}";

    /**
     * Set by firstRow to the screen whose row is under test.
     */
    private MessageActivity messages;

    @Before
    public void signIn() {
        // Each test starts signed in.
        backend.signedIn();
    }

    /** One User_Import_Message as the socket hands it to the app's dispatcher. */
    private static void pushed(String id, String type, String fields) {
        // The fields string is spliced in after time, so it must begin with a comma, e.g.
        // ",\"request_id\":\"r4\"". render_type is dynamic_handle, and the list holds one batch of
        // one message.
        AppCtx.getInstance().getDefaultWebsocketDispatcher().User_Import_Message(Collections.singletonList(
                "[{\"message_id\":\"" + id + "\",\"message_type\":\"" + type + "\",\"render_type\":\"dynamic_handle\","
                        + "\"title\":\"大三班\",\"content\":\"A request\",\"time\":1700000000000" + fields + "}]"));
    }

    /** The first row of the tab's list, as the list shows it. */
    private View firstRow(Class<? extends Fragment> tab) {
        Application app = RuntimeEnvironment.getApplication();
        // Built anew on each call, so the list reflects what is stored at that moment.
        messages = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)).setup().get();
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                ListView list = fragment.getView().findViewById(android.drametro.core.R.id.core_list_view);
                // Row 0 is asked of the adapter directly with no recycled view. With one message
                // pushed, this row is that message.
                return list.getAdapter().getView(0, null, list);
            }
        }
        // Reached when no attached fragment is of the given class.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static String foot(View row, int id) {
        TextView foot = row.findViewById(id);
        // A hidden foot reads as empty, so an empty string means the row has no result yet.
        return foot.getVisibility() == View.VISIBLE ? foot.getText().toString() : "";
    }

    private static MessageItem stored(String id) {
        return DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), MessageItem.class, id);
    }

    @Test
    public void invitationToTeachIsAccepted() throws Exception {
        // The accept path under classes/c3001 matches the class_id in the pushed message.
        backend.answer("api/v3/classes/c3001/accept.POST.json", OK);
        pushed("m2", "be_invited_to_class_as_teacher", ",\"class_id\":\"c3001\",\"request_id\":\"r2\"");
        View row = firstRow(MessageFragment.class);

        row.findViewById(R.id.invited_join_class_agree_linear).performClick();
        // The click's result arrives asynchronously, so the foot is polled until it is non-empty
        // before its text is compared.
        assertTrue(Screens.waitFor(() -> !foot(row, R.id.message_invited_join_class_result_linear).isEmpty()));
        assertEquals("您已同意", foot(row, R.id.message_invited_join_class_result_linear));
        // The request_id from the message, r2, is what the server receives.
        assertEquals("r2", backend.server.last("/api/v3/classes/c3001/accept").form.get("request_id"));
    }

    @Test
    public void invitationFromADissolvedClassStaysClosed() throws Exception {
        // Status 4 instead of 0: the refusal comes back as a failure, whose outcome both the row
        // and the stored message show.
        backend.answer("api/v3/classes/c3001/reject.POST.json", "{\"result\":{\"status\":4,\"msg\":\"dissolved\"}}");
        pushed("m2", "be_invited_to_class_as_teacher", ",\"class_id\":\"c3001\",\"request_id\":\"r2\"");
        View row = firstRow(MessageFragment.class);

        row.findViewById(R.id.invited_join_class_refuse_linear).performClick();
        // The stored foot is polled here, and the row's foot is read after it.
        assertTrue(Screens.waitFor(() -> "班级已解散".equals(stored("m2").getFoot())));
        assertEquals("班级已解散", foot(row, R.id.message_invited_join_class_result_linear));
    }

    @Test
    public void handledInvitationReplacesThePendingOneAsRead() {
        pushed("m2", "be_invited_to_class_as_teacher", ",\"class_id\":\"c3001\",\"request_id\":\"r2\"");
        // The handled message names the pending one through old_message_id m2.
        pushed("m6", "be_invited_to_class_as_teacher_handled", ",\"class_id\":\"c3001\",\"old_message_id\":\"m2\"");

        // The pending m2 is deleted rather than updated, and the handled m6 is stored already
        // read.
        assertEquals(null, stored("m2"));
        assertTrue(stored("m6").getMsg_has_read());
    }

    @Test
    public void requestToJoinMyClassIsApproved() throws Exception {
        backend.answer("api/v3/classes/c2001/agree.POST.json", OK);
        // A join request for class c2001, answered through that class's agree path.
        pushed("m3", "request_join_class_as_parent", ",\"class_id\":\"c2001\",\"request_id\":\"r3\"");
        View row = firstRow(MessageFragment.class);

        row.findViewById(R.id.other_apply_join_your_class_agree_linear).performClick();
        assertTrue(Screens.waitFor(() -> !foot(row, R.id.other_apply_join_your_class_result).isEmpty()));
        assertEquals("您已同意", foot(row, R.id.other_apply_join_your_class_result));
        assertEquals("r3", backend.server.last("/api/v3/classes/c2001/agree").form.get("request_id"));
    }

    @Test
    public void parentsCreateClassRequestLeadsToCreationOrIsIgnoredForGood() {
        // This message has no class_id, only a request_id.
        pushed("m4", "parent_request_create_class", ",\"request_id\":\"r4\"");
        View row = firstRow(MessageFragment.class);

        // Create opens the class creation screen. Afterwards the same row's ignore button is
        // pressed, and its result lands in both the row's foot and the stored message.
        row.findViewById(R.id.invited_create_own_class_create_linear).performClick();
        Screens.open(CreateClassActivityNew.class);
        row.findViewById(R.id.invited_create_own_class_ignore_linear).performClick();
        assertEquals("已忽略", foot(row, R.id.invited_create_own_class_result_linear));
        assertEquals("已忽略", stored("m4").getFoot());
    }

    /**
     * force is the announce_force_push value: "1" makes home show a popup, while "0" only lists
     * the announcement, as the two tests below show.
     */
    private static void announced(String force) {
        AppCtx.getInstance().getDefaultWebsocketDispatcher().System_Caution(Collections.singletonList(
                "[{\"announce_id\":\"a1\",\"announce_title\":\"New term\",\"announce_content\":\"Lessons start\","
                        + "\"announce_content_url\":\"http://127.0.0.1/a1.html\",\"announce_publish_time\":1700000000000,"
                        + "\"announce_force_push\":\"" + force + "\"}]"));
    }

    @Test
    public void announcementAfterAnEmptyBatchIsStored() {
        // Two batches in one call, the first an empty array; the announcement in the second must
        // still be stored.
        AppCtx.getInstance().getDefaultWebsocketDispatcher().System_Caution(Arrays.asList("[]",
                "[{\"announce_id\":\"a2\",\"announce_title\":\"Open day\"}]"));

        Caution stored = DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), Caution.class, "a2");
        // The null check makes a missing row fail as an assertion rather than a
        // NullPointerException.
        assertEquals("Open day", stored == null ? null : stored.getAnnounce_title());
    }

    @Test
    public void mustReadAnnouncementPopsOnHomeAndLeadsToItsPage() {
        announced("1");
        Screens.home();
        // The popup is started asynchronously after home opens. peek leaves the recorded intent in
        // place for the next step to use.
        assertTrue("no popup", Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        AnnouncePopAcitvity popup = Screens.open(AnnouncePopAcitvity.class);
        assertEquals("New term", ((TextView) popup.findViewById(R.id.dialog_announce_showtitle)).getText().toString());
        // Showing the popup marks a1 read in the Caution table.
        assertTrue(DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), Caution.class, "a1").getMsg_has_read());

        popup.findViewById(R.id.dialog_go_announce_detail).performClick();
        // The popup's detail button leads to the message centre, and the detail page is then
        // started with the announcement's url as its extra.
        Screens.open(MessageActivity.class);
        assertEquals("http://127.0.0.1/a1.html", Screens.started(AnnounceDetailActivity.class).getStringExtra("url"));
    }

    @Test
    public void announcementIsListedReadAndOpensItsPage() {
        announced("0");
        View row = firstRow(AnnouncementFragment.class);

        assertEquals("New term", ((TextView) row.findViewById(R.id.announcement_show_title)).getText().toString());
        // Listing the announcement is enough to mark it read.
        assertTrue(DBManager.queryByPrimaryKey(AppCtx.getInstance().getBaseDaoSession(), Caution.class, "a1").getMsg_has_read());
        // Tapping the row starts the detail page with announce_content_url as its url extra.
        row.performClick();
        assertEquals("http://127.0.0.1/a1.html", Screens.started(AnnounceDetailActivity.class).getStringExtra("url"));
    }
}

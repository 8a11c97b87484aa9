/*
 * Tests the notice flow started from the home screen: writing a notice for two classes, which
 * server statuses count as sent, and the notice stream with its detail screen. open() taps home's
 * entry, follows the started create screen and ticks the first two rows of the class picker dialog
 * before confirming, so each send carries both class ids. Tests prime the send and list endpoints
 * with canned JSON and use Steps.waitUntil for the network answers. Only then do they check
 * toasts, whether the screen finished, and the recorded request form.
 */
package com.drametro.swift.teacher.biz.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.Steps;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.notice.activities.FlowNoticeActivity;
import com.drametro.swift.teacher.biz.notice.activities.NoticeCreateActivity;
import com.drametro.swift.teacher.biz.notice.activities.NoticeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** Send a notice to classes (and what counts as sent); the notice stream. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Stub backend: tests prime answers and read recorded requests back, including the count of
     * sends.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Home's 通知 with both classes picked. */
    private ActivityController<NoticeCreateActivity> open(HomeNewActivity home) {
        home.findViewById(R.id.layout_function_4).performClick();
        ActivityController<NoticeCreateActivity> screen = Steps.follow(NoticeCreateActivity.class);
        // The class picker dialog opens along with the create screen, so it is the latest dialog
        // here.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView classes = picker.findViewById(R.id.class_selector_listview);
        // Rows are built with a null convertView and clicked directly, so selection relies on each
        // row's own click handler, not the list's item click.
        classes.getAdapter().getView(0, null, classes).performClick();
        // Picking row 0 then row 1 gives the class_ids order "c2001,c2002" checked below.
        classes.getAdapter().getView(1, null, classes).performClick();
        picker.findViewById(R.id.class_selector_button).performClick();
        return screen;
    }

    @Test
    public void aNoticeGoesToBothClassesAndHomeOpensTheStream() throws Exception {
        backend.signedIn();
        // The send answer lists one created notice per picked class.
        backend.answer("api/v4/notices/send.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":["
                + "{\"id\":\"n1\",\"class_id\":\"c2001\",\"date\":1700000000000,\"notice_type\":1},"
                + "{\"id\":\"n2\",\"class_id\":\"c2002\",\"date\":1700000000000,\"notice_type\":1}]}");
        HomeNewActivity home = Steps.home();
        ActivityController<NoticeCreateActivity> screen = open(home);
        NoticeCreateActivity create = screen.get();
        // The picked-classes bar must sit below the title bar, not under it.
        Screens.assertBelowTitleBar(create.findViewById(R.id.class_selected_linearlayout));

        // The first tap with no content only shows the prompt toast; the real send happens after
        // the text is set.
        create.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.notice_create_content_text)).setText("周五下午开家长会");
        create.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();

        Steps.waitUntil("sent", create::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        BackendServer.Request sent = backend.server.last("/api/v4/notices/send");
        // Picked class ids are joined with commas in picking order.
        assertEquals("c2001,c2002", sent.form.get("class_ids"));
        assertEquals("周五下午开家长会", sent.form.get("content"));
        // Robolectric does not pass results between activities that are built separately, so the
        // create screen's result is handed to home by hand.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        // Home reacts to a successful send by opening the notice stream, which follow picks up.
        Steps.follow(FlowNoticeActivity.class);
    }

    @Test
    public void theStreamShowsReadCountsAndOpensANotice() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/notices/list.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"notice_msg\":["
                + "{\"notice_id\":\"n7\",\"content\":\"明天穿园服\",\"class_id\":\"c2002\",\"class_name\":\"中二班\","
                + "\"read_counts\":4,\"is_read\":true,\"owner_id\":\"t1001\",\"owner_name\":\"王老师\",\"create_time\":1700000000000}]}}");
        HomeNewActivity home = Steps.home();
        home.findViewById(R.id.menu_left_item_notification).performClick();
        // The menu item only starts the stream once the drawer has closed, so the test waits for
        // the started intent.
        Steps.waitUntil("drawer closed", () -> shadowOf(home).peekNextStartedActivity() != null);
        ListView list = Steps.follow(FlowNoticeActivity.class).get().findViewById(R.id.dragViewId);
        // Waits until row 0 is the loaded notice, shown by its content view, before reading it.
        Steps.waitUntil("notices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getView(0, null, list).findViewById(R.id.notice_list_item_content) != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("明天穿园服", ((TextView) row.findViewById(R.id.notice_list_item_content)).getText().toString());
        assertEquals("中二班", ((TextView) row.findViewById(R.id.notice_list_item_class)).getText().toString());
        // Only "contains" is checked because the read count 4 appears inside surrounding text.
        assertTrue(((TextView) row.findViewById(R.id.notice_list_item_read_number)).getText().toString().contains("4"));

        // Tapping the row opens the detail screen for that notice.
        list.performItemClick(row, 0, 0);
        NoticeDetailActivity detail = Steps.follow(NoticeDetailActivity.class).get();
        assertEquals("明天穿园服", ((TextView) detail.findViewById(R.id.notice_detail_content)).getText().toString());
        assertEquals("中二班", ((TextView) detail.findViewById(R.id.notice_detail_class_name)).getText().toString());
    }

    @Test
    public void onlyStatusZeroOr201To298CountsAsSentAndARefusalCanBeRetried() throws Exception {
        backend.signedIn();
        // Status 200 lies just below the accepted range, so the send is refused, a toast is shown
        // and the screen stays open.
        backend.answer("api/v4/notices/send.POST.json", "{\"result\":{\"status\":200,\"msg\":\"no\"}}");
        NoticeCreateActivity create = open(Steps.home()).get();
        ((EditText) create.findViewById(R.id.notice_create_content_text)).setText("放假通知");

        create.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        Steps.waitUntil("refused", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());

        // Status 202 lies inside 201–298, so it counts as sent even with empty data.
        backend.answer("api/v4/notices/send.POST.json", "{\"result\":{\"status\":202,\"msg\":\"partly\"},\"data\":[]}");
        create.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        Steps.waitUntil("sent", create::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Exactly two sends were recorded, the refusal and the retry, so a refused send can be
        // sent again.
        assertEquals(2, backend.server.requests().stream().filter(r -> r.path.equals("/api/v4/notices/send")).count());
    }
}

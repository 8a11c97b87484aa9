/*
 * Drives the app from the home drawer to the homework stream, then into one homework's
 * submissions, and on to the photo preview. A TestBackend rule serves canned JSON for each API
 * path. The list field is reassigned when the test moves from the stream's list to the detail
 * screen's list, so rowWith searches whichever list is current. Each step waits for its
 * asynchronous load to show a row before asserting.
 */
package com.drametro.swift.teacher.biz.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.Steps;
import com.drametro.swift.teacher.biz.album.activity.NetPhotoPreviewActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.homework.activity.FlowHomeworkActivity;
import com.drametro.swift.teacher.biz.homework.activity.HomeworkDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The homework stream; the parents' submissions of one, a photo opening in the preview. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkStreamTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The list that rowWith scans; it is null until the stream screen is followed and is replaced
     * inside the detail wait.
     */
    private ListView list;

    /**
     * Builds each adapter row fresh with a null convert view and returns the first row holding the
     * given view id. Returns null when there is no adapter or no row has the id; a null adapter
     * ends the loop before getCount is called.
     */
    private View rowWith(int id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theStreamOpensAHomeworksSubmissions() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/homeworks/list.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"homework_list\":["
                + "{\"id\":\"h5\",\"content\":\"画一画秋天\",\"class_id\":\"c2001\",\"class_name\":\"大一班\",\"timestamp\":1700000000000,"
                + "\"flower_num\":1,\"publish_teacher_id\":\"t1001\",\"publish_teacher_name\":\"王老师\"}]}}");
        backend.answer("api/v4/homeworks/h5/detail.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"submit_homework_list\":["
                + "{\"photo_url\":\"http://img.example/s1.jpg\",\"timestamp\":1700000100000,\"kid_avatar_url\":\"\",\"kid_name\":\"小明\",\"kid_id\":\"k3001\"}]}}");
        HomeNewActivity home = Steps.home();
        home.findViewById(R.id.menu_left_item_parent_homework).performClick();
        // The click only leads to a started activity later, so the test waits for one before
        // following it.
        Steps.waitUntil("drawer closed", () -> shadowOf(home).peekNextStartedActivity() != null);
        list = Steps.follow(FlowHomeworkActivity.class).get().findViewById(R.id.dragViewId);
        Steps.waitUntil("homework", () -> rowWith(R.id.content_textview) != null);
        View homework = rowWith(R.id.content_textview);
        assertEquals("画一画秋天", ((TextView) homework.findViewById(R.id.content_textview)).getText().toString());
        assertEquals("大一班", ((TextView) homework.findViewById(R.id.class_name_textview)).getText().toString());
        assertEquals("1位家长已完成", ((TextView) homework.findViewById(R.id.finished_num_textview)).getText().toString());

        homework.performClick();
        HomeworkDetailActivity detail = Steps.follow(HomeworkDetailActivity.class).get();
        // Assigning list inside the condition switches rowWith to the detail screen's list. The
        // check repeats until that list exists and holds a row with the photo view.
        Steps.waitUntil("submissions", () -> (list = detail.findViewById(android.drametro.core.R.id.core_list_view)) != null
                && rowWith(R.id.homeworkimage_imageview) != null);
        View submission = rowWith(R.id.homeworkimage_imageview);
        assertEquals("小明", ((TextView) submission.findViewById(R.id.name_textview)).getText().toString());
        SimpleDraweeView photo = submission.findViewById(R.id.homeworkimage_imageview);
        // The message argument prints the actual URI on failure; only the prefix is checked, so
        // the end of the loaded URI may differ from .jpg.
        assertTrue(Steps.imageUri(photo), Steps.imageUri(photo).startsWith("http://img.example/s1"));

        photo.performClick();
        NetPhotoPreviewActivity preview = Steps.follow(NetPhotoPreviewActivity.class).get();
        // The preview gets the photo through the intent's URL list; one submission photo gives one
        // entry and one pager page.
        assertEquals("http://img.example/s1.jpg", preview.getIntent().getStringArrayListExtra(NetPhotoPreviewActivity.INTENT_EXTRA_URL_LIST).get(0));
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}

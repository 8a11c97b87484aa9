/*
 * Runs the album publish flow on mobile data under Robolectric, from picking a photo through to a
 * successful retry. A signed-in teacher publishes one generated JPEG with a caption to class c2001
 * and chooses in the network warning to keep it in the upload list. The teacher then opens that
 * list from the home screen's task entry. The shared photo master ties the stages together: its
 * current task count goes to one when the post is kept and back to zero once a later upload goes
 * through. Between the two upload taps the test registers backend answers and then checks what the
 * album request carried.
 */
package com.drametro.swift.teacher.biz.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.activity.PublishActivity;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.setting.activitys.TaskListActivity;
import com.drametro.swift.teacher.service.external.HPhotoMaster;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** A post kept for later (mobile data, Wi-Fi only) waits in the task list, fails, and goes up on retry. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * Each test gets its own backend. answer(path, json) decides what the app's request to that
     * path receives, and server.last(path) returns the latest request sent there.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set only once the task list screen is open, and row() and state() read through it, so
     * neither may be called before that.
     */
    private ListView tasks;

    /**
     * Asks the adapter for a fresh view of position 0 (the only task here) instead of reading a
     * laid-out child, so each call reflects the adapter's current data.
     */
    private View row() {
        return tasks.getAdapter().getView(0, null, tasks);
    }

    /**
     * Returns null rather than throwing when the row has no state label, so the polling waits
     * below keep trying instead of failing early.
     */
    private String state() {
        View row = row();
        TextView state = row.findViewById(R.id.text_upload_state);
        return state == null ? null : state.getText().toString();
    }

    @Test
    public void aKeptPostWaitsFailsAndGoesUpOnRetry() throws Exception {
        backend.signedIn();
        HPhotoMaster master = Steps.photoMaster();
        // A real 40x30 JPEG in the cache directory gives the publish screen a readable file path.
        // The try block closes the stream before that path is handed on.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HomeNewActivity home = Steps.home();
        // Opens the publish screen as the album picker would: one class id, one photo model for
        // the file, and the caption, with the publish request code.
        PublishActivity.launchActivity(home, new ArrayList<>(Arrays.asList("c2001")),
                new ArrayList<>(Arrays.asList(new SPM(photo.getPath(), 1L, 0))), "运动会", PH.INTENT_REQUEST_CODE_PUBLISH);
        PublishActivity publish = Steps.follow(PublishActivity.class).get();
        // Tapping send before the screen has bound its photo master would leave the post nowhere
        // to go, so the test waits for the binding first.
        Steps.waitUntil("bound", () -> publish.getMaster() != null);
        publish.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        // Under the test's connection the send asks whether to go on over a 2G/3G/4G network, and
        // the dialog's negative button puts the post in the upload list.
        assertEquals("您正在使用2G/3G/4G网络，是否继续上传？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 放入上传列表
        Steps.waitUntil("kept", () -> master.getCurrentTasks().size() == 1);

        // The task entry appears on the home screen, and its badge count of 1 matches the one
        // queued task.
        Steps.waitUntil("task icon", () -> home.findViewById(R.id.text_btn_task).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) home.findViewById(R.id.dot_btn_task)).getText().toString());
        home.findViewById(R.id.text_btn_task).performClick();
        TaskListActivity list = Steps.follow(TaskListActivity.class).get();
        tasks = list.findViewById(R.id.dragViewId);
        // The adapter is attached asynchronously, so the wait checks that it exists before reading
        // the row. The first label is the "waiting to upload" text.
        Steps.waitUntil("task", () -> tasks.getAdapter() != null && "等待上传".equals(state()));

        row().findViewById(R.id.button_upload).performClick(); // the stand-in has no upload answer yet
        // A failed attempt turns the label into the failure text and the button into the re-upload
        // text.
        Steps.waitUntil("failed", () -> "上传失败".equals(state()));
        assertEquals("重新上传", ((TextView) row().findViewById(R.id.button_upload)).getText().toString());

        // The upload answer returns photo id p7, and the album request sent after it must carry
        // that id as photo_ids.
        backend.answer("api/v4/files/upload.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"id\":\"p7\",\"photo_url\":\"{{file.url}}\"}}");
        backend.answer("api/v4/albums/create.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        row().findViewById(R.id.button_upload).performClick();
        // Success is judged by the master dropping its task. Only then are the form fields of the
        // last album request checked.
        Steps.waitUntil("sent", () -> master.getCurrentTasks().isEmpty());
        assertEquals("p7", backend.server.last("/api/v4/albums/create").form.get("photo_ids"));
        assertEquals("运动会", backend.server.last("/api/v4/albums/create").form.get("content"));
    }
}

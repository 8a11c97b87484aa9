/*
 * Robolectric tests of publishing photos to a class. One goes from the home screen through the
 * photo picker to the publish screen and checks the upload and album-create requests and the
 * result passed back. Another launches publishing with a photo path that has no file, and a third
 * checks the description limit. The photo helper puts a real JPEG into the test media store. Steps
 * supplies the home screen, Wi-Fi, the bindable photo master and the started screens, and the
 * publish screen is bound to the master before its send button is pressed.
 */
package com.drametro.swift.teacher.biz.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.activity.PhotoSelectorActivity;
import com.drametro.swift.teacher.biz.album.activity.PublishActivity;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.service.external.HPhotoMaster;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.server.BackendServer;

/** Pick a photo from the phone's media store and publish it to a class through the photo master. */
@RunWith(RobolectricTestRunner.class)
public class PublishPhotosTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Writes a 40×30 JPEG to the cache folder and inserts a row that names it in _data, in bucket
     * 7 called Camera; date_added is in seconds, hence the division by 1000.
     */
    private void photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("bucket_id", 7);
        v.put("bucket_display_name", "Camera");
        v.put("date_added", System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void pickAPhotoAndPublishItToAClass() throws Exception {
        backend.signedIn();
        // The upload answers with id p1, which the create request must then send as photo_ids.
        backend.answer("api/v4/files/upload.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"id\":\"p1\",\"photo_url\":\"{{file.url}}\"}}");
        backend.answer("api/v4/albums/create.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        // Registered before photo, which inserts through the content resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        photo("a.jpg");
        Steps.photoMaster();
        Steps.onWifi();

        HomeNewActivity home = Steps.home();
        home.findViewById(R.id.layout_function_2).performClick();
        PhotoSelectorActivity selector = Steps.follow(PhotoSelectorActivity.class).get();
        GridView grid = selector.findViewById(R.id.gridview);
        // With one photo inserted the grid counts two cells; the test ticks the cell at position
        // 1.
        Steps.waitUntil("photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        Screens.assertBelowTitleBar(grid);
        View cell = grid.getAdapter().getView(1, null, grid);
        ((CheckBox) cell.findViewById(R.id.checkBox)).setChecked(true);
        selector.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();

        ActivityController<PublishActivity> publishing = Steps.follow(PublishActivity.class);
        PublishActivity publish = publishing.get();
        Screens.assertBelowTitleBar(publish.findViewById(R.id.class_selected_linearlayout));
        // The publish screen opens a class picker dialog; the first class is ticked and confirmed,
        // and the create request later carries c2001.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView classes = picker.findViewById(R.id.class_selector_listview);
        classes.getAdapter().getView(0, null, classes).performClick();
        picker.findViewById(R.id.class_selector_button).performClick();
        ((EditText) publish.findViewById(R.id.editText)).setText("今天的手工课");
        // Send is pressed only once the screen has bound the photo master.
        Steps.waitUntil("bound", () -> publish.getMaster() != null);
        publish.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();

        // The toast shows at once, while the upload and create requests arrive later and are
        // waited for.
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        Steps.waitUntil("published", () -> backend.server.last("/api/v4/albums/create") != null);
        BackendServer.Request upload = backend.server.last("/api/v4/files/upload");
        // One file is uploaded for the one photo selected.
        assertEquals(1, upload.files.size());
        BackendServer.Request create = backend.server.last("/api/v4/albums/create");
        assertEquals("c2001", create.form.get("period_ids"));
        assertEquals("p1", create.form.get("photo_ids"));
        assertEquals("今天的手工课", create.form.get("content"));
        assertEquals("token-t1001", create.form.get("auth_token"));
        // the picker closes with the post done, and home hears of it
        shadowOf(selector).receiveResult(publishing.getIntent(), shadowOf(publish).getResultCode(),
                shadowOf(publish).getResultIntent());
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
    }

    @Test
    public void aPhotoGoneSincePickingIsNotPublished() throws Exception {
        backend.signedIn();
        HPhotoMaster master = Steps.photoMaster();
        Steps.onWifi();
        HomeNewActivity home = Steps.home();
        ArrayList<SPM> gone = new ArrayList<>(Arrays.asList(new SPM("/sdcard/DCIM/gone.jpg", 1L, 0)));
        PublishActivity.launchActivity(home, new ArrayList<>(Arrays.asList("c2001")), gone, "", PH.INTENT_REQUEST_CODE_PUBLISH);
        PublishActivity publish = Steps.follow(PublishActivity.class).get();
        Steps.waitUntil("bound", () -> publish.getMaster() != null);

        publish.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();

        assertEquals("选中的照片中有损坏或已被删除，请您重新选择",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(master.getCurrentTasks().isEmpty());
        assertNull(backend.server.last("/api/v4/files/upload"));
    }

    /**
     * Launched with a description, then MAX_EDITNUM characters are appended; the passed-in text
     * plus these exceeds the limit, so the whole edit is rejected and the description stays as it
     * was.
     */
    @Test
    public void aPassedInDescriptionStaysWhenAnEditGoesOverTheLimit() throws Exception {
        backend.signedIn();
        HomeNewActivity home = Steps.home();
        ArrayList<SPM> pics = new ArrayList<>(Arrays.asList(new SPM("/sdcard/DCIM/a.jpg", 1L, 0)));
        PublishActivity.launchActivity(home, new ArrayList<>(Arrays.asList("c2001")), pics, "今天的手工课", PH.INTENT_REQUEST_CODE_PUBLISH);
        PublishActivity publish = Steps.follow(PublishActivity.class).get();
        EditText desc = publish.findViewById(R.id.editText);

        char[] more = new char[PublishActivity.MAX_EDITNUM];
        Arrays.fill(more, '好');
        desc.append(new String(more));

        assertEquals("今天的手工课", desc.getText().toString());
    }
}

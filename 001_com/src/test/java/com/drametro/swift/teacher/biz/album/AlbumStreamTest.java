/*
 * Robolectric tests of the class photo stream, reached from the home screen's side menu, whose
 * list is filled from a served album list. The first test checks a post's texts and image address,
 * then opens the photo full screen, saves it into the test media store and withdraws the post; the
 * second checks that a post with no teacher id still shows its poster's name. Both use the Steps
 * helpers to wait on the main looper and to follow the screens the app starts. Each test sets
 * stream once the stream screen is open, and row builds rows from that list's adapter.
 */
package com.drametro.swift.teacher.biz.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.album.activity.FlowAlbumActivity;
import com.drametro.swift.teacher.biz.album.activity.FlowPhotoActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.db.FlowDBReader;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The class photo stream; a photo full screen, saved to the phone; withdrawing my post. */
@RunWith(RobolectricTestRunner.class)
public class AlbumStreamTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * One post a1 by teacher t1001 in class c2001 with one photo p1; the image assertion below
     * expects photo_url to start with the server's address in place of {{base}}.
     */
    private static final String ALBUMS = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"album_list\":["
            + "{\"album_id\":\"a1\",\"publish_teacher_id\":\"t1001\",\"publish_teacher_name\":\"王老师\","
            + "\"class_id\":\"c2001\",\"class_name\":\"大一班\",\"content\":\"春游\",\"timestamp\":1700000000000,"
            + "\"photo_list\":[{\"photo_id\":\"p1\",\"photo_url\":\"{{base}}/photos/p1.jpg\",\"claim_parent_num\":2}]}]}}";

    /**
     * Set in each test once the stream screen is open; row reads it, so row must not be called
     * before.
     */
    private ListView stream;

    /**
     * Builds row i fresh from the adapter, passing no view to reuse; clicks on the returned view
     * run the listeners the adapter set on it.
     */
    private View row(int i) {
        return stream.getAdapter().getView(i, null, stream);
    }

    @Test
    public void theStreamShowsPostsAndPhotosAndMyPostCanBeWithdrawn() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/albums/list.json", ALBUMS);
        backend.answer("api/v4/albums/a1/delete.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"}}");
        // A real 40×30 JPEG under photos in the backend's data folder, so the photo fetched at
        // /photos/p1.jpg has content to decode and save.
        new File(backend.data, "photos").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(backend.data, "photos/p1.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // One unread album item, so the later assert of 0 shows that opening the stream clears the
        // count.
        FlowDBReader.increaseUnreadCount(FMAlbum.class);
        // Registered under the authority "media", which the MediaStore content URIs use, so the
        // save below queries and inserts into this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        HomeNewActivity home = Steps.home();
        home.findViewById(R.id.menu_left_item_album).performClick();
        // Waits until the menu has started a screen; peek leaves it queued for follow.
        Steps.waitUntil("drawer closed", () -> shadowOf(home).peekNextStartedActivity() != null);
        FlowAlbumActivity flow = Steps.follow(FlowAlbumActivity.class).get();
        assertEquals(0, FlowDBReader.getUnreadCount(FMAlbum.class));
        stream = flow.findViewById(R.id.dragViewId);
        // Waits until the first row has a content text view, meaning the post has been bound.
        Steps.waitUntil("albums", () -> stream.getAdapter() != null && stream.getAdapter().getCount() > 0
                && row(0).findViewById(R.id.item_photo_album_content) != null);
        View post = row(0);
        assertEquals("春游", ((TextView) post.findViewById(R.id.item_photo_album_content)).getText().toString());
        assertEquals("大一班", ((TextView) post.findViewById(R.id.item_photo_album_desc)).getText().toString());
        ViewGroup grid = post.findViewById(R.id.item_photo_album_image_grid);
        SimpleDraweeView image = firstImage(grid);
        // The message is the address itself, so a failure shows what the image view was given.
        assertTrue(Steps.imageUri(image), Steps.imageUri(image).startsWith(backend.server.baseUrl() + "/photos/p1"));

        // full screen, then saved to the phone once it has loaded
        image.performClick();
        FlowPhotoActivity photo = Steps.follow(FlowPhotoActivity.class).get();
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.pageNumText)).getText().toString());
        Steps.waitUntil("loaded", () -> backend.server.last("/photos/p1.jpg") != null);
        // Save is clicked only after the fetch has run and p1.jpg is in the app's image cache.
        Steps.waitUntil("stored", () -> new File(com.drametro.swift.teacher.app.AppCtx.getInstance().getDefaultImageCachePath(), "p1.jpg").exists());
        photo.findViewById(R.id.text_photo_save).performClick();
        assertEquals(photo.getString(R.string.save_image_local), ShadowToast.getTextOfLatestToast());
        // The saved row must name p1.jpg, and its _data, set by the provider's openFile, must
        // point to a file that is not empty.
        try (Cursor saved = photo.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_display_name", "_data"}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("p1.jpg", saved.getString(0));
            assertTrue(new File(saved.getString(1)).length() > 0);
        }

        // withdraw
        post.findViewById(R.id.item_photo_album_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.waitUntil("withdrawn", () -> "撤回动态成功".equals(ShadowToast.getTextOfLatestToast()));
        // The withdraw form carries the signed-in teacher's token, and the cached album a1 is kept
        // but flagged deleted.
        assertEquals("token-t1001", backend.server.last("/api/v4/albums/a1/delete").form.get("auth_token"));
        assertTrue(CachedFlowUtils.queryCachedFlowModel(FMAlbum.class, "a1").isDeleted());
    }

    /**
     * A post with no publish_teacher_id and no photo_list; the name field must still show
     * publish_teacher_name.
     */
    @Test
    public void aPostWithoutAPosterIdIsShownWithItsPostersName() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/albums/list.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"album_list\":["
                + "{\"album_id\":\"a2\",\"publish_teacher_name\":\"李老师\",\"class_id\":\"c2001\",\"class_name\":\"大一班\","
                + "\"content\":\"运动会\",\"timestamp\":1700000000000}]}}");

        HomeNewActivity home = Steps.home();
        home.findViewById(R.id.menu_left_item_album).performClick();
        Steps.waitUntil("drawer closed", () -> shadowOf(home).peekNextStartedActivity() != null);
        FlowAlbumActivity flow = Steps.follow(FlowAlbumActivity.class).get();
        stream = flow.findViewById(R.id.dragViewId);
        Steps.waitUntil("albums", () -> stream.getAdapter() != null && stream.getAdapter().getCount() > 0
                && row(0).findViewById(R.id.item_photo_album_content) != null);
        View post = row(0);
        assertEquals("李老师", ((TextView) post.findViewById(R.id.item_photo_album_name)).getText().toString());
        assertEquals("运动会", ((TextView) post.findViewById(R.id.item_photo_album_content)).getText().toString());
    }

    /**
     * Depth-first search for the first image view in the grid, nested or not; it returns null when
     * there is none.
     */
    private static SimpleDraweeView firstImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SimpleDraweeView) {
                return (SimpleDraweeView) child;
            }
            if (child instanceof ViewGroup) {
                SimpleDraweeView found = firstImage((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

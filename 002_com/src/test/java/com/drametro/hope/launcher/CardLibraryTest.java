/*
 * Robolectric tests of how the card becomes the lesson library. The first test starts the home
 * screen and TeachService with no card, then sends media mount, remount and eject broadcasts. It
 * records the service's card-change and database-init commands, then checks the HvDb contents and
 * which home layout is visible. The other two tests check that HopeXml2 reads courses from the
 * hope/courseN folders of an old-layout card, and that such a card still lets the service reach
 * IDEL. Each test builds its card in a temporary folder through Box, and tearDown undoes the
 * system properties Box set.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.drametro.hope.R;
import com.drametro.hope.launcher.activity.MainActivity;
import com.drametro.hope.launcher.ltutils.HopeXml2;
import com.drametro.hope.launcher.ltutils.dbutil.HvDb;
import com.drametro.hope.launcher.module.Course;
import com.drametro.hope.launcher.service.TeachService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The card and its lesson library. When a card is mounted, TeachService finds it, opens the
 * database on it and squares the database with the lesson folders; the home screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class CardLibraryTest {

    /**
     * This lesson keeps its lesson.obb folder, so it is expected to enter the database.
     */
    private static final String GOOD = "a1a1a1a1-good";
    /**
     * This lesson's lesson.obb folder is deleted before the scan, and the test expects it to stay
     * out of the database.
     */
    private static final String NO_IMAGE = "b2b2b2b2-no-obb";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the card, private store and hotspot address properties and resets TeachCtx's base
        // path, so the next test does not inherit this card.
        Box.clear();
    }

    @Test
    public void mountedCardIsReadIntoTheLibrary() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 2);
        File good = Box.lesson(card, GOOD, 1, "认识颜色", Lessons.CORE_XML);
        File noImage = Box.lesson(card, NO_IMAGE, 1, "数数", Lessons.CORE_XML);
        new File(noImage, "lesson.obb").delete();
        // no card in yet
        System.clearProperty(TeachCtx.CARD_PATH_SETTING);
        // The reset makes TeachCtx forget the card path Box.card set. The service therefore starts
        // with no card, and the home screen shows its card prompt.
        TeachCtx.resetBasePath();

        Application app = RuntimeEnvironment.getApplication();
        // Registered before the service starts, so the broadcasts that follow the first mount are
        // all recorded.
        recordCardBroadcasts(app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no base path, Box.startService's wait ends as soon as the base path is null,
        // without waiting for IDEL.
        Box.startService();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_card).getVisibility());
        assertEquals(app.getString(R.string.user_right_card),
                ((TextView) home.findViewById(R.id.text_card_prompt)).getText().toString());

        // The card path is set before the mount broadcast, so the service can find the card when
        // it handles the event.
        System.setProperty(TeachCtx.CARD_PATH_SETTING, card.getPath());
        mediaEvent(Intent.ACTION_MEDIA_MOUNTED, card);
        HvDb db = HvDb.getInstance(app);
        assertTrue(Box.waitFor(() -> cardBroadcasts.size() >= 2, 20000));
        // The expected order is the database-being-read command first, then card-changed, as the
        // first two entries.
        assertEquals(List.of(TeachCtx.BROAD_DB_INIT, TeachCtx.BROAD_CARD_CHANGE), cardBroadcasts.subList(0, 2));
        assertTrue(db.lessonExist(GOOD));
        assertFalse(db.lessonExist(NO_IMAGE));
        // The QR layout is waited for rather than checked at once, because the home screen changes
        // only after the broadcasts reach it on the main looper.
        assertTrue(Box.waitFor(() -> home.findViewById(R.id.layout_qr).getVisibility() == View.VISIBLE, 10000));

        // a lesson whose folder is gone is marked deleted and no longer found
        deleteTree(good);
        // Counting from this snapshot makes the wait depend only on the two broadcasts the remount
        // produces.
        int before = cardBroadcasts.size();
        mediaEvent(Intent.ACTION_MEDIA_MOUNTED, card);
        assertTrue(Box.waitFor(() -> cardBroadcasts.size() >= before + 2, 20000));
        assertFalse(db.lessonExist(GOOD));
        // The lesson whose folder is gone must be both unreported by lessonExist and absent from
        // getDbLesson.
        assertNull(db.getDbLesson(GOOD));

        // card out: the home screen asks for it again
        System.clearProperty(TeachCtx.CARD_PATH_SETTING);
        // On eject, any new card or database broadcast ends the wait; the check that follows looks
        // only at the home screen.
        int before2 = cardBroadcasts.size();
        mediaEvent(Intent.ACTION_MEDIA_EJECT, card);
        assertTrue(Box.waitFor(() -> cardBroadcasts.size() > before2, 20000));
        assertTrue(Box.waitFor(() -> home.findViewById(R.id.layout_card).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void legacyCoursesKeepTheirOwnFolders() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 1);
        // Each loop pass makes an empty hope/emptyN folder beside hope/courseN. The count of 4
        // below shows that folders without a course.xml do not become courses.
        for (int i = 0; i < 4; i++) {
            new File(card, "hope/empty" + i).mkdirs();
            Box.write(new File(card, "hope/course" + i + "/course.xml"),
                    "<course id=\"c" + i + "\" name=\"课程" + i + "\"><lesson src=\"l" + i + ".xml\"/></course>");
            Box.write(new File(card, "hope/course" + i + "/l" + i + ".xml"), "<lesson id=\"" + i + "\" name=\"课" + i + "\"/>");
        }
        HopeXml2 xml = HopeXml2.getInstance();
        // HopeXml2 is a single shared instance; reset is called so the courses come from this
        // test's card.
        xml.reset();

        assertEquals(4, xml.getCourses().size());
        for (Course course : xml.getCourses()) {
            // Course ids are "c" followed by the loop index, so substring(1) recovers it; "c2"
            // gives "2". That index names the expected course folder and lesson id.
            String n = course.getId().substring(1);
            // Both sides go through new File(...).getPath(), so the comparison is between paths in
            // the same normalised form.
            assertEquals(new File(card, "hope/course" + n).getPath(), new File(xml.getCoursePath(course)).getPath());
            assertEquals(n, xml.getLessons(course.getId()).get(0).getId());
        }
    }

    @Test
    public void cardWithOldLayoutCourseGetsReady() throws Exception {
        File card = Box.card(tmp.newFolder("card"), 1);
        Box.write(new File(card, "hope/course0/course.xml"), "<course id=\"c0\" name=\"课程0\"><lesson src=\"l0.xml\"/></course>");
        Box.write(new File(card, "hope/course0/l0.xml"), "<lesson id=\"0\" name=\"课0\"/>");

        // A card with only the old hope/courseN layout must still bring the service to IDEL.
        assertEquals(TeachService.ServiceStatus.IDEL, Box.startService().mServiceStatus);
    }

    private static void mediaEvent(String action, File card) {
        // The card's file Uri is the intent's data, as on a real media event.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromFile(card)));
    }

    /** Commands 26 (card changed) and 28 (database being read) received so far, in order, on the main thread. */
    private final List<Integer> cardBroadcasts = new ArrayList<>();

    private void recordCardBroadcasts(Application app) {
        // RECEIVER_NOT_EXPORTED marks this runtime receiver as private, which recent Android
        // versions require a receiver to declare. It still sees the app's own action_hope_service
        // broadcasts. Intents without extra_cmd read as 0 and are ignored.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int cmd = intent.getIntExtra("extra_cmd", 0);
                if (cmd == TeachCtx.BROAD_CARD_CHANGE || cmd == TeachCtx.BROAD_DB_INIT) {
                    cardBroadcasts.add(cmd);
                }
            }
        }, new IntentFilter("action_hope_service"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Deletes children before their parent, because File.delete fails on a folder that is not
     * empty. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}

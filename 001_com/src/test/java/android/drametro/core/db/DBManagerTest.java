/*
 * Exercises DBManager's static generic helpers against a greenDAO session on an SQLite database
 * that Robolectric provides: insert-or-update, insert-or-merge, bulk insert, loading a related
 * list, a descending paged query, delete, count, and a raw query on a column named with a SQL
 * keyword. The steps run in one test over a shared session, so later results such as the album
 * count depend on what the earlier steps wrote.
 */
package android.drametro.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DaoSession session;

    /**
     * Runs before each test, giving each its own session over the database.
     */
    @Before
    public void open() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "core-db", null)
                .getWritableDatabase();
        session = new DaoMaster(db).newSession();
    }

    @Test
    public void rowsGoInAreFoundByTheirPropertiesAndGoOut() {
        // an announcement pushed twice under one id stays one row, with the newer values
        Caution caution = new Caution("a1");
        caution.setAnnounce_title("old");
        caution.setMsg_has_read(true);
        // The type witness fixes the entity and key types for the generic call; the second call
        // below uses the same key "a1".
        DBManager.<Caution, String>insertOrUpdate(session, caution, "a1");
        Caution again = new Caution("a1");
        again.setAnnounce_title("new");
        again.setMsg_has_read(false);
        DBManager.<Caution, String>insertOrUpdate(session, again, "a1");
        // Only the second write set msg_has_read to false, so finding exactly one unread row
        // titled "new" shows the row was replaced, not duplicated.
        List<Caution> unread = DBManager.queryWithWhere(session, Caution.class, CautionDao.Properties.Msg_has_read.notEq(true));
        assertEquals(1, unread.size());
        assertEquals("new", unread.get(0).getAnnounce_title());

        // a message merged from the socket keeps what the push leaves out
        MessageItem message = new MessageItem("m1");
        message.setFoot("accepted");
        message.setTime(2L);
        DBManager.insertOrMerge(session, MessageItem.class, message, "m1");
        MessageItem push = new MessageItem("m1");
        push.setTitle("invitation");
        DBManager.insertOrMerge(session, MessageItem.class, push, "m1");
        // Empties the session's identity cache so the query below reads the row from the database
        // instead of handing back an object already held in memory.
        session.clear();
        MessageItem stored = DBManager.queryByPrimaryKey(session, MessageItem.class, "m1");
        assertEquals("invitation", stored.getTitle());
        // The foot from the first write survives a merge of an object that left it unset, while
        // the title from the second write is taken.
        assertEquals("accepted", stored.getFoot());

        // an album and its photos, newest first, then deleted
        AlbumItem older = new AlbumItem();
        older.setAlbum_id("x");
        older.setPublish_time(1L);
        AlbumItem album = new AlbumItem();
        album.setAlbum_id("y");
        album.setPublish_time(5L);
        DBManager.insertList(session, Arrays.asList(older, album));
        Photo photo = new Photo();
        // The album's id is read after insertList, so the photo is linked to the key the insert
        // assigned.
        photo.setAlbum_id(album.getId());
        photo.setLocal_path("/sd/1.jpg");
        DBManager.insert(session, photo);
        // Descending by publish_time with offset 0 and limit 1: "y" (5) comes before "x" (1).
        List<AlbumItem> page = DBManager.queryWithLimitDesc(session, AlbumItem.class, AlbumItemDao.Properties.Publish_time, 0, 1);
        assertEquals("y", page.get(0).getAlbum_id());
        // getPhotos loads the photos whose album_id matches the album's id.
        assertEquals("/sd/1.jpg", page.get(0).getPhotos().get(0).getLocal_path());
        DBManager.delete(session, album);
        assertNull(DBManager.queryByPrimaryKey(session, AlbumItem.class, album.getId()));
        // Only album "x" is left after "y" is deleted.
        assertEquals(1, DBManager.queryForCount(session, AlbumItem.class));

        // the course table's ORDER column, read back with the raw SQL the teaching screens use
        CourseTable course = new CourseTable();
        course.setDate("2024-01-01");
        course.setScope("1");
        course.setOrder("2");
        DBManager.insert(session, course);
        // ORDER is an SQL keyword, so the column must be bracketed as [ORDER] to be read.
        Cursor c = session.getDatabase().rawQuery("SELECT t2.[ORDER] FROM COURSE_TABLE AS t2 WHERE DATE = ? AND SCOPE = ?",
                new String[] {"2024-01-01", "1"});
        assertTrue(c.moveToFirst());
        assertEquals("2", c.getString(0));
        c.close();
    }
}

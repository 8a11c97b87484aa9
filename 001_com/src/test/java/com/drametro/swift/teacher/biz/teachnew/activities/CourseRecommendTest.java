/*
 * Opens the class course page from home's first function entry and picks a class. The stubbed
 * backend reports a box for the class and a recommended course. One test also serves the course's
 * lesson list and lesson file, then checks that the file was fetched and that tapping the course
 * opens LessonDetailActivity with its id. The other leaves the lesson list unanswered and checks
 * the course title still appears.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.teach.BoxTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's "上课" opens the class course page; the picked class's recommended course shows, its lesson file fetched, and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class CourseRecommendTest extends BoxTest {

    @Test
    public void recommendedCourseShowsAndOpensItsLessons() throws Exception {
        signedInAndSynced();
        // The lesson file is hosted on the test backend itself, so its fetch can be checked at 482
        // with last.
        String contentUrl = backend.server.baseUrl() + "/files/ja1";
        // A status of 0 with box_info means the class already has a box, so no bind dialog comes
        // up after the class is picked.
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"box_info\":\"http://qr.box/?ip=127.0.0.1&ssid=Drametro_box1\"}}")
                .answer("api/v4/course/recommend.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"recommend_course\":"
                        + "{\"start_time\":\"3.1\",\"end_time\":\"3.7\",\"course_list\":[{\"id\":\"k1\",\"title\":\"认识颜色\"}]}}}")
                .answer("api/v4/course/k1/lessons.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"lesson_list\":"
                        + "[{\"id\":\"l1\",\"version\":2,\"title\":\"红色\",\"content_url\":\"" + contentUrl + "\"}]}}")
                .answer("files/ja1.json", "{\"plan\":1}");
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        home.findViewById(R.id.layout_function_1).performClick();
        NewCourseHomePageActivity page = Robolectric.buildActivity(NewCourseHomePageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        pickClass("大一班");

        waitFor(() -> shows(page, "认识颜色"));
        assertNotNull("the lesson file was fetched", backend.server.last("/files/ja1"));
        View row = findText(page.getWindow().getDecorView(), "认识颜色");
        // Climbs from the title's text view to the list's direct child, since performItemClick
        // needs that row, its position and its item id.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course id "k1" from the recommend answer is what the detail screen receives.
        assertEquals("k1", detail.getStringExtra(LessonDetailActivity.INTENT_KEY_COURSE_ID));
    }

    /** The recommended course's lesson list cannot be fetched: the course still shows. */
    @Test
    public void aCourseWhoseLessonsCannotBeFetchedStillShows() throws Exception {
        signedInAndSynced();
        // No lessons.json answer is stubbed here, so the lesson list request cannot succeed.
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"box_info\":\"http://qr.box/?ip=127.0.0.1&ssid=Drametro_box1\"}}")
                .answer("api/v4/course/recommend.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"recommend_course\":"
                        + "{\"start_time\":\"3.1\",\"end_time\":\"3.7\",\"course_list\":[{\"id\":\"k1\",\"title\":\"认识颜色\"}]}}}");
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        home.findViewById(R.id.layout_function_1).performClick();
        NewCourseHomePageActivity page = Robolectric.buildActivity(NewCourseHomePageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        pickClass("大一班");

        waitFor(() -> shows(page, "认识颜色"));
    }
}

package com.drametro.swift.teacher.biz.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Steps;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.interaction.activities.GrowPlanActivity;
import com.drametro.swift.teacher.biz.interaction.activities.InteractionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** I1–I7: family activities per class, the growth plan, binding a box, parents' replies, likes and media. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"}";

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String activity(String id, String title) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"summary\":\"\",\"partaken_count\":3}";
    }

    /** A topic running this week, its seven days from today (days 1 and 2 hold activities a1, a2) and a1 as today's. */
    private void answerTopics() throws Exception {
        LocalDate today = LocalDate.now();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            days.append(i == 0 ? "" : ",").append("{\"activity_id\":\"").append(i < 2 ? "a" + (i + 1) : "")
                    .append("\",\"date\":\"").append(today.plusDays(i)).append("\",\"day_of_week\":").append(i + 1)
                    .append(",\"current\":").append(i == 0).append('}');
        }
        backend.answer("api/v4/interaction/topics.json", OK + ",\"data\":{\"topics\":[{\"id\":\"tp1\",\"title\":\"春天来了\",\"start_date\":\""
                + today + "\",\"end_date\":\"" + today.plusDays(6) + "\"}],\"current_topic_calendar\":[" + days
                + "],\"default_activity\":" + activity("a1", "亲子阅读") + "}}");
    }

    /** Opens family activities as the home tile does and picks the first class (c2001, type 1) in the picker. */
    private InteractionActivity openAndPickFirstClass() throws Exception {
        backend.answer("api/v4/interaction/class_message_count.json",
                OK + ",\"data\":{\"classes\":[{\"id\":\"c2001\",\"message_count\":2},{\"id\":\"c2002\",\"message_count\":0}]}}");
        backend.signedIn();
        InteractionActivity act = Robolectric.buildActivity(InteractionActivity.class, new Intent(app, InteractionActivity.class)).setup().get();
        Steps.waitFor("the counts in the class picker", () -> ShadowDialog.getLatestDialog() != null
                && backend.server.last("/api/v4/interaction/class_message_count") != null
                && "2".equals(((TextView) row(0).findViewById(R.id.class_name_textview_msgcount)).getText().toString()));
        row(0).performClick();
        return act;
    }

    private static android.view.View row(int position) {
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.class_selector_listview);
        return classes.getAdapter().getView(position, null, classes);
    }

    @Test
    public void showsTheClassTopicAndTheDayPicked() throws Exception {
        answerTopics();
        backend.answer("api/v4/interaction/message_summary.json", OK + ",\"data\":{\"message_count\":2,\"last_message\":{\"user_name\":\"小明妈妈\",\"title\":\"参与了亲子阅读\"}}}");
        backend.answer("api/v4/interaction/activities/a2.json", OK + ",\"data\":{\"activity\":" + activity("a2", "种一棵树") + "}}");
        InteractionActivity act = openAndPickFirstClass();

        Steps.waitFor("the topic and today's activity", () -> Steps.shown(act, "春天来了") && Steps.shown(act, "亲子阅读"));
        assertEquals("c2001", backend.server.last("/api/v4/interaction/topics").query.get("class_id"));
        Steps.waitFor("the replies summary", () -> Steps.shown(act, "小明妈妈参与了亲子阅读!"));
        assertTrue(Steps.shown(act, "有3位家长参与"));
        // the growth plan opens once for the class type
        Intent plan = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(GrowPlanActivity.class.getName(), plan.getComponent().getClassName());

        act.findViewById(R.id.tv_date_select_1).performClick();
        Steps.waitFor("the second day's activity", () -> Steps.shown(act, "种一棵树"));
        assertEquals("c2001", backend.server.last("/api/v4/interaction/activities/a2").query.get("class_id"));
    }
}

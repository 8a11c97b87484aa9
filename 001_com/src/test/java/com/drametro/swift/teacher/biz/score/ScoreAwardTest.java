package com.drametro.swift.teacher.biz.score;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.drametro.core.configuration.app.NotifyObjectStore;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotifyInternal;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.score.activity.ScoreActivity;
import com.drametro.swift.teacher.biz.score.activity.ScoreAwardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The prize screen the app's router opens, and its way to the tasks that earn points. (Its exchange button styles
 * Toast.getView(), which a phone gives at the manifest's target SDK 29 and Robolectric's toasts never have.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreAwardTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void prizeScreenLeadsToThePointTasks() {
        backend.signedIn();
        HomeNewActivity home = Screens.home();
        NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_GET_PRIZE,
                new NotifyObjectStore.NotifyForStartingActivity(home));
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        ScoreAwardActivity prizes = Screens.open(ScoreAwardActivity.class);

        prizes.findViewById(R.id.earn_score_button).performClick();
        Screens.open(ScoreActivity.class);
    }
}

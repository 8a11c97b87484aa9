package com.drametro.swift.teacher.biz.teach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** What the box tests share: the backend with a signed-in, synced teacher, the box, waiting, and finding shown text. */
public abstract class BoxTest {

    @Rule
    public TestBackend backend = new TestBackend();

    protected FakeBox box;

    protected void signedInAndSynced() {
        backend.signedIn();
        AppCtx.getInstance().mAccountInfo.beginSync(null);
        waitFor(() -> AppCtx.getInstance().mAccountInfo.isReady());
    }

    /** What ActivityManager tells TeachService is on top. */
    protected static void onTop(Class<? extends Activity> top) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // runs what is due, a bounded number of tasks (ultra-ptr's scroll checker re-posts at once until
            // the clock moves), then moves the clock on
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 500 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    @After
    public void closeBox() throws Exception {
        HopeNativeManager.destroy();
        if (box != null) {
            box.close();
        }
    }
}

/*
 * Runs the splash with the welcome guide turned on and advances the main looper three seconds
 * until the splash starts the guide. The guide is built from that intent and must have three
 * pages. Pressing skip on the first page must start the login screen and turn the guide setting
 * off, so a later start goes past the guide.
 */
package com.drametro.swift.teacher.biz.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.passport.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The first start shows the three intro pages; skipping them leads to the login screen, once. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void firstStartShowsTheIntroThenLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Turned on here so the result does not depend on a setting left by another test.
        AppCtx.getInstance().mSettingConfig.setEnableWelcomeGuide(true);
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Three seconds of looper time let the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // A short idle lets the pager lay out its pages before the first child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // Child 0 is the first page; its skip image is pressed without swiping.
        pages.getChildAt(0).findViewById(R.id.imageSkip).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppCtx.getInstance().mSettingConfig.isEnableWelcomeGuide());
    }
}

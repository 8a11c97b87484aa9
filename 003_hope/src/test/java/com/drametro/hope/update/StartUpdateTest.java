/*
 * Checks that both ways the updater comes up, its launcher activity and the BOOT_COMPLETED
 * broadcast, start UpdateService and then ApkBlockService and nothing more.
 */
package com.drametro.hope.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The updater's start and the boot broadcast both start UpdateService and ApkBlockService. */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {

    /**
     * getNextStartedService pops services in start order, so this fixes the order, and the final
     * null proves no third service was started.
     */
    private void assertBothServicesStarted(Application app) {
        assertEquals(UpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ApkBlockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void launcherActivityStartsBothServicesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent for this package must resolve to StartUpdateActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartUpdateActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(StartUpdateActivity.class, launch).setup().get();

        // The activity finishes itself during setup, without waiting for the user.
        assertTrue(activity.isFinishing());
        assertBothServicesStarted(app);
    }

    @Test
    public void bootCompletedStartsBothServices() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Idling the main looper lets the receiver run before the services are checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertBothServicesStarted(app);
    }
}

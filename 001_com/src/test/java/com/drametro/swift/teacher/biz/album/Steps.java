package com.drametro.swift.teacher.biz.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.service.external.HPhotoMaster;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the album, homework and notice tests share: the home screen, waiting, following started screens. */
public final class Steps {

    private Steps() {
    }

    /** Runs the main looper until cond holds (at most 10 s). */
    public static void waitUntil(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The home screen of a signed-in teacher, once the classes are synced. */
    public static HomeNewActivity home() throws InterruptedException {
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        waitUntil("classes", () -> !AppCtx.getInstance().mAccountInfo.noClasses());
        return home;
    }

    /** The intent of the screen the app started next, checked to be for the class given. */
    public static Intent started(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** That screen, opened with the app's intent. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    /** The phone on Wi-Fi (Robolectric's default network is mobile data). */
    public static void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets activities bind to the app's photo master as Android would, and returns it. */
    public static HPhotoMaster photoMaster() {
        HPhotoMaster master = Robolectric.buildService(HPhotoMaster.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), HPhotoMaster.class),
                new ComponentName(RuntimeEnvironment.getApplication(), HPhotoMaster.class), master.onBind(null));
        return master;
    }
}

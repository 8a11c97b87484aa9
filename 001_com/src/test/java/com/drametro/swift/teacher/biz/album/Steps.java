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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the album, homework and notice tests share: the home screen, waiting, following started screens. */
public final class Steps {

    private Steps() {
    }

    /** Runs the main looper, its clock moving, until cond holds (at most 10 s). */
    public static void waitUntil(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            step();
            Thread.sleep(20);
        }
        // lets scrolls and animations end, so that a later idle() has an end
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    /** 50 ms pass; what is due runs (a pull-to-refresh scroll re-posts itself until its time is up). */
    private static void step() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        for (int i = 0; i < 200 && !main.isIdle(); i++) {
            main.runOneTask();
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

    /** The address a Fresco image view was given (Fresco 0.9 keeps it inside the controller's request). */
    public static String imageUri(SimpleDraweeView view) throws ReflectiveOperationException {
        Object controller = view.getController();
        if (controller == null) {
            return null;
        }
        Field supplierField = PipelineDraweeController.class.getDeclaredField("mDataSourceSupplier");
        supplierField.setAccessible(true);
        Object supplier = supplierField.get(controller);
        Field requestField = supplier.getClass().getDeclaredField("val$imageRequest");
        requestField.setAccessible(true);
        return String.valueOf(((ImageRequest) requestField.get(supplier)).getSourceUri());
    }
}

package com.drametro.swift.teacher.biz.classmanage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import android.drametro.core.content.AppCallback;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.google.zxing.client.android.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Steps the class and kindergarten tests share: wait for the app's requests, sync the profile, read what shows. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Runs the main looper (and lets Volley's threads answer) until ok holds, at most 10 s. */
    public static void until(BooleanSupplier ok) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean done;
        while (!(done = ok.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done);
    }

    /** The profile sync the app runs after sign-in, so the account holds the teacher's classes. */
    public static void syncProfile() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AppCtx.getInstance().mAccountInfo.beginSync(new AppCallback<Void>() {
            @Override
            public void callback(Void result) {
                done.set(true);
            }

            @Override
            public void onError(Exception e) {
                done.set(true);
            }
        });
        until(done::get);
    }

    /** The next activity the app started, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The hint of the latest StrongHintsDialog, which must be dark on the dialog's white panel. */
    public static String hint() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView info = shown.get(i).findViewById(R.id.toast_info);
            if (info != null) {
                assertTrue("the hint is readable", Color.luminance(info.getCurrentTextColor()) < 0.2f);
                return info.getText().toString();
            }
        }
        return null;
    }

    /** Runs the scanner the activity opened (its stand-in reads "scan.result") and hands the answer back to the activity. */
    public static void scan(Activity from, String text) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        next();
        System.setProperty(CaptureActivity.PROP_SCAN_RESULT, text);
        try {
            CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
            shadowOf(from).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        } finally {
            System.clearProperty(CaptureActivity.PROP_SCAN_RESULT);
        }
    }
}

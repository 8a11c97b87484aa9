package com.drametro.swift.teacher.biz.teach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teach.service.TeachService;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.content.box.HopeWifiService;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BiConsumer;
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
        return shows(a.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    protected static final String LESSON = "<lesson id=\"7\" name=\"认识颜色\" time=\"20分钟\"><stage id=\"1\">"
            + "<step id=\"11\" action=\"board\" desc=\"看图\"/><step id=\"12\" action=\"board\" desc=\"唱歌\"/></stage></lesson>";

    /**
     * The way in of a scanned new box: home's intent for a scanned new box (QR version 1), with TeachService running; the box
     * lists one lesson (uuid u-7) for each type asked and hands any other frame to more. Returns once it shows.
     */
    protected ConnectingBoxActivity scanNewBox(BiConsumer<FakeBox, FakeBox.Frame> more) throws IOException {
        signedInAndSynced();
        box = new FakeBox((b, f) -> {
            if (f.cmd == 0x19) { // lessons of a type: one lesson file, then the empty end
                b.send(0x0110, f.payload.getInt(), "u-7", LESSON.getBytes(StandardCharsets.UTF_8));
                b.send(0x0110, 0, "", new byte[0]);
            } else if (more != null) {
                more.accept(b, f);
            }
        });
        onTop(ConnectingBoxActivity.class);
        Robolectric.buildService(TeachService.class).create();
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ConnectingBoxActivity.class)
                .putExtra("INTENT_KEY_SCANED_OUTSIDE", box.qr("&cid=1&class=0&version=1"));
        ConnectingBoxActivity act = Robolectric.buildActivity(ConnectingBoxActivity.class, scan).setup().get();
        waitFor(() -> shows(act, "认识颜色"));
        return act;
    }

    /** Home's scan button, the scanner answering qr; returns what home then starts, if anything. */
    protected static Intent scanFromHome(HomeNewActivity home, String qr) {
        home.findViewById(R.id.text_btn_scan).performClick();
        Intent capture = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks the class named in the class picker that the class course page shows. */
    protected static void pickClass(String name) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
        View row = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * The phone on the box's Wi-Fi (Drametro_box1, a saved network, in range), with a fresh Wi-Fi service: it is
     * one per process and holds the application's WifiManager, and each test has its own application.
     */
    protected static void onBoxWifi() throws Exception {
        WifiInfo onBox = ShadowWifiInfo.newInstance();
        shadowOf(onBox).setSSID("Drametro_box1");
        shadowOf(onBox).setSupplicantState(SupplicantState.COMPLETED);
        ScanResult inRange = new ScanResult();
        inRange.SSID = "\"Drametro_box1\"";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration known = new WifiConfiguration();
        known.SSID = "\"Drametro_box1\"";
        shadowOf(onBox).setNetworkId(wifi.addNetwork(known)); // the phone is already on the box's Wi-Fi
        shadowOf(wifi).setConnectionInfo(onBox);
        shadowOf(wifi).setScanResults(Collections.singletonList(inRange));
        // the Wi-Fi service is one per process, holding the application's WifiManager: each test's application gets its own
        Constructor<HopeWifiService> fresh = HopeWifiService.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field single = Class.forName(HopeWifiService.class.getName() + "$InstanceFactory").getDeclaredField("sInstance");
        single.setAccessible(true);
        single.set(null, fresh.newInstance());

    }

    /** Lets a screen that joins the box's Wi-Fi start its scan, and answers it. */
    protected static void scanFindsTheBox() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** A swipe by (dx, dy) across the view. */
    protected static void swipe(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 400 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 400 + dy, 0));
    }

    @After
    public void closeBox() throws Exception {
        // releases the link to the box, whether or not one is open (delInstance needs an instance)
        HopeNativeManager.getInstance(null);
        HopeNativeManager.delInstance();
        if (box != null) {
            box.close();
        }
    }
}

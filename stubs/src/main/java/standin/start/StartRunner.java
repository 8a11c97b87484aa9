package standin.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part of `./start <app>`: Robolectric stands in for the device. It starts the activity that the app's
 * manifest registers for MAIN/LAUNCHER (HOME first, where there is one), creates the services that the app starts,
 * lets the main looper run as a user waits, and writes what the screen shows under target/start/: a PNG
 * screenshot and the visible texts.
 */
public final class StartRunner {

    private StartRunner() {
    }

    /** Runs the app's launcher activity for waitSeconds of the main looper's time; returns the activity shown. */
    public static Activity run(int waitSeconds) throws Exception {
        // a service that an activity binds is created, as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = launcherIntent(app, Intent.CATEGORY_HOME);
        if (launch == null) {
            launch = launcherIntent(app, Intent.CATEGORY_LAUNCHER);
        }
        System.out.println("start: " + launch.getComponent().flattenToShortString());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int second = 0; second < waitSeconds; second++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // the app's own threads (sockets, polling, downloads) run in real time: give them some
            Thread.sleep(200);
            startServices(app);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("activity started: " + next.getComponent().flattenToShortString());
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        show(activity);
        return activity;
    }

    private static Intent launcherIntent(Application app, String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        return intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
    }

    private static final List<String> created = new ArrayList<>();

    /** Creates each service of the app that was started, once, as the system would (a bind has created some). */
    private static void startServices(Application app) throws Exception {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            ComponentName c = intent.getComponent();
            if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                System.out.println("service asked for, not this app's: " + intent);
                continue;
            }
            System.out.println("service started: " + c.flattenToShortString());
            if (!created.contains(c.getClassName()) && !boundServices().containsKey(c)) {
                created.add(c.getClassName());
                Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent)
                        .create().startCommand(0, created.size());
            }
        }
    }

    /** The services that a bind has created (Robolectric's real bound services), by component. */
    private static Map<?, ?> boundServices() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        return ReflectionHelpers.getField(ReflectionHelpers.getField(instrumentation, "realBoundServices"), "records");
    }

    /** Writes target/start/screen.png and target/start/texts.txt, and prints the texts. */
    private static void show(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 320);
        int height = Math.max(root.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            for (String text : texts) {
                out.println(text);
            }
        }
        System.out.println("shown: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : "") + ", texts: " + texts);
        System.out.println("screenshot: " + new File(dir, "screen.png").getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

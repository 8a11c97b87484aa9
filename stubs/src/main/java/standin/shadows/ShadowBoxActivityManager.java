/*
 * Stand-in for the box's ActivityManager.getRunningTasks, which the launcher asks for the activity on top
 * (an app sees its own tasks only). Robolectric keeps no task stack, so this shadow follows the app's
 * activities through lifecycle callbacks (ShadowBoxContextImpl starts that for each application) and
 * reports one task: the most recently resumed activity that is not finishing on top. Tasks set through
 * Robolectric's ShadowActivityManager.setTasks still win.
 */
package standin.shadows;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(ActivityManager.class)
public class ShadowBoxActivityManager extends ShadowActivityManager {

    private static final Map<Application, List<Activity>> STACKS = new WeakHashMap<>();

    static void track(Application app) {
        synchronized (STACKS) {
            if (STACKS.containsKey(app)) {
                return;
            }
            final List<Activity> stack = new ArrayList<>();
            STACKS.put(app, stack);
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    synchronized (STACKS) {
                        stack.remove(activity);
                        stack.add(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    onActivityCreated(activity, null);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (STACKS) {
                        stack.remove(activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
    }

    @Override
    @Implementation
    protected List<RunningTaskInfo> getRunningTasks(int maxNum) {
        List<RunningTaskInfo> set = super.getRunningTasks(maxNum);
        if (!set.isEmpty() || maxNum < 1) {
            return set;
        }
        List<Activity> alive = new ArrayList<>();
        synchronized (STACKS) {
            for (List<Activity> stack : STACKS.values()) {
                for (Activity a : stack) {
                    if (!a.isFinishing()) {
                        alive.add(a);
                    }
                }
            }
        }
        if (alive.isEmpty()) {
            return set;
        }
        // Unlike the system, which can list up to maxNum tasks, this shadow reports at most one
        // task. That task joins the unfinished activities of every tracked application, each
        // application's activities ordered by when they were last created or resumed. It sets only
        // baseActivity, topActivity and numActivities.
        RunningTaskInfo task = new RunningTaskInfo();
        task.baseActivity = alive.get(0).getComponentName();
        task.topActivity = alive.get(alive.size() - 1).getComponentName();
        task.numActivities = alive.size();
        return Collections.singletonList(task);
    }
}

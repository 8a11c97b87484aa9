/*
 * Either show overload ends in one Toast.makeText call on the main thread. Called there, it shows
 * at once; called elsewhere, it posts the same work through a handler bound to the main looper.
 * The resource overload resolves its string first and then delegates.
 */
package android.drametro.core.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread; off the main thread the toast is posted to
 * it.
 */
public final class ToastUtils {

    /**
     * Created on first use and shared by all later posts; only the synchronized accessor touches
     * it.
     */
    private static Handler sMainHandler;

    private ToastUtils() {
    }

    public static void show(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        // Toasts need a looper thread, so work already on the main thread runs directly instead of
        // being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}

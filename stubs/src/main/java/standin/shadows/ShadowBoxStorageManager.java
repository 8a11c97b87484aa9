/*
 * Stand-in for the box's OBB mounts (StorageManager.mountObb and friends), which need the device's vold.
 * A lesson's lesson.obb is an encrypted filesystem image on the box; on the host it is a plain folder
 * holding what the image holds (video/, audio/, image/), and mounting it serves that folder as the mount
 * path. An image that is a file can't be mounted here and reports ERROR_COULD_NOT_MOUNT. The key is not
 * checked. Results reach the listener on the main looper, as the device's do.
 */
package standin.shadows;

import android.os.Handler;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(StorageManager.class)
public class ShadowBoxStorageManager extends ShadowStorageManager {

    /** raw path of a mounted image to its mount path; the box has one set of mounts */
    private static final Map<String, String> MOUNTS = new HashMap<>();

    private static void tell(final OnObbStateChangeListener listener, final String rawPath, final int state) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onObbStateChange(rawPath, state));
        }
    }

    @Implementation
    protected boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener) {
        int state;
        synchronized (MOUNTS) {
            File image = new File(rawPath);
            if (MOUNTS.containsKey(rawPath)) {
                state = OnObbStateChangeListener.ERROR_ALREADY_MOUNTED;
            } else if (image.isDirectory()) {
                MOUNTS.put(rawPath, image.getAbsolutePath());
                state = OnObbStateChangeListener.MOUNTED;
            } else {
                state = OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT;
            }
        }
        tell(listener, rawPath, state);
        return true;
    }

    @Implementation
    protected boolean unmountObb(String rawPath, boolean force, OnObbStateChangeListener listener) {
        boolean was;
        synchronized (MOUNTS) {
            was = MOUNTS.remove(rawPath) != null;
        }
        tell(listener, rawPath, was ? OnObbStateChangeListener.UNMOUNTED : OnObbStateChangeListener.ERROR_NOT_MOUNTED);
        return true;
    }

    @Implementation
    protected boolean isObbMounted(String rawPath) {
        synchronized (MOUNTS) {
            return MOUNTS.containsKey(rawPath);
        }
    }

    @Implementation
    protected String getMountedObbPath(String rawPath) {
        synchronized (MOUNTS) {
            return MOUNTS.get(rawPath);
        }
    }
}

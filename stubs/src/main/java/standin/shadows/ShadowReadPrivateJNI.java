/*
 * Stand-in for the box's private parameter store, com.lanbelix.dragonsn.jni.ReadPrivateJNI, whose native
 * library (liblanbelix_read_private.so) exists only on the box. A Robolectric shadow: the library is not
 * loaded, and the parameters (such as "sn", the box's serial number) live in a small properties file.
 * Its path is the system property standin.private.file, by default hope-box-private.properties in the
 * temp dir. A parameter that the file lacks reads as null.
 */
package standin.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

@Implements(className = "com.lanbelix.dragonsn.jni.ReadPrivateJNI")
public class ShadowReadPrivateJNI {

    public static final String SETTINGS_FILE_PROPERTY = "standin.private.file";

    public static File settingsFile() {
        String path = System.getProperty(SETTINGS_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            path = new File(System.getProperty("java.io.tmpdir"), "hope-box-private.properties").getPath();
        }
        return new File(path);
    }

    private static synchronized Properties load() throws IOException {
        Properties p = new Properties();
        File f = settingsFile();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    /** The class's static block only loads the native library, which this stand-in replaces. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Opens the store: true when the settings file is readable (or not there yet). */
    @Implementation
    protected static boolean native_init() {
        File f = settingsFile();
        return !f.exists() || f.canRead();
    }

    @Implementation
    protected static void native_release() {
    }

    @Implementation
    protected static String native_get_parameter(String key) {
        try {
            return load().getProperty(key);
        } catch (IOException e) {
            return null;
        }
    }

    @Implementation
    protected static synchronized boolean native_set_parameter(String key, String value) {
        try {
            Properties p = load();
            p.setProperty(key, value);
            File f = settingsFile();
            File dir = f.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(f)) {
                p.store(out, "box private parameters (stand-in for the box's native store)");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

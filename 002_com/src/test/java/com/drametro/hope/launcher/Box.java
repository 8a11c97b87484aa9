package com.drametro.hope.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drametro.hope.launcher.service.TeachService;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a box: the card folder and the settings that point the launcher at it, the serial
 * number in the private store stand-in, the hotspot's address, and the service that the home screen's
 * bind would start.
 */
final class Box {

    static final String SN = "1503123";
    static final String SSID = "Drametro0F30007B";
    static final String PRIVATE_FILE = "standin.private.file";

    private Box() {
    }

    /** A card of the given class (1 to 3) at dir, with the settings pointing at it. */
    static File card(File dir, int classType) throws IOException {
        dir.mkdirs();
        write(new File(dir, "type.txt"), classType + "\n");
        File privateStore = new File(dir.getParentFile(), "private.properties");
        write(privateStore, "sn=" + SN + "\n");
        System.setProperty(PRIVATE_FILE, privateStore.getPath());
        System.setProperty(TeachCtx.CARD_PATH_SETTING, dir.getPath());
        System.setProperty(TeachCtx.WIFIAP_IP_SETTING, "127.0.0.1");
        TeachCtx.resetBasePath();
        return dir;
    }

    static void clear() {
        System.clearProperty(PRIVATE_FILE);
        System.clearProperty(TeachCtx.CARD_PATH_SETTING);
        System.clearProperty(TeachCtx.WIFIAP_IP_SETTING);
        TeachCtx.resetBasePath();
    }

    /**
     * A lesson folder course/uuid on the card: lesson.xml, lesson.obb (on the host a plain folder with
     * the image's content, see the OBB stand-in) and lesson.info; dbType is the type as stored (1 core,
     * 2 video).
     */
    static File lesson(File card, String uuid, int dbType, String name, String xml) throws Exception {
        File dir = new File(card, "course/" + uuid);
        new File(dir, "lesson.obb").mkdirs();
        write(new File(dir, "lesson.xml"), xml);
        JSONObject info = new JSONObject()
                .put("uuid", uuid).put("version", 1).put("type", dbType).put("name", name).put("desc", "")
                .put("status", 1)
                .put("xml_path", new File(dir, "lesson.xml").getPath())
                .put("obb_path", new File(dir, "lesson.obb").getPath());
        write(new File(dir, "lesson.info"), info.toString());
        return dir;
    }

    static void write(File f, String text) throws IOException {
        write(f, text.getBytes(StandardCharsets.UTF_8));
    }

    static void write(File f, byte[] bytes) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
    }

    /** TeachService as the home screen's bind starts it, once its card and database are ready. */
    static TeachService startService() {
        TeachService service = Robolectric.buildService(TeachService.class).create().get();
        waitFor(() -> service.mServiceStatus == TeachService.ServiceStatus.IDEL
                || TeachCtx.getBasePath() == null, 20000);
        return service;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

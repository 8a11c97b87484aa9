/*
 * Checks the launcher's home screen under Robolectric. setUp gives each test a fresh class-2 card
 * folder, and tearDown clears Box, the internet-check property and any BackendServer that was
 * started. The test first proves that MainActivity is both the launch activity and the HOME
 * activity. It then points the internet check at a local server, sends the connectivity broadcast,
 * builds the activity and starts the service by hand. Finally it waits for the QR, decodes it with
 * ZXing and compares the whole pairing URL, then checks the version, SSID, grade and network icon.
 */
package com.drametro.hope.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.drametro.hope.R;
import com.drametro.hope.launcher.activity.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.BackendServer;

/**
 * The box starts on its home screen. With a card of class 2 in and the hotspot up, MainActivity
 * shows the pairing QR, the version with the serial number, the hotspot's SSID and the grade, and its network
 * icon shows the internet reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeTest {

    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so card and
     * site folders never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Class 2 is what later appears as class=2 in the QR text and as the text_class label.
        Box.card(tmp.newFolder("card"), 2);
    }

    /**
     * Set only once the test starts a server, which is why tearDown checks it for null before
     * stopping it.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        Box.clear();
        // System properties are global to the JVM, so leaving this one set would send later tests
        // to a server that has already been stopped.
        System.clearProperty("hope.internet.check");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void homeShowsPairingQrWithVersionSnAndSsid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // A HOME query limited to this package; resolving it to MainActivity shows that the
        // activity is registered for CATEGORY_HOME as well as for launching.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().resolveActivity(home, 0).activityInfo.name);

        // the network is up (the system's sticky broadcast) and the internet check reaches the stand-in server
        File site = tmp.newFolder("site");
        Box.write(new File(site, "online"), "ok");
        // Port 0 lets the server take any free port, and baseUrl() then carries the port it
        // actually bound.
        server = BackendServer.start(site, 0);
        System.setProperty("hope.internet.check", server.baseUrl() + "/online");
        // Sent before the activity exists: a sticky broadcast is kept and delivered to a receiver
        // that registers later.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity binds TeachService, which opens the hotspot and reads the card; on the host the
        // bind does not create the service, so the test does
        Box.startService();
        ImageView qr = activity.findViewById(R.id.image_qr);
        // The QR appears only after the service has read the card and brought up the hotspot, so
        // the test polls for up to 20 s instead of reading the view at once.
        Box.waitFor(() -> qr.getDrawable() != null, 20000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_qr).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_card).getVisibility());
        assertNotNull("no QR shown", qr.getDrawable());
        String qrText = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // Every field is fixed: the local address and main port, the hotspot's SSID, an empty
        // password, cid nocard and class 2 from the card.
        assertEquals("http://www.lumo.example/dl?app=kids-t&ref=box&ip=127.0.0.1&port=12332"
                + "&ssid=" + Box.SSID + "&pwd=&cid=nocard&class=2&version=1", qrText);

        String version = ((TextView) activity.findViewById(R.id.text_version)).getText().toString();
        // The label is checked by its parts (prefix, version number, serial) rather than as one
        // whole string.
        assertTrue(version, version.startsWith("版本") && version.contains("3.0.2") && version.contains(Box.SN));
        assertEquals(Box.SSID, ((TextView) activity.findViewById(R.id.text_device_id)).getText().toString());
        assertEquals("中班", ((TextView) activity.findViewById(R.id.text_class)).getText().toString());
        ImageView network = activity.findViewById(R.id.image_network);
        // Matched by the resource id the drawable was created from. The check is polled because
        // the icon changes only after the internet check has answered.
        assertTrue(Box.waitFor(() -> shadowOf(network.getDrawable()).getCreatedFromResId() == R.drawable.cable_connected,
                10000));
    }

    /**
     * Copies the ARGB pixels row by row (stride w) into one array, then ZXing turns them into
     * luminance, binarizes them and reads a QR code; if no code is found, decode throws and the
     * test fails.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }
}

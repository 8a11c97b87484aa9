/*
 * Drives the class QR screen the way the home screen's class card opens it. It signs in, serves
 * the share data, syncs the profile and opens ClassQRCodeActivity for the account's first class.
 * It then checks the share request, the name and id labels and the text decoded from the rendered
 * QR image. Last, it opens the share dialog twice, once for each button. The TestBackend rule and
 * Robolectric's static toast record are shared across those steps, so the toast is reset between
 * the two share paths.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.next;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.ScreenSteps;
import com.drametro.swift.teacher.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class's QR code, and sharing it to parents through WeChat and QQ (whose stand-ins answer that the user cancelled). */
@RunWith(RobolectricTestRunner.class)
public class ClassQRCodeTest {

    /**
     * Serves as the data object in the share reply and as the expected share payload. The check
     * compares against new JSONObject(SHARE).toString(), not this literal, so the activity's
     * output must match org.json's own serialization of it.
     */
    static final String SHARE = "{\"text\":\"扫码关注大一班\",\"scene\":0,\"bText\":3,\"message\":{\"title\":\"大一班\","
            + "\"desc\":\"扫码关注宝贝成长\",\"mediaPage\":\"http://share.example/c2001\",\"mediaImageUrl\":\"\",\"thumbImage\":\"iVBORw0K\"}}";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void theCodeJoinsTheClassAndIsSharedThroughWeChatAndQq() throws Exception {
        backend.signedIn();
        // Answers are keyed by a path with a .json suffix, and the tests key POST replies with
        // .POST.json. This one answers the GET at /api/v4/classes/qrcode_share.
        backend.answer("api/v4/classes/qrcode_share.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":" + SHARE + "}");
        // The profile must be synced first, because get(0) below needs the account's class list to
        // hold at least one class.
        ScreenSteps.syncProfile();
        // as the home screen's class card opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassQRCodeActivity.class);
        intent.putExtra("classInfo", AppCtx.getInstance().mAccountInfo.getClasses().get(0));
        ClassQRCodeActivity page = Robolectric.buildActivity(ClassQRCodeActivity.class, intent).setup().get();
        // The share data loads asynchronously, so the test waits until the server has recorded the
        // request before reading its query.
        until(() -> backend.server.last("/api/v4/classes/qrcode_share") != null);
        assertEquals("c2001", backend.server.last("/api/v4/classes/qrcode_share").query.get("cid"));
        assertEquals("大一班", ((TextView) page.findViewById(R.id.class_qrcode_name)).getText().toString());
        assertEquals("(200001)", ((TextView) page.findViewById(R.id.class_qrcode_id)).getText().toString());
        assertEquals(ClassStartTest.CLASS_CODE.replace("c2009", "c2001"), read((ImageView) page.findViewById(R.id.class_qrcode_show)));

        page.findViewById(R.id.send_class_qrcode_to_parent).performClick();
        // The tap opens a dialog, and its share buttons are found through the most recently shown
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_share_btn).performClick();
        Intent wx = next();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // share_data carries the JSON as Base64 text, so it is decoded before comparing.
        assertEquals(new JSONObject(SHARE).toString(), new String(Base64.decode(wx.getStringExtra("share_data"), Base64.DEFAULT)));
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        Intent[] answer = new Intent[1];
        // The entry screen answers by starting an intent, which may not be there at once, so
        // next() is polled until it returns one. That intent is then handed back through newIntent
        // as the reply.
        until(() -> (answer[0] = next()) != null);
        entry.newIntent(answer[0]);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        // Without this reset, the wait below would pass at once on the toast left over from the
        // first share.
        ShadowToast.reset();

        page.findViewById(R.id.send_class_qrcode_to_parent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_share_btn).performClick();
        until(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Copies the ImageView's pixels into ZXing's RGB luminance source, binarizes them and decodes
     * them as a QR code. If no code is found, ZXing throws and the test fails. The cast assumes
     * the image was set as a BitmapDrawable.
     */
    private static String read(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

/*
 * Follows the exchange tile on home for a teacher whose profile has no Alipay account. The tap
 * starts the bind form for a result. The form posts the account, and its result is handed back to
 * home. The test then opens the cash exchange web page and checks the URL it loads. The server's
 * profile is rewritten before the form is sent, so any profile fetch after binding reports the
 * account as bound.
 */
package com.drametro.swift.teacher.biz.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.exchange.activities.BindAliPayActivity;
import com.drametro.swift.teacher.biz.exchange.activities.ExchangeWebActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Home's 兑换 asks a teacher without an Alipay account to bind one first, then opens the cash exchange page. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void unboundTeacherBindsAlipayThenReachesTheExchangePage() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/users/t1001/alipay.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"}}");
        HomeNewActivity home = Screens.home();
        // With no account bound, the tap starts the bind form for a result instead of opening the
        // exchange page.
        home.findViewById(R.id.layout_exchange).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(home).getNextStartedActivityForResult();
        BindAliPayActivity form = Robolectric.buildActivity(BindAliPayActivity.class, bind.intent).setup().get();

        // from now on the server's profile holds the account bound
        String profile = new String(Files.readAllBytes(new File(backend.data, "api/v4/users/t1001/profile.json").toPath()),
                StandardCharsets.UTF_8).replace("\"zhifubao_account\": \"\"", "\"zhifubao_account\": \"wang@example.com\"")
                .replace("\"zhifubao_name\": \"\"", "\"zhifubao_name\": \"王芳\"");
        // The rewrite matches the fixture text exactly, including one space after each colon. If
        // the fixture's spacing differs, the replace changes nothing and the profile still reads
        // as unbound.
        backend.answer("api/v4/users/t1001/profile.json", profile);
        ((EditText) form.findViewById(R.id.edit_account)).setText("wang@example.com");
        ((EditText) form.findViewById(R.id.edit_name)).setText("王芳");
        form.findViewById(R.id.btn_done).performClick();
        // waitFor returns false if the form has not finished in time, which turns a hang into a
        // failure with a message.
        assertTrue("not bound", Screens.waitFor(form::isFinishing));
        // The form's result code and data are delivered to home by hand, so home's result handling
        // runs as it would after the form closes.
        shadowOf(home).receiveResult(bind.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        ExchangeWebActivity exchange = Screens.open(ExchangeWebActivity.class);
        // The page URL is the server base plus the cash main page, carrying the teacher's token
        // and client_type=teacher as query parameters.
        assertEquals(backend.server.baseUrl() + "/api/v4/cash/main_page?auth_token=token-t1001&client_type=teacher",
                shadowOf((WebView) exchange.findViewById(R.id.integral_new_web)).getLastLoadedUrl());
    }
}

package com.drametro.swift.teacher.biz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.pay.activities.PayActivity;
import com.drametro.swift.teacher.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge from home's 充值: the payment page, its class choice handed to the pay screen, and WeChat Pay or
 * Alipay, whose stand-ins answer unpaid; the payment page is reloaded with that result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private PayActivity pay;
    private ShadowActivity.IntentForResult choice;
    private ActivityController<WXPayEntryActivity> entry;

    private static String loaded(android.app.Activity act) {
        return shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Home's 充值 opens the payment page; its link to a class's choice opens the pay screen for a result. */
    @Before
    public void openTheChoice() {
        backend.signedIn();
        Screens.home().findViewById(R.id.layout_payment).performClick();
        pay = Screens.open(PayActivity.class);
        Screens.assertBelowTitleBar(pay.findViewById(R.id.progressbar));
        String detail = backend.server.baseUrl() + "/api/v4/payment/class/detail?auth_token=token-t1001";
        assertTrue(loaded(pay), loaded(pay).startsWith(detail));

        WebView page = pay.findViewById(R.id.webView);
        String url = backend.server.baseUrl() + "/h5/payment/class/choice?class_id=c2001";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        choice = shadowOf(pay).getNextStartedActivityForResult();
        entry = Robolectric.buildActivity(WXPayEntryActivity.class, choice.intent).setup();
        assertEquals(url, loaded(entry.get()));
    }

    /** The pay screen's answer reaches the payment page, which is reloaded with it. */
    private void assertThePageGot(String status, String message) {
        assertTrue(entry.get().isFinishing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // by request code: WeChat's answer to the same screen hides the request intent from receiveResult
        shadowOf(pay).callOnActivityResult(choice.requestCode, shadowOf(entry.get()).getResultCode(),
                shadowOf(entry.get()).getResultIntent());
        assertTrue(loaded(pay), loaded(pay).endsWith("&trade_status=" + status + "&msg=" + Uri.encode(message)));
    }

    @Test
    public void weChatPayLeftUnpaidIsReportedToThePage() {
        entry.get().gotoweixinpay("wx-app", "partner", "prepay-1", "Sign=WXPay", "nonce", "1700000000", "sign");
        // WeChat answers through the app's pay entry, as a new intent to it
        entry.newIntent(Screens.started(WXPayEntryActivity.class));

        assertThePageGot(WXPayEntryActivity.TRADE_STATUS_CANCEL, "用户取消");
    }

    @Test
    public void alipayLeftUnpaidIsReportedToThePage() {
        entry.get().gotoaliapppay("partner=\"p\"&out_trade_no=\"o1\"&total_fee=\"30.00\"&sign=\"s\"");
        Screens.waitFor(() -> entry.get().isFinishing());

        assertThePageGot(WXPayEntryActivity.TRADE_STATUS_CANCEL, "用户取消");
    }
}

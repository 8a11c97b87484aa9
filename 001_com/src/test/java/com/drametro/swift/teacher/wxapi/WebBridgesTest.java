/*
 * Calls the JavaScript bridges that the app's web screens register, fetching each bridge object
 * from the shadow WebView and calling its methods as a page would. The share tests go through
 * WeChat's entry activity or QQ's handler and check the cancel toast. The pay tests drive
 * PayActivity and WXPayEntryActivity through a WeChat pay cancel and an Alipay attempt, and pass
 * the result back to the page. The last test checks doback and doClose on the help page. Each
 * screen is started from a bare host activity and built from the intent it recorded, and settle
 * gives background work time between steps.
 */
package com.drametro.swift.teacher.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.activities.HWebViewActivity;
import com.drametro.swift.teacher.biz.exchange.activities.ExchangeWebActivity;
import com.drametro.swift.teacher.biz.kindergarten.activities.PrincipalHomeWebActivity;
import com.drametro.swift.teacher.biz.pay.activities.PayActivity;
import com.drametro.swift.teacher.common.qqapi.JS_QQShareInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** The pages' share and pay bridges called as a page calls them, and WeChat's and QQ's answers. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * A JSON share request with scene 0 and a page link on the local host, encoded with NO_WRAP so
     * the string has no line breaks.
     */
    private static final String SHARE = Base64.encodeToString(("{\"scene\":0,\"bText\":0,\"message\":{\"title\":\"宝贝佳\","
            + "\"desc\":\"班级邀请\",\"mediaPage\":\"http://127.0.0.1/s\",\"thumbImage\":\"AAAA\"}}").getBytes(), Base64.NO_WRAP);

    /**
     * A plain activity built per test instance. The launch helpers start their screens from it,
     * and next reads what it started.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static Object bridge(Activity page, String name) {
        // Pay screens hold their page in webView, and the others in integral_new_web.
        WebView web = page.findViewById(page instanceof PayActivity || page instanceof WXPayEntryActivity ? R.id.webView : R.id.integral_new_web);
        return shadowOf(web).getJavascriptInterface(name);
    }

    /**
     * Twenty rounds of 100 ms of looper time plus a 20 ms sleep, about two seconds of looper time,
     * for replies that come from other threads.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void weixinShareFromTheExchangePageReachesWeChatAndItsCancelIsShown() throws Exception {
        backend.signedIn();
        // The page url points at the test server; the trailing 1 is passed as it stands.
        ExchangeWebActivity.launch(host, backend.server.baseUrl() + "/api/v4/cash/main_page", 1);
        ExchangeWebActivity page = Robolectric.buildActivity(ExchangeWebActivity.class, next(host)).setup().get();

        ((JS_WxShareInterface) bridge(page, "Android_WeixinShare")).weixinShare("wx-app", SHARE);
        // The share call above started WXEntryActivity, which is built here from that recorded
        // intent.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, next(page)).setup();
        settle();
        // The entry screen starts itself again with WeChat's answer, which is delivered back to it
        // as a new intent, as the system would deliver it.
        Intent answer = next(entry.get());
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        entry.newIntent(answer);

        // A cancel answer shows the cancel text and closes the entry screen.
        assertEquals(entry.get().getString(R.string.wx_share_errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void qqShareFromThePrincipalPageShowsQQsCancel() throws Exception {
        backend.signedIn();
        PrincipalHomeWebActivity.launch(host);
        PrincipalHomeWebActivity page = Robolectric.buildActivity(PrincipalHomeWebActivity.class, next(host)).setup().get();

        JS_QQShareInterface qq = (JS_QQShareInterface) bridge(page, "Android_QQShare");
        // An empty app id ends in an error toast; the call is then repeated with an id.
        qq.qqShare("", SHARE);
        assertEquals("a page without the app id", "网络出错", ShadowToast.getTextOfLatestToast());
        qq.qqShare("qq-app", SHARE);
        // QQ's cancel arrives after background work, so settle runs before the toast is read.
        settle();

        assertEquals(page.getString(R.string.qq_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageChoosesBackOrCloseAndTheWeChatPayCancelComesBackIntoThePage() throws Exception {
        backend.signedIn();
        PayActivity.launchActivity(host);
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, next(host)).setup();
        WebView payWeb = pay.get().findViewById(R.id.webView);
        PayActivity bridge = (PayActivity) bridge(pay.get(), "Android");
        // backtoapp is called with an empty object. doback("back") then makes the back press step
        // through the page's history instead of finishing.
        bridge.backtoapp("{}");
        bridge.doback("back");
        pay.get().onBackPressed();
        assertFalse("back steps through the page's history", pay.get().isFinishing());

        String choice = backend.server.baseUrl() + "/api/v4/payment/class/choice?id=1";
        // The choice url is taken over by the app instead of being loaded, and it starts the
        // WeChat pay screen for a result.
        assertTrue(shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, choice));
        ShadowActivity.IntentForResult forResult = shadowOf(pay.get()).getNextStartedActivityForResult();
        ActivityController<WXPayEntryActivity> wxPay = Robolectric.buildActivity(WXPayEntryActivity.class, forResult.intent).setup();
        ((WXPayEntryActivity) bridge(wxPay.get(), "Android")).gotoweixinpay("wx-app", "p1", "prepay1", "Sign=WXPay", "n1", "1700000000", "s1");
        // The intent the pay screen starts is fed back to it as WeChat's answer, here a cancel.
        wxPay.newIntent(next(wxPay.get()));

        // The cancel is shown as a toast and returned as tradeStatus cancel in the result intent.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(wxPay.get()).getResultIntent();
        assertEquals("cancel", result.getStringExtra("tradeStatus"));
        // the result as the system hands it back (the shadow's receiveResult misses this old FragmentActivity)
        Method onResult = PayActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // Needed because onActivityResult is not public and is called here by reflection.
        onResult.setAccessible(true);
        onResult.invoke(pay.get(), forResult.requestCode, Activity.RESULT_OK, result);
        // The page is reloaded with the trade status and the url-encoded message appended to its
        // url.
        assertTrue(shadowOf(payWeb).getLastLoadedUrl(), shadowOf(payWeb).getLastLoadedUrl().endsWith("&trade_status=cancel&msg=" + Uri.encode("用户取消")));

        // doback("close") makes the next back press finish the screen.
        bridge.doback("close");
        pay.get().onBackPressed();
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void thePayScreenLeavesALinkToTheWebViewAndStepsBackWhenThePageAsks() throws Exception {
        backend.signedIn();
        String choice = backend.server.baseUrl() + "/h5/headmaster/charge/choice";
        ActivityController<WXPayEntryActivity> wxPay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra(WXPayEntryActivity.INTENT_EXTRA_PARAM_URL, choice)).setup();
        WebView web = wxPay.get().findViewById(R.id.webView);

        String confirm = backend.server.baseUrl() + "/h5/headmaster/charge/confirm";
        // false: the confirm link is left to the WebView, and the last loaded url stays the choice
        // page the screen opened with.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirm));
        assertEquals("the WebView follows the link itself, once", choice, shadowOf(web).getLastLoadedUrl());
        // Two history entries, so going back has a page to return to.
        shadowOf(web).pushEntryToHistory(choice);
        shadowOf(web).pushEntryToHistory(confirm);

        ((WXPayEntryActivity) bridge(wxPay.get(), "Android")).doback("back");
        wxPay.get().onBackPressed();
        // One back press gives exactly one goBack, and the screen stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(wxPay.get().isFinishing());
    }

    @Test
    public void alipayLeftUnpaidFinishesThePayPageAsCancelled() throws Exception {
        backend.signedIn();
        ActivityController<WXPayEntryActivity> wxPay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra(WXPayEntryActivity.INTENT_EXTRA_PARAM_URL, backend.server.baseUrl() + "/h5/headmaster/charge/choice")).setup();

        ((WXPayEntryActivity) bridge(wxPay.get(), "Android")).gotoaliapppay("partner=1&out_trade_no=o1");
        // The Alipay call with a bare order string comes back unpaid after background work, so
        // settle runs before the result is checked.
        settle();

        assertTrue(wxPay.get().isFinishing());
        // An unpaid Alipay attempt reports cancel as the trade status.
        assertEquals("cancel", shadowOf(wxPay.get()).getResultIntent().getStringExtra("tradeStatus"));
    }

    @Test
    public void helpPageChoosesBackThenClosesOnDoClose() throws Exception {
        HWebViewActivity.HBaseLaunch(host, backend.server.baseUrl() + "/api/v4/help/list/teacher");
        HWebViewActivity page = Robolectric.buildActivity(HWebViewActivity.class, next(host)).setup().get();
        WebView web = page.findViewById(R.id.integral_new_web);
        // A list page and a detail page in history, so doback("back") has a page to step back to.
        shadowOf(web).pushEntryToHistory(backend.server.baseUrl() + "/api/v4/help/list/teacher");
        shadowOf(web).pushEntryToHistory(backend.server.baseUrl() + "/api/v4/help/detail/1");
        HWebViewActivity bridge = (HWebViewActivity) bridge(page, "Android");

        bridge.doback("back");
        page.onBackPressed();
        assertFalse("back steps through the page's history", page.isFinishing());
        // doClose closes the page only on "close"; the other value leaves it open.
        bridge.doClose("stay");
        assertFalse(page.isFinishing());
        bridge.doClose("close");
        assertTrue(page.isFinishing());
    }
}

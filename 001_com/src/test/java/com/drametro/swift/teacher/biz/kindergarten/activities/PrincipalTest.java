/*
 * Tests the principal's screens under Robolectric against a stub backend, checking what each
 * screen shows, which requests it sends and which screen it opens next. Each test starts signed in
 * with a synced profile. A helper then primes the identity or school endpoint with a canned JSON
 * answer and builds the activity the way its launcher would. The tests read started screens in
 * order with next(), and use until() to wait for network answers before asserting. The
 * verified-principal test goes from the identity check to the guide to the web home page, uses its
 * share and payment hooks, then checks again to see the guide skipped.
 */
package com.drametro.swift.teacher.biz.kindergarten.activities;

import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.hint;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.next;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.ScreenSteps;
import com.drametro.swift.teacher.wxapi.JS_WxShareInterface;
import com.drametro.swift.teacher.wxapi.WXEntryActivity;
import com.drametro.swift.teacher.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** The principal's side: the identity check, the guide, the principal's home page, a class joining a kindergarten. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /**
     * Stub backend: tests prime canned answers with answer() and read recorded requests back with
     * server.last(path).
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() throws Exception {
        // Signs in before the profile sync so the sync runs for that teacher; later asserts expect
        // the teacher's name and the id t1001.
        backend.signedIn();
        ScreenSteps.syncProfile();
    }

    /**
     * Primes the identity answer with data.result set to the given value and opens the check
     * screen; setup() runs the activity through create, start and resume. Tests pass 1 for a
     * verified principal and 0 for a teacher still unverified.
     */
    private AuthenticationActivity check(int result) throws Exception {
        // Answer keys are the endpoint path plus ".json"; POST endpoints elsewhere use
        // ".POST.json". Requests are read back by the bare path.
        backend.answer("api/v4/kindergarten/identity.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"result\":" + result + "}}");
        // as the home screen's "become principal" opens it
        return Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)).setup().get();
    }

    @Test
    public void aVerifiedPrincipalSeesTheGuideOnceThenThePrincipalsHomePage() throws Exception {
        AuthenticationActivity auth = check(1);
        assertEquals("王老师", ((TextView) auth.findViewById(R.id.show_verification_name)).getText().toString());
        // The screen closes itself only after the check's answer arrives, so the request and the
        // next screen are only there after this wait.
        until(auth::isFinishing);
        // user_id is read from the query, so the check is sent as a GET.
        assertEquals("t1001", backend.server.last("/api/v4/kindergarten/identity").query.get("user_id"));
        Intent guide = next();
        assertEquals(KindergartenGuideActivity.class.getName(), guide.getComponent().getClassName());

        KindergartenGuideActivity intro = Robolectric.buildActivity(KindergartenGuideActivity.class, guide).setup().get();
        intro.findViewById(R.id.immediately_open).performClick();
        Intent home = next();
        assertEquals(PrincipalHomeWebActivity.class.getName(), home.getComponent().getClassName());
        String url = home.getStringExtra("url");
        // Only the prefix is compared because app_ver's value is not fixed here; auth_token
        // carries the signed-in token, token-t1001.
        assertTrue(url, url.startsWith(backend.server.baseUrl() + "/h5/headmaster/home?auth_token=token-t1001&app_ver="));

        PrincipalHomeWebActivity principal = Robolectric.buildActivity(PrincipalHomeWebActivity.class, home).setup().get();
        // The WebView is found by walking the view tree rather than by an id.
        WebView web = findWebView(principal.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("Android_WeixinShare"));
        assertNotNull(shadowOf(web).getJavascriptInterface("Android_QQShare"));
        ((JS_WxShareInterface) shadowOf(web).getJavascriptInterface("Android_WeixinShare")).weixinShare("wx-app", "e30=");
        // The page-side bridge call opens the WeChat entry screen and passes the share data
        // through unchanged as "share_data".
        Intent share = next();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("e30=", share.getStringExtra("share_data"));
        // the page's "buy" link goes to the app's payment screen
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.server.baseUrl() + "/h5/headmaster/charge/choice?plan=1");
        // The intercepted charge URL starts the payment screen for a result; the next lines
        // deliver that result.
        assertEquals(WXPayEntryActivity.class.getName(), next().getComponent().getClassName());
        // and the payment's outcome reloads the home page with it
        shadowOf(principal).receiveResult(shadowOf(principal).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(WXPayEntryActivity.RESULT_INTENT_EXTRA_TRADE_STATUS, "cancel"));
        // Worked example: status "cancel" and no message extra give url +
        // "&trade_status=cancel&msg=", so an absent message is sent as empty.
        assertEquals(url + "&trade_status=cancel&msg=", shadowOf(web).getLastLoadedUrl());

        // the second time the guide is skipped
        AuthenticationActivity again = check(1);
        // The guide was already opened earlier in this test, so this time the check leads straight
        // to the home page.
        until(again::isFinishing);
        assertEquals(PrincipalHomeWebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anUnverifiedTeacherMayCallTheServiceAndAFailedCheckSaysSo() throws Exception {
        AuthenticationActivity auth = check(0);
        // While the check is running, the re-login button must stay hidden.
        assertFalse("重新登录 while 正在认证", auth.findViewById(R.id.authentication_align_login_button).isShown());
        // Result 0 leaves the screen open with the failed view shown instead of finishing.
        until(() -> auth.findViewById(R.id.verifier_failed_view).getVisibility() == View.VISIBLE);
        assertFalse(auth.isFinishing());
        auth.findViewById(R.id.contact_customer_service).performClick();
        // The service button starts a dial-style intent carrying a tel: URI.
        assertEquals("tel:400-000-0000", next().getDataString());

        // Status 2 is a failed call rather than a "not verified" answer; the screen reports it
        // through a hint instead of the failed view.
        backend.answer("api/v4/kindergarten/identity.json", "{\"result\":{\"status\":2,\"msg\":\"error\"},\"data\":{}}");
        Robolectric.buildActivity(AuthenticationActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)).setup();
        until(() -> "认证失败，请联系客服".equals(hint()));
    }

    /**
     * Primes the school answer and opens the screen with a schoolId extra. It waits for the prompt
     * to show the school's name, which proves the lookup answer arrived.
     */
    private ClassCorrelationActivity correlate() throws Exception {
        backend.answer("api/v4/kindergarten/school.json",
                "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"result\":{\"name\":\"阳光幼儿园\",\"principal_name\":\"李园长\"}}}");
        // as the home screen opens it after checking a scanned kindergarten code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassCorrelationActivity.class);
        intent.putExtra("schoolId", "s5001");
        ClassCorrelationActivity screen = Robolectric.buildActivity(ClassCorrelationActivity.class, intent).setup().get();
        until(() -> ((TextView) screen.findViewById(R.id.class_correlation_prompt)).getText().toString().equals("阳光幼儿园进行关联"));
        return screen;
    }

    @Test
    public void theClassJoinsTheKindergarten() throws Exception {
        // Result 1 is the success case: the screen shows a toast, sets RESULT_OK and finishes.
        backend.answer("api/v4/kindergarten/relation/create.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"result\":1}}");
        ClassCorrelationActivity screen = correlate();
        // The detail text appends "园长邀请…" to principal_name as given, so "李园长" becomes
        // "李园长园长邀请您的班级加入幼儿园".
        assertEquals("李园长园长邀请您的班级加入幼儿园", ((TextView) screen.findViewById(R.id.class_correlation_prompt_detail)).getText().toString());
        assertEquals("s5001", backend.server.last("/api/v4/kindergarten/school").query.get("school_id"));

        screen.findViewById(R.id.class_correlation_confirm).performClick();
        until(screen::isFinishing);
        // The join request is read from its form, so it is a POST carrying teacher_id and
        // school_id.
        BackendServer.Request sent = backend.server.last("/api/v4/kindergarten/relation/create");
        assertEquals("t1001", sent.form.get("teacher_id"));
        assertEquals("s5001", sent.form.get("school_id"));
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK lets whichever screen opened this one react to the join.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aClassAlreadyInTheKindergartenIsToldSoAndStays() throws Exception {
        // Result 4 shows the "already related" toast and keeps the screen open.
        backend.answer("api/v4/kindergarten/relation/create.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"result\":4}}");
        ClassCorrelationActivity screen = correlate();
        screen.findViewById(R.id.class_correlation_confirm).performClick();
        until(() -> "已经关联该幼儿园".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

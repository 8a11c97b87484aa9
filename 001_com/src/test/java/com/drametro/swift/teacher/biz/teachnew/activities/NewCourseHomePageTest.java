/*
 * Scans the launcher's box QR from home, which opens the class course page, then picks a class.
 * The backend says the class has no box, so the activation dialog appears; confirming it binds the
 * scanned box. The test then checks the bind request's form fields and that the unbind button
 * became visible.
 */
package com.drametro.swift.teacher.biz.teachnew.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.teach.BoxTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** The box's QR, scanned from home, opens the class course page; the class picked gets the box bound. */
@RunWith(RobolectricTestRunner.class)
public class NewCourseHomePageTest extends BoxTest {

    @Test
    public void picksAClassAndBindsTheScannedBox() throws Exception {
        signedInAndSynced();
        // Status 3 means the class has no box, which leads to the activation dialog; the check and
        // bind answers both return status 0.
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":3,\"msg\":\"no box\"}}")
                .answer("api/v4/box/check_before_bind.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"}}")
                .answer("api/v4/box/bind.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}");
        // the QR that the launcher's home screen shows
        String qr = "http://www.lumo.example/dl?app=kids-t&ref=box&ip=127.0.0.1&port=12332&ssid=Drametro0F30007B&pwd="
                + "&cid=nocard&class=2&version=1";
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        NewCourseHomePageActivity page = Robolectric.buildActivity(NewCourseHomePageActivity.class,
                scanFromHome(home, qr)).setup().get();

        pickClass("大一班");
        // the class has no box yet: activate the scanned one
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.active_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();

        // bound: the unbind button shows
        waitFor(() -> page.findViewById(R.id.curse_home_page_right_title_btn).getVisibility() == View.VISIBLE);
        // last returns the most recent request to that path, here the form post that bound the
        // box.
        BackendServer.Request bind = backend.server.last("/api/v4/box/bind");
        assertNotNull(bind);
        assertEquals("c2001", bind.form.get("class_id"));
        // The box id is the QR's ssid value, and box_info at 561 is the whole QR string,
        // unchanged.
        assertEquals("Drametro0F30007B", bind.form.get("box_id"));
        assertEquals(qr, bind.form.get("box_info"));
        // That toast would mean the QR was rejected as bad box information.
        assertFalse("the box's QR was refused", ShadowToast.showedToast("盒子信息错误"));
    }
}

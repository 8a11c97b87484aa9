/*
 * Scans a box's QR code from the home screen, where the code carries port, ssid and class fields
 * but no ip. It checks that the scan opens nothing and that the latest dialog is the one asking
 * what the user wants to do.
 */
package com.drametro.swift.teacher.biz.home.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drametro.swift.teacher.biz.teach.BoxTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A box's QR without its ip, scanned from home, opens nothing and gets only the help. */
@RunWith(RobolectricTestRunner.class)
public class HomeScanBoxTest extends BoxTest {

    @Test
    public void aQrWithoutIpOnlyGetsTheHelp() {
        // Home is built only after sign-in and sync have run.
        signedInAndSynced();
        HomeNewActivity home = Robolectric.buildActivity(HomeNewActivity.class).setup().get();

        assertNull(scanFromHome(home, "http://qr.box/?port=12332&ssid=Drametro_box1&pwd=1&cid=1&class=1&version=1"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你想要做什么?"));
    }
}

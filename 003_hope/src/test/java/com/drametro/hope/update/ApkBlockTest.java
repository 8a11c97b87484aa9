package com.drametro.hope.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

/** ApkBlockService and ApkBlockReceiver uninstall what is neither the box's own nor on a whitelist. */
@RunWith(RobolectricTestRunner.class)
public class ApkBlockTest {

    @Test
    public void uninstallsForeignAppsOutsideBothWhitelists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File config = new File(Environment.getExternalStorageDirectory(), "hope_config");
        config.mkdirs();
        Files.writeString(new File(config, "whitelist.json").toPath(), "[\"org.school.reader\"]");
        // the list is read once per process: this test is a fresh one
        ReflectionHelpers.setStaticField(ApkBlockList.class, "sApkBlockList", null);
        for (String name : new String[] {"com.foreign.game", "com.android.settings", "com.drametro.teacher",
                "org.school.reader"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        Box.markAdb();
        Robolectric.buildActivity(StartUpdateActivity.class).setup();
        shadowOf(app).getNextStartedService();
        Robolectric.buildService(ApkBlockService.class, shadowOf(app).getNextStartedService()).create();
        Box.waitForAdb("adb -s emulator-5554 uninstall com.foreign.game");

        // one installed later: the system hands PACKAGE_ADDED to the receivers that the manifest registers (here
        // by hand: Robolectric's copy of the manifest's filter drops its <data> scheme, so sendBroadcast misses it)
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.foreign.chat"));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) {
            receiver.onReceive(app, added);
        }
        Box.waitForAdb("adb -s emulator-5554 uninstall com.foreign.chat");

        assertEquals(Arrays.asList("adb -s emulator-5554 uninstall com.foreign.game",
                        "adb -s emulator-5554 uninstall com.foreign.chat"),
                Box.adbCalls().stream().filter(c -> c.contains("uninstall")).collect(Collectors.toList()));
    }
}

/*
 * Calls the application's onCreate under a faked process name, with or without a faked package
 * installed, and compares the messages it logs under two tags.
 */
package com.talbevio.nitronation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app start, with and without Play services, in the SDK's process and in another. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private List<String> startIn(String process, boolean playServices) {
        LauncherApplicationNN app = (LauncherApplicationNN) RuntimeEnvironment.getApplication();
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            // Installing a package of this name makes the services appear present.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single running-process entry with the test's own pid gives the app the chosen process
        // name.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(process, android.os.Process.myPid(), null)));
        // Cleared so only the logs of this onCreate are compared.
        ShadowLog.clear();
        app.onCreate();
        // Every start, whatever the process or services, logs exactly this one message under this
        // tag.
        assertEquals(List.of("kit Crashlytics"), messages("Fabric"));
        return messages("OpenSignalNdcSdk");
    }

    private static List<String> messages(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    @Test
    public void sdkProcessWithPlayServicesStartsDataCollection() {
        assertEquals(List.of("onCreate", "startDataCollection"),
                startIn("com.talbevio.nitronation:ndc_background", true));
    }

    @Test
    public void otherProcessWithPlayServicesOnlyInitialisesTheProcess() {
        assertEquals(List.of("initProcess"), startIn("com.talbevio.nitronation", true));
    }

    @Test
    public void withoutPlayServicesTheSdkIsSkipped() {
        // Without the services nothing is logged under the second tag, even in the background
        // process.
        assertEquals(List.of(), startIn("com.talbevio.nitronation:ndc_background", false));
    }
}

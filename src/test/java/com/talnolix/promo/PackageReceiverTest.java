/*
 * Calls QCpReceiverm.onReceive directly with package-added and package-removed broadcasts, then
 * checks the reports the server received and what was started. For an added ad app it expects
 * install and modify reports, a launch of the app's launcher activity and a start of
 * QActiveService. Run by hand with that same intent, the service reports the ad active once the
 * app is listed as running. A removal gives only a modify report.
 */
package com.talnolix.promo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest extends SdkHarness {

    @Test
    public void addedAdAppIsOpenedAndReportedInstalledThenActive() throws Exception {
        // Uses the first loaded ad's package, so the install and active reports should carry ad
        // 101 and its track id.
        String pkg = loadAds().get(0).getPackageName();
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // Registers a launcher activity for that package in the shadow PackageManager, so there is
        // a main activity for the receiver to open and for the started-activity check to find.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        new QCpReceiverm().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        waitFor(() -> reports("install").size() == 1 && reports("modify").size() == 1);
        assertEquals("ad_id=101&track_id=t101", reports("install").get(0));
        assertEquals("action=add&package_name=" + pkg, reports("modify").get(0));
        ShadowApplication app = shadowOf(activity.getApplication());
        assertEquals(main, app.getNextStartedActivity().getComponent());
        Intent service = app.getNextStartedService();
        assertEquals(QActiveService.class.getName(), service.getComponent().getClassName());

        // Lists the ad app as a running process before the service runs with the intent the
        // receiver produced. This test expects that to lead to the active report.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(new RunningAppProcessInfo(pkg, 2, null)));
        Robolectric.buildService(QActiveService.class, service).create().startCommand(0, 1);
        waitFor(() -> reports("active").size() == 1);
        assertEquals("ad_id=101&track_id=t101", reports("active").get(0));
    }

    @Test
    public void removedAppIsReportedOnly() throws Exception {
        new QCpReceiverm().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.skygame")));
        waitFor(() -> reports("modify").size() == 1);
        assertEquals("action=remove&package_name=com.example.skygame", reports("modify").get(0));
        // No ads were loaded in this test; the removal still gets a modify report, but no service
        // is started.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }
}

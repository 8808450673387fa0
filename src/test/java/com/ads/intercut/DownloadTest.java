/*
 * Robolectric tests of the ad app download path, built on SdkHarness's activity, test server and
 * report log. They check that a clicked app ad is downloaded, reported and offered for install,
 * that an app name pointing outside the APK folder downloads nothing, and that AdUtils.nextAdIndex
 * moves past installed apps.
 */
package com.ads.intercut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.support.util.CacheDirs;
import com.talnolix.promo.SdkHarness;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends SdkHarness {

    @Test
    public void appAdIsDownloadedReportedAndInstalled() throws Exception {
        AdItem app = loadAds().get(1);
        new AdAppHandler(activity).handleAd(app);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // The download runs off the main thread, so waitFor polls until the download report has
        // arrived and notification 102 shows its finished title.
        waitFor(() -> reports("download").size() == 1 && String.valueOf(shadowOf(nm).getNotification(102)
                .extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith("下载完成"));
        assertEquals("ad_id=102&track_id=t102", reports("click").get(0));
        assertEquals("ad_id=102&track_id=t102", reports("download").get(0));
        // The APK is saved under the app name in the cache APK folder and must match the served
        // file byte for byte.
        File apk = new File(CacheDirs.getApkDir(activity) + "SkyGame");
        assertArrayEquals(server.data("files/app.apk"), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void invalidFileNameDownloadsNothingAndStopsTheTimer() throws Exception {
        AdItem item = new AdItem();
        item.setAdId("9");
        item.setAppName("../evil");
        item.setTargetUrl(server.base() + "/files/app.apk");
        DownloadThread thread = new DownloadThread(activity, item, new Notification(), null);
        // run() is called directly, so the download attempt happens on the test thread and its
        // effects can be checked right away.
        thread.run();
        TimerTask noop = new TimerTask() {
            public void run() {}
        };
        // Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
        // that run stopped it.
        assertThrows(IllegalStateException.class, () -> thread.mTimer.schedule(noop, 0L));
        assertTrue(server.requests("/files/").isEmpty());
        assertFalse(new File(CacheDirs.getApkDir(activity) + "../evil").exists());
    }

    @Test
    public void nextAdIndexSkipsInstalledAppsAndWraps() throws Exception {
        List<AdItem> ads = loadAds();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // With nothing installed, the result is the index after the given one, and from the last
        // index, 2, it wraps to 0.
        assertEquals(1, AdUtils.nextAdIndex(0));
        assertEquals(0, AdUtils.nextAdIndex(2));
        pm.addPackage(ads.get(1).getPackageName());
        assertEquals(2, AdUtils.nextAdIndex(0));
        pm.addPackage(ads.get(0).getPackageName());
        pm.addPackage(ads.get(2).getPackageName());
        // Once all three apps are installed, the result is again 1, the plain next index.
        assertEquals(1, AdUtils.nextAdIndex(0));
        AdItem last = ads.get(2);
        // After a reset, the registry holds only the last ad, so the next index from 0 is 0.
        AdRegistry.getInstance().reset();
        AdRegistry.getInstance().addAd(last);
        assertEquals(0, AdUtils.nextAdIndex(0));
    }
}

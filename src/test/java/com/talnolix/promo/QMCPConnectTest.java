/*
 * Checks QMCPConnect against the server. It covers what the ad fetch sends and stores, and how an
 * empty or unreadable answer is handled and fetched again. It also checks waiting for the network,
 * the foreground check behind ifScan, the cookie store, a SecureCodec round trip and AdRegistry's
 * binder proxy.
 */
package com.talnolix.promo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.IBinder;

import com.ads.intercut.AdItem;
import com.ads.intercut.AdManager;
import com.ads.intercut.AdRegistry;
import com.boring.stub.AdSite;
import com.support.util.Prefs;
import com.talnolix.codec.CodecMode;
import com.talnolix.codec.SecureCodec;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class QMCPConnectTest extends SdkHarness {

    @Test
    public void initPopAdStoresAdsWhethertrueAndPictures() throws Exception {
        List<AdItem> ads = loadAds();
        // The server's list holds three ads; the second has id 102 and click event 2, and
        // whethertrue 1 ends up saved under "exit show location".
        assertEquals(3, ads.size());
        assertEquals("102", ads.get(1).getAdId());
        assertEquals(2, ads.get(1).getClickEvent());
        assertEquals(1, new Prefs(activity, "exit show location").getInt("whethertrue"));
        URI fetch = server.requests("/api/sdk/intercut/get").get(0);
        // The fetch must go over https. Its query starts with appid, an empty appkey (ConnectQuMi
        // got none here) and the package name, and ends with from=intercut.
        assertEquals("https", fetch.getScheme());
        String query = fetch.getQuery();
        assertTrue(query, query.startsWith("appid=app1&appkey=&package=com.boring.novel&"));
        assertTrue(query.endsWith("&from=intercut&"));
        // Once ads are loaded, another initPopAd sends no new fetch; the sleep gives any stray
        // request time to reach the server before the count is checked.
        QMCPConnect.getQumiConnectInstance().initPopAd(activity);
        Thread.sleep(300);
        assertEquals(1, server.requests("/api/sdk/intercut/get").size());
    }

    @Test
    public void connectWithAppKeySendsIt() throws Exception {
        QMCPConnect.ConnectQuMi(activity, "app2", "sec2", "key2");
        loadAds();
        assertTrue(server.requests("/api/sdk/intercut/get").get(0).getQuery().startsWith("appid=app2&appkey=key2&"));
    }

    @Test
    public void emptyOrBadAnswerShowsNoAdAndBadIsFetchedAgain() throws Exception {
        // The first answer is a success with an empty list; the second is HTML that is not JSON.
        // Each round clears both singletons and the request log, so it behaves like a first fetch.
        for (String answer : Arrays.asList("{\"state\":\"success\",\"whethertrue\":1,\"data\":[]}", "<html>busy</html>")) {
            setStatic(AdRegistry.class, "instance", null);
            setStatic(AdManager.class, "instance", null);
            server.requests.clear();
            AdSite.answer = answer;
            QMCPConnect.getQumiConnectInstance().initPopAd(activity);
            waitFor(() -> server.requests("/api/sdk/intercut/get").size() == 1);
            Thread.sleep(500);
            // Only the JSON answer counts as loaded, yet neither yields ads, so neither the pop-up
            // nor the exit ad may appear.
            assertEquals(answer.startsWith("{"), AdRegistry.getInstance().getLoaded());
            assertTrue(AdRegistry.getInstance().getAds().isEmpty());
            QMCPConnect.getQumiConnectInstance().showPopUpAd(activity);
            QMCPConnect.getQumiConnectInstance().showQuMiExitAd(activity, null);
            assertNull(QMCPConnect.adDialog);
            assertNull(activity.getFragmentManager().findFragmentByTag("showDialog"));
        }
        // With the answer cleared the server serves the normal list again. After the unreadable
        // answer the SDK is expected to fetch again on its own within the ten-second sleep and get
        // the three ads.
        AdSite.answer = null;
        Thread.sleep(10000);
        assertEquals(3, awaitAds().size());
    }

    @Test
    public void offlineFetchWaitsForTheNetwork() throws Exception {
        // While offline no fetch goes out. Resetting the shadow ConnectivityManager brings the
        // network back, and the held fetch is expected to complete.
        offline();
        QMCPConnect.getQumiConnectInstance().initPopAd(activity);
        Thread.sleep(500);
        assertTrue(server.requests("/api/sdk/intercut/get").isEmpty());
        ShadowConnectivityManager.reset();
        assertEquals(3, awaitAds().size());
    }

    @Test
    public void ifScanSuccessWhenOwnProcessIsInFront() {
        // ifScan is static, so it is reset first; each pass then shows only what ifScanSuccess
        // set.
        QMCPConnect.ifScan = false;
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        // A foreground process of another package leaves ifScan false; only the app's own package
        // in front makes it true.
        for (String name : Arrays.asList("com.other.app", activity.getPackageName())) {
            RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1, null);
            info.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            shadowOf(am).setProcesses(Arrays.asList(info));
            QMCPConnect.getQumiConnectInstance().ifScanSuccess(activity);
            assertEquals(name.equals(activity.getPackageName()), QMCPConnect.ifScan);
        }
    }

    @Test
    public void cookiesAreKept() {
        // Values are kept per pair of names, and a key never saved gives null.
        QMCPConnect.savecookie("sdk", "uid", "42");
        assertEquals("42", QMCPConnect.getcookie("sdk", "uid"));
        assertNull(QMCPConnect.getcookie("sdk", "other"));
    }

    @Test
    public void secureCodecEncodesWhatItsDecoderReads() throws Exception {
        String text = SecureCodec.encode("uid=42&t=9", "k1");
        // crypt is private, so reflection reaches it to decode with the same key and confirm the
        // round trip.
        Method crypt = SecureCodec.class.getDeclaredMethod("crypt", String.class, String.class, CodecMode.class);
        crypt.setAccessible(true);
        assertEquals("uid=42&t=9", crypt.invoke(null, text, "k1", CodecMode.Decode));
    }

    @Test
    public void remoteSsoThroughABinder() throws Exception {
        // A local Stub whose asBinder returns itself. asInterface is still expected to hand back a
        // different object that forwards both SSO calls to it.
        AdRegistry.Stub service = new AdRegistry.Stub() {
            public String getSsoInfo() { return "info"; }
            public String getSsoToken() { return "token"; }
            public IBinder asBinder() { return this; }
        };
        AdRegistry.RemoteSso remote = AdRegistry.Stub.asInterface(service);
        assertNotSame(service, remote);
        assertEquals("info", remote.getSsoInfo());
        assertEquals("token", remote.getSsoToken());
    }
}

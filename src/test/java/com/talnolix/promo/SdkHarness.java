/*
 * Base for the SDK tests. Before each test it resets the static state the SDK keeps (registry and
 * manager singletons, the installed flag, the pop-up dialog and AdSite's answer settings). It then
 * starts the server, builds a plain activity, connects as app1 and records listener events. Tests
 * call loadAds or awaitAds, drive the UI, and check results through reports() and waitFor(), which
 * pumps the main looper. stop() shuts the server down after each test.
 */
package com.talnolix.promo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ads.intercut.AdItem;
import com.ads.intercut.AdManager;
import com.ads.intercut.AdRegistry;
import com.ads.intercut.AdUtils;
import com.boring.stub.AdSite;
import com.boring.stub.StubServer;
import com.support.util.CacheDirs;
import com.talnolix.inter.QMEventListener;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Starts the ad server stand-in and connects the SDK from a fresh state for each test. */
public abstract class SdkHarness {
    protected StubServer server;
    protected Activity activity;
    /**
     * Listener events in arrival order, as "show X", "click X" or "close X"; tests compare the
     * whole list with assertEquals.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void connect() throws Exception {
        AdSite.whethertrue = 1;
        AdSite.answer = null;
        // Static singletons outlive a single test, so they are cleared by reflection; otherwise a
        // test could see ads loaded by an earlier one.
        setStatic(AdRegistry.class, "instance", null);
        setStatic(AdManager.class, "instance", null);
        setStatic(AdUtils.class, "allInstalled", false);
        QMCPConnect.adDialog = null;
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QMCPConnect.ConnectQuMi(activity, "app1", "sec1");
        QMCPConnect.getQumiConnectInstance().setQMEventListener(new QMEventListener() {
            public void onShow(String app) { events.add("show " + app); }
            public void onClicked(String app) { events.add("click " + app); }
            public void onClose(String app) { events.add("close " + app); }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes a private static field by name; a wrong name throws NoSuchFieldException and fails
     * the test setup.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected List<AdItem> loadAds() throws Exception {
        QMCPConnect.getQumiConnectInstance().initPopAd(activity);
        return awaitAds();
    }

    /** Waits until the fetched ads are stored and their pictures cached. */
    protected List<AdItem> awaitAds() throws Exception {
        AdRegistry registry = AdRegistry.getInstance();
        // Being loaded is not enough, because tests show the pictures, so each ad's file must be
        // in the cache too. An empty list passes as soon as it is loaded, since allMatch on an
        // empty stream is true.
        waitFor(() -> registry.getLoaded() && registry.getAds().stream().allMatch(ad -> cached(ad).exists()));
        return registry.getAds();
    }

    protected File cached(AdItem ad) {
        return new File(CacheDirs.getCacheDir(activity) + AdUtils.fileBaseName(ad.getPictureUrl()));
    }

    protected void offline() {
        ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Clearing every network and the active network info makes the SDK see no connection;
        // ShadowConnectivityManager.reset() brings it back.
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
    }

    /** The queries of the reports of one kind that the stand-in received. */
    protected List<String> reports(String kind) {
        // Each report kind has its own path; the result holds the queries in arrival order, such
        // as "ad_id=101&track_id=t101".
        return server.requests("/api/sdk/report/" + kind).stream().map(URI::getQuery).collect(Collectors.toList());
    }

    /** Runs the main looper (with its clock) and background work until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of 100 ms looper time plus 20 ms real sleep: about 8 s of real
        // waiting and 40 s of looper clock before the final check fails the test.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Idling the looper runs only main-thread work, so the real sleep gives background
            // threads time to progress.
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}

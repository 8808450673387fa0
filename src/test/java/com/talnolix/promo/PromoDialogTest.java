/*
 * Exercises the SDK's pop-up ad, a PromoDialog kept in the static QMCPConnect.adDialog. show()
 * asks for the pop-up and waits until that dialog is showing. Tests then tap its picture, continue
 * and close views, and check file requests, report queries, events, the started activity and the
 * saved show location. AdSite.whethertrue, set before loading, decides whether tapping the picture
 * shows a continue step or goes straight to getting the app.
 */
package com.talnolix.promo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ads.intercut.AdItem;
import com.boring.stub.AdSite;
import com.support.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoDialogTest extends SdkHarness {

    private PromoDialog show() throws Exception {
        QMCPConnect.getQumiConnectInstance().showPopUpAd(activity);
        waitFor(() -> QMCPConnect.adDialog != null && QMCPConnect.adDialog.isShowing());
        return QMCPConnect.adDialog;
    }

    @Test
    public void cachedPictureShowsReportsDisplayAndCloses() throws Exception {
        loadAds();
        PromoDialog dialog = show();
        // Only one request for the picture: loadAds cached it, and showing the dialog used the
        // cached file.
        assertEquals(1, server.requests("/files/ad1.png").size());
        waitFor(() -> reports("display").size() == 1);
        assertEquals("ad_id=101&track_id=t101", reports("display").get(0));
        // Clearing the flag and then setting a bitmap checks that the image view redraws when it
        // gets a new picture.
        shadowOf(dialog.imageView).clearWasInvalidated();
        dialog.imageView.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(shadowOf(dialog.imageView).wasInvalidated());
        ((ViewGroup) dialog.continueButton.getParent()).getChildAt(1).performClick();
        // The view clicked just before, child 1 of the continue button's parent, closes the
        // dialog; that gives a close event and no click event.
        waitFor(() -> !dialog.isShowing());
        assertEquals(Arrays.asList("show StarReader", "close StarReader"), events);
    }

    @Test
    public void missingPictureIsDownloadedThenShown() throws Exception {
        List<AdItem> ads = loadAds();
        // With the cached picture deleted, showing the dialog has to fetch it again, so the server
        // sees a second request.
        assertTrue(cached(ads.get(0)).delete());
        show();
        assertEquals(2, server.requests("/files/ad1.png").size());
        // After the first ad (index 0) is shown the saved location is 0. Another test presets 0
        // and gets the second ad, so the value names the last ad shown and the next show takes the
        // one after it.
        assertEquals(0, new Prefs(activity, "cp show location").getInt("location"));
    }

    @Test
    public void tapShowsContinueWhichReportsClickAndOpensLandingPage() throws Exception {
        loadAds();
        PromoDialog dialog = show();
        // With whethertrue at the harness default of 1, a tap only reveals the overlay and the
        // continue button; no click event is recorded yet.
        dialog.imageView.performClick();
        assertEquals(View.VISIBLE, dialog.overlay.getVisibility());
        assertEquals(View.VISIBLE, dialog.continueButton.getVisibility());
        assertEquals(Arrays.asList("show StarReader"), events);
        // Continue reports the click, opens QuMiActivity on the landing page and closes the
        // dialog, in that order of events.
        dialog.continueButton.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuMiActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.base() + "/files/landing.html", page.getStringExtra("includeUrl"));
        waitFor(() -> reports("click").size() == 1 && !dialog.isShowing());
        assertEquals("ad_id=101&track_id=t101", reports("click").get(0));
        assertEquals(Arrays.asList("show StarReader", "click StarReader", "close StarReader"), events);
    }

    @Test
    public void tapWithoutWhethertrueGetsTheAppAtOnce() throws Exception {
        // Set before loadAds, which fetches the ads and stores whethertrue with them.
        AdSite.whethertrue = 0;
        loadAds();
        // Location 0 means the first ad was shown last, so this show displays the second ad, 102.
        new Prefs(activity, "cp show location").putInt("location", 0);
        PromoDialog dialog = show();
        dialog.imageView.performClick();
        // With whethertrue 0 the continue step is skipped and the tap goes straight to getting the
        // app: a download report follows and the dialog closes.
        assertEquals(View.GONE, dialog.continueButton.getVisibility());
        waitFor(() -> reports("download").size() == 1 && !dialog.isShowing());
        assertEquals("ad_id=102&track_id=t102", reports("click").get(0));
        assertEquals(Arrays.asList("show SkyGame", "click SkyGame", "close SkyGame"), events);
    }

    @Test
    public void offlineShowsAToastInstead() throws Exception {
        loadAds();
        offline();
        QMCPConnect.getQumiConnectInstance().showPopUpAd(activity);
        // Offline, a toast replaces the pop-up and no dialog is created.
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(QMCPConnect.adDialog);
    }
}

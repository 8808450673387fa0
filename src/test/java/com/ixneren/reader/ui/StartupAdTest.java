/*
 * Tests the startup ad dialog that IndexActivity shows as the AdDialog fragment. A launch loads
 * ad9 from the test server and fetches its picture once. It stores ad_key as id#ad_key#date, and a
 * tap stores ad_click_key 1, opens the link and closes the dialog. The shows helper sets both
 * PreferenceStore keys, calls showAdDialog, reports whether a dialog appeared and dismisses it so
 * that the next call starts with no dialog. onAdsLoaded is called directly with the activity's
 * adId to check which results it accepts.
 */
package com.ixneren.reader.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.boring.novel.R;
import com.iwanvi.common.utils.DateUtil;
import com.iwanvi.common.utils.PreferenceStore;
import com.ixneren.generalize.beans.AdvertInfo;
import com.ixneren.readerapi.network.UrlManager;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartupAdTest extends IndexHarness {
    /**
     * Uses the same date format as the one stored in ad_key, so a key carrying today's date
     * matches what a launch writes today.
     */
    private final String today = DateUtil.format(new Date(), "yyyy-MM-dd");

    private DialogFragment adDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdDialog");
    }

    private AdvertInfo ad(String type, String picture) throws Exception {
        // Only id, type and imageUrl are set, and the picture path is resolved against the test
        // server.
        return new AdvertInfo(new JSONObject().put("id", "ad9").put("type", type).put("imageUrl", server.base() + picture));
    }

    /** Whether showAdDialog shows the ad with these preferences; closes what it shows. */
    private boolean shows(AdvertInfo ad, String click, String key) throws Exception {
        PreferenceStore.getInstance().putString("ad_click_key", click);
        PreferenceStore.getInstance().putString("ad_key", key);
        activity.showAdDialog(ad);
        idle();
        boolean shown = adDialog() != null;
        if (shown) {
            adDialog().dismiss();
            idle();
        }
        return shown;
    }

    @Test
    public void startupAdShowsTheCachedPictureAndItsTapOpensTheLink() throws Exception {
        launchOnShelf();
        waitFor(() -> adDialog() != null);
        assertEquals("ad9#ad_key#" + today, PreferenceStore.getInstance().getString("ad_key"));
        ImageView image = (ImageView) adDialog().getDialog().findViewById(R.id.ad_dialog_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(1, server.requests("/files/ad9.png").size());
        image.performClick();
        idle();
        assertEquals("1", PreferenceStore.getInstance().getString("ad_click_key"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(UrlManager.getLimitFreeUrl(), page.getDataString());
        assertNull(adDialog());
    }

    @Test
    public void adRulesTypeUseDatePictureAndAnswer() throws Exception {
        launchOnShelf();
        waitFor(() -> adDialog() != null);
        adDialog().dismiss();
        AdvertInfo dm = ad("DM", "/files/ad9.png");
        // Type XX is never shown, and a DM ad with today's key but no click is still shown.
        assertFalse(shows(ad("XX", "/files/ad9.png"), null, null));
        assertTrue(shows(dm, null, "ad9#ad_key#" + today));
        assertFalse(shows(dm, "1", "ad9#ad_key#" + today));
        // After a click, the ad is shown again only when the key holds another date or another ad
        // id.
        assertTrue(shows(dm, "1", "ad9#ad_key#2000-01-01"));
        assertTrue(shows(dm, "1", "ad8#ad_key#" + today));
        // An ad whose picture is cover.png is not shown, and that picture is never requested from
        // the server.
        assertFalse(shows(ad("DM", "/files/cover.png"), null, null));
        assertEquals(0, server.requests("/files/cover.png").size());
        // Only a result that carries the current adId and 9 shows the dialog; another id, or 8 in
        // place of 9, is ignored.
        String id = ReflectionHelpers.getField(activity, "adId");
        activity.onAdsLoaded(id + "0", 9, Collections.singletonList(dm));
        activity.onAdsLoaded(id, 8, Collections.singletonList(dm));
        idle();
        assertNull(adDialog());
        activity.onAdsLoaded(id, 9, Collections.singletonList(dm));
        idle();
        assertNotNull(adDialog());
    }
}

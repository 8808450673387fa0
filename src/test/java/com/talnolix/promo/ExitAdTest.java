/*
 * Drives the SDK's exit ad under Robolectric, on the state SdkHarness sets up. show() asks the SDK
 * for the exit ad, waits until the fragment tagged "showDialog" has a view, and returns that view.
 * tap() clicks a view and then waits until the fragment is gone. Tests check the events list and
 * the report queries the server received. With no ads, or offline, an AlertDialog is expected
 * instead.
 */
package com.talnolix.promo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.talnolix.inter.QMExitListener;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest extends SdkHarness {
    /**
     * Puts "exit" into the shared events list, so tests can see where the exit callback falls
     * among show, click and close events.
     */
    private final QMExitListener exit = () -> events.add("exit");

    private Fragment fragment() {
        return activity.getFragmentManager().findFragmentByTag("showDialog");
    }

    /** Shows the exit ad and returns its children: question, picture, buttons (OK, Cancel). */
    private ViewGroup show() throws Exception {
        QMCPConnect.getQumiConnectInstance().showQuMiExitAd(activity, exit);
        waitFor(() -> fragment() != null && fragment().getView() != null);
        return (ViewGroup) fragment().getView();
    }

    private static View button(ViewGroup exitAd, int index) {
        return ((ViewGroup) exitAd.getChildAt(2)).getChildAt(index);
    }

    private void tap(View view) throws Exception {
        view.performClick();
        // Without this wait a following show() could find the dismissed fragment still attached
        // and return its view.
        waitFor(() -> fragment() == null);
    }

    @Test
    public void cancelStaysOkExits() throws Exception {
        loadAds();
        tap(button(show(), 1));
        waitFor(() -> reports("display").size() == 1);
        assertEquals("ad_id=101&track_id=t101", reports("display").get(0));
        tap(button(show(), 0));
        // Cancel on the first ad records no close event, the next show picks the second ad, and OK
        // runs the exit callback before that ad's close event.
        assertEquals(Arrays.asList("show StarReader", "show SkyGame", "exit", "close SkyGame"), events);
    }

    @Test
    public void pictureOpensLandingPageOrGetsTheApp() throws Exception {
        loadAds();
        tap(show().getChildAt(1));
        assertEquals(server.base() + "/files/landing.html", shadowOf(activity).getNextStartedActivity().getStringExtra("includeUrl"));
        waitFor(() -> reports("click").size() == 1);
        assertEquals("ad_id=101&track_id=t101", reports("click").get(0));
        // The second ad's picture leads to a download report instead, with a click report for ad
        // 102.
        tap(show().getChildAt(1));
        waitFor(() -> reports("download").size() == 1);
        assertTrue(reports("click").contains("ad_id=102&track_id=t102"));
        assertEquals(Arrays.asList("show StarReader", "click StarReader", "show SkyGame", "click SkyGame"), events);
    }

    @Test
    public void withoutAdsOrOfflineAsksInAnAlertDialog() throws Exception {
        // The first pass runs before any ads are loaded, the second with ads loaded but no
        // network. Both must fall back to the alert, whose positive button calls the exit
        // listener.
        for (boolean loaded : new boolean[] {false, true}) {
            if (loaded) {
                loadAds();
                offline();
            }
            QMCPConnect.getQumiConnectInstance().showQuMiExitAd(activity, exit);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确认退出吗？", shadowOf(alert).getMessage());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> !alert.isShowing());
        }
        assertEquals(Arrays.asList("exit", "exit"), events);
    }
}

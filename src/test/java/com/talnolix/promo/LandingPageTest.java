/*
 * Builds QuMiActivity with Robolectric and drives its WebView's clients by hand, since the shadow
 * WebView loads nothing. One test checks URL encoding and that network images stay blocked until
 * onPageFinished. The other checks that, without an includeUrl extra, the page reloads the last ad
 * page and shows loading progress in its title and progress bar.
 */
package com.talnolix.promo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest extends SdkHarness {

    @Test
    public void adPageLoadsItsImagesOnceFinished() {
        // The space in the file name checks encoding: the loaded URL is expected to carry %20 in
        // its place.
        Intent intent = new Intent(activity, QuMiActivity.class).putExtra("includeUrl", server.base() + "/files/landing page.html");
        Robolectric.buildActivity(QuMiActivity.class, intent).setup();
        WebView web = QuMiActivity.webView;
        assertEquals(server.base() + "/files/landing%20page.html", shadowOf(web).getLastLoadedUrl());
        // Images are blocked while loading and must be unblocked once the client hears
        // onPageFinished, which the test calls itself.
        assertTrue(web.getSettings().getBlockNetworkImage());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getBlockNetworkImage());
    }

    @Test
    public void withoutIncludeUrlItShowsTheProgress() {
        // without the extra the page reloads the last ad page it showed
        Robolectric.buildActivity(QuMiActivity.class, new Intent().putExtra("includeUrl", server.base() + "/files/landing.html")).setup();
        // Built with no extra at all, this second page is expected to load the URL the first one
        // was given.
        QuMiActivity page = Robolectric.buildActivity(QuMiActivity.class).setup().get();
        assertEquals(server.base() + "/files/landing.html", shadowOf(QuMiActivity.webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(QuMiActivity.webView).getWebChromeClient();
        // At 35, the title reads "35%" in gray with the bar visible. At 100, both are hidden.
        chrome.onProgressChanged(QuMiActivity.webView, 35);
        assertEquals("35%", page.titleView.getText().toString());
        assertEquals(Color.GRAY, page.titleView.getCurrentTextColor());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        chrome.onProgressChanged(QuMiActivity.webView, 100);
        assertEquals(View.INVISIBLE, page.titleView.getVisibility());
        assertEquals(View.INVISIBLE, page.progressBar.getVisibility());
    }
}

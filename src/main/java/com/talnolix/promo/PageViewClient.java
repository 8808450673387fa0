/*
 * Web client for QuMiActivity. Once a page finishes loading, it turns network image loading back
 * on for the activity's static web view. The start and error callbacks do nothing.
 */
package com.talnolix.promo;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageViewClient extends WebViewClient {
	final QuMiActivity activity;

	PageViewClient(QuMiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		QuMiActivity.webView.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
	}
}

/*
 * Mirrors page load progress in QuMiActivity. It feeds the host window's progress and fades the
 * progress bar as loading advances. A percentage label changes colour from red to grey to green,
 * and both the bar and the label are hidden at 100.
 */
package com.talnolix.promo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	final QuMiActivity webActivity;
	private final Activity hostActivity;

	ProgressChromeClient(QuMiActivity webActivity, Activity hostActivity) {
		this.webActivity = webActivity;
		this.hostActivity = hostActivity;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onProgressChanged(WebView view, int progress) {
		// Window progress runs from 0 to 10000, so the 0–100 value is scaled; for example, 40
		// becomes 4000.
		hostActivity.setProgress(progress * 100);
		webActivity.progressBar.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Opacity falls as progress rises: 25 gives 0.75 and 100 gives 0.
			webActivity.progressBar.setAlpha((100 - progress) / 100f);
		}
		webActivity.titleView.setText(progress + "%");
		webActivity.titleView.setVisibility(View.VISIBLE);
		if (progress == 100) {
			webActivity.titleView.setTextColor(Color.GREEN);
			webActivity.progressBar.setVisibility(View.INVISIBLE);
			webActivity.titleView.setVisibility(View.INVISIBLE);
		} else if (progress > 50) {
			webActivity.titleView.setTextColor(Color.GREEN);
		} else if (progress > 20) {
			webActivity.titleView.setTextColor(Color.GRAY);
		} else {
			webActivity.titleView.setTextColor(Color.RED);
		}
	}
}

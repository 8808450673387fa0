package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixneren.readerapi.network.UrlManager;

/**
 * Opens the app's pages. The reader server's pages open in the browser, as the app has no page
 * screen of its own.
 */
public final class Navigator {

	public static void openDefaultPage(Activity activity) {
		openUrl(activity, UrlManager.getDefaultUrl());
	}

	public static void openAccount(Activity activity) {
		openUrl(activity, UrlManager.getAccountCentUrl());
	}

	public static void openUrl(Activity activity, String url) {
		if (!TextUtils.isEmpty(url)) {
			startPage(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	public static void startPage(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}

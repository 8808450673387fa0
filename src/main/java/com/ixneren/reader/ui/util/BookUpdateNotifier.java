package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iwanvi.common.utils.ScreenUtil;
import com.ixneren.reader.ui.Navigator;

/**
 * Tells of a book update with a banner at the top of the screen for a few seconds; a tap on it
 * opens the update's page.
 */
public class BookUpdateNotifier {
	private static final String TAG = "book_update_banner";

	/** n, the number of books updated, is shown after the text when above 1. */
	public static void show(final Activity activity, String text, final String uri, int n) {
		dismiss(activity);
		final TextView banner = new TextView(activity);
		banner.setTag(TAG);
		banner.setText(n > 1 ? text + " (" + n + ")" : text);
		int padding = ScreenUtil.dpToPx(activity, 12);
		banner.setPadding(padding, padding, padding, padding);
		banner.setBackgroundColor(0xE0333333);
		banner.setTextColor(0xFFFFFFFF);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(banner);
				Navigator.openUrl(activity, uri);
			}
		});
		content(activity).addView(banner, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		banner.postDelayed(new Runnable() {
			@Override
			public void run() {
				remove(banner);
			}
		}, 5000);
	}

	public static void dismiss(Activity activity) {
		remove(content(activity).findViewWithTag(TAG));
	}

	private static ViewGroup content(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private static void remove(View banner) {
		if (null != banner && null != banner.getParent()) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
	}
}

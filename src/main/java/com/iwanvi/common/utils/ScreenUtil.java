/*
 * Converts dp to pixels and reads the status bar height.
 */
package com.iwanvi.common.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtil {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the system defines no such dimension.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}

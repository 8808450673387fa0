/*
 * Screen size and dip-to-pixel conversion, read from the context's display metrics.
 */
package com.support.util;

import android.content.Context;

public final class DisplayUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values: 3 dip at density 1.5 is 4.5, plus 0.5
        // is 5.0, so the result is 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

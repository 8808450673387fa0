package com.iwanvi.common.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * A new bitmap of the given size, never the source itself, so the caller may recycle it.
	 */
	public static Bitmap scale(Bitmap src, int width, int height) {
		Bitmap out = Bitmap.createScaledBitmap(src, width, height, true);
		return out == src ? src.copy(src.getConfig(), false) : out;
	}
}

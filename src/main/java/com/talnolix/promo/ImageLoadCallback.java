/*
 * Receives the asynchronously loaded promo image and stores its bitmap on the dialog. It then
 * posts message 0 so the dialog's handler builds the layout on its own thread.
 */
package com.talnolix.promo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.support.util.DrawableCallback;

final class ImageLoadCallback implements DrawableCallback {
	final PromoDialog dialog;

	ImageLoadCallback(PromoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable) {
		// The cast assumes the loader delivers a BitmapDrawable.
		BitmapDrawable buttonDrawable = (BitmapDrawable) drawable;
		dialog.bitmap = buttonDrawable.getBitmap();
		dialog.handler.sendEmptyMessage(0);
	}
}

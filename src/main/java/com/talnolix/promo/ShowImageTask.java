/*
 * Makes the promo image visible when run; the dialog posts it 2 s after building its layout.
 */
package com.talnolix.promo;

import android.view.View;

final class ShowImageTask implements Runnable {
	final PromoDialog dialog;

	ShowImageTask(PromoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.imageView.setVisibility(View.VISIBLE);
	}
}

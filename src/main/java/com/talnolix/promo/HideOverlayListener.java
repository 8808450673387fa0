/*
 * Hides the continue button and the dim overlay together when the overlay is tapped, reversing the
 * reveal done by the image tap.
 */
package com.talnolix.promo;

import android.view.View;

final class HideOverlayListener implements View.OnClickListener {
	final PromoDialog dialog;

	HideOverlayListener(PromoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.continueButton.setVisibility(View.GONE);
		dialog.overlay.setVisibility(View.GONE);
	}
}

/*
 * Ends an animated close by calling plain Dialog.dismiss, skipping the animated override.
 */
package com.talnolix.promo;

final class DismissTask implements Runnable {
	final PromoDialog dialog;

	DismissTask(PromoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.superDismiss();
	}
}

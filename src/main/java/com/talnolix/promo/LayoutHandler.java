/*
 * On message 0, builds the promo dialog's layout on this handler's thread; this is how the image
 * loader's callback gets back to it.
 */
package com.talnolix.promo;

import android.os.Handler;
import android.os.Message;

final class LayoutHandler extends Handler {
	final PromoDialog dialog;

	LayoutHandler(PromoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.buildLayout(dialog.context);
		default:
			return;
		}
	}
}

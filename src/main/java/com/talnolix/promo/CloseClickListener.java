/*
 * Closes the promo dialog from its close button through the dialog's animated dismiss override.
 */
package com.talnolix.promo;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final PromoDialog dialog;

	CloseClickListener(PromoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}

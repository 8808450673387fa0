/*
 * Forwards the dialog's ready signal as message 0 to the connect object's handler, so the reaction
 * runs on that handler's thread.
 */
package com.talnolix.promo;

import com.talnolix.inter.DialogReadyListener;

final class DialogReadyCallback implements DialogReadyListener {
	final QMCPConnect connect;

	DialogReadyCallback(QMCPConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onDialogReady() {
		connect.handler.sendEmptyMessage(0);
	}
}

package com.talnolix.promo;

import com.talnolix.inter.DialogReadyListener;

/**
 * Bridges layout completion to message 0 on the connection's handler.
 */
final class ExitCallback implements DialogReadyListener {
	final QMCPConnect connect;

	ExitCallback(QMCPConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onDialogReady() {
		connect.handler.sendEmptyMessage(0);
	}
}

/*
 * Button listener for an exit prompt: it dismisses the dialog first and then calls onExit on the
 * listener if one was given, so a null listener only closes it.
 */
package com.talnolix.promo;

import android.content.DialogInterface;

import com.talnolix.inter.QMExitListener;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final QMCPConnect connect;
	private final QMExitListener listener;

	ExitClickListener(QMCPConnect connect, QMExitListener listener) {
		this.connect = connect;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (listener != null) {
			listener.onExit();
		}
	}
}

/*
 * On message 0, shows the stored promo dialog with its entrance animation, or logs an error when
 * no dialog has been stored; other messages are ignored.
 */
package com.talnolix.promo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ConnectHandler extends Handler {
	final QMCPConnect connect;

	ConnectHandler(QMCPConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if (QMCPConnect.adDialog != null) {
				QMCPConnect.adDialog.animateShow();
			} else {
				Log.e("error", "load data failed");
			}
		default:
			return;
		}
	}
}

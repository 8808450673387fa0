/*
 * Button listener that only dismisses the dialog whose button was pressed.
 */
package com.talnolix.promo;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final QMCPConnect connect;

	DismissClickListener(QMCPConnect connect) {
		this.connect = connect;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Closes the dialog through QMCPConnect when Cancel is tapped, without calling the exit listener
 * or any event listener.
 */
package com.support.widget;

import android.view.View;

import com.talnolix.promo.QMCPConnect;

final class CancelClickListener implements View.OnClickListener {
    final ExitDialog dialog;
    CancelClickListener(ExitDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        QMCPConnect.canceldialog();
    }
}

/*
 * Handles the confirm button: it closes the dialog first, then calls the caller's exit listener if
 * one was given, then tells the event listener, if set, onClose with the shown ad's app name.
 */
package com.support.widget;

import android.view.View;

import com.talnolix.promo.QMCPConnect;
import com.talnolix.inter.QMExitListener;

final class OkClickListener implements View.OnClickListener {
    final ExitDialog dialog;
    private final QMExitListener listener;
    OkClickListener(ExitDialog dialog,QMExitListener listener){
        this.dialog = dialog;
        this.listener = listener;
    }
    @Override
    public final void onClick(View v) {
        QMCPConnect.canceldialog();
        if (listener != null) {
            listener.onExit();
        }
        if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null) {
            QMCPConnect.getQumiConnectInstance().getQMEventListener().onClose(dialog.adItem.getAppName());
        }
    }
}

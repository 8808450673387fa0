/*
 * Handles a tap on the ad picture. The event listener, when set, hears onClicked first, then
 * clickEvent chooses the action: value 2 hands the item to AdAppHandler, and value 1 reports the
 * click and opens the landing page. Both of these close the dialog; any other value leaves it
 * open.
 */
package com.support.widget;

import android.content.Context;
import android.view.View;

import com.ads.intercut.AdAppHandler;
import com.ads.intercut.AdUtils;
import com.talnolix.promo.QMCPConnect;

final class ImageClickListener implements View.OnClickListener {
    final ExitDialog dialog;
    private final Context context;

    ImageClickListener(ExitDialog dialog,Context context){
        this.dialog = dialog;
        this.context = context;
    }
    @Override
    public final void onClick(View v) { 
        if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null) {
            QMCPConnect.getQumiConnectInstance().getQMEventListener().onClicked(dialog.adItem.getAppName());
        }
        if (dialog.adItem.getClickEvent() == 2) {
            AdAppHandler handler = new AdAppHandler(context);
            handler.handleAd(dialog.adItem);
            QMCPConnect.canceldialog();
        }
        else if (dialog.adItem.getClickEvent() == 1) {
            AdUtils.reportClick(dialog.adItem.getAdId(), dialog.adItem.getTrackId());
            AdUtils.openLandingPage(context, dialog.adItem);
            QMCPConnect.canceldialog();
        }
    }
}

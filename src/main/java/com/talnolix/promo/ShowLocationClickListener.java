/*
 * Handles a tap on the promo image. When the exit-location preference holds 1, it only reveals the
 * dim overlay and the continue button and leaves the action to that button. Any other value acts
 * at once: notify the listener, hand off the ad for click event 2 or report the click and open the
 * target URL, then cancel the dialog.
 */
package com.talnolix.promo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ads.intercut.AdAppHandler;
import com.ads.intercut.AdUtils;
import com.support.util.Prefs;

final class ShowLocationClickListener implements View.OnClickListener {
	final PromoDialog dialog;
	private final Context context;

	ShowLocationClickListener(PromoDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		Prefs preferences = new Prefs(QMCPConnect.ctx, "exit show location");
		// The preference is read on each tap, so changing it takes effect without rebuilding the
		// dialog.
		boolean iftrue = preferences.getInt("whethertrue") == 1;
		if (iftrue) {
			dialog.overlay.setVisibility(View.VISIBLE);
			dialog.continueButton.setVisibility(View.VISIBLE);
		}
		else {
			if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null) {
	            QMCPConnect.getQumiConnectInstance().getQMEventListener().onClicked(dialog.promoInfo.getAppName());
	        }
			if (dialog.promoInfo.getClickEvent() == 2) {
        		new AdAppHandler(context).handleAd(dialog.promoInfo);
			}
			else {
				AdUtils.reportClick(dialog.promoInfo.getAdId(), dialog.promoInfo.getTrackId());
				if (dialog.promoInfo.getTargetUrl() != null) {
					Intent intent = new Intent(context, QuMiActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("includeUrl", dialog.promoInfo.getTargetUrl());
					context.startActivity(intent);
				}
			}
			QMCPConnect.cancelCPDialog();
		}
	}
}

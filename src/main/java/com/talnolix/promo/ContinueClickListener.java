/*
 * Runs the ad action from the continue button. It notifies any registered event listener, then
 * either hands the ad to AdAppHandler when its click event is 2, or reports the click and opens
 * the target URL in QuMiActivity. In every case it then cancels the promo dialog.
 */
package com.talnolix.promo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ads.intercut.AdAppHandler;
import com.ads.intercut.AdUtils;

final class ContinueClickListener implements View.OnClickListener {
	final PromoDialog dialog;
	private final Context context;

	ContinueClickListener(PromoDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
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
				// The context need not be an activity, and starting an activity from a
				// non-activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("includeUrl", dialog.promoInfo.getTargetUrl());
				context.startActivity(intent);
			}
		}
		QMCPConnect.cancelCPDialog();
	}
}

/*
 * Timer task that checks on each run whether the ad's package is running. The first time it is,
 * the task reports activation and cancels itself, so the activation is reported once.
 */
package com.talnolix.promo;

import android.os.Build;

import com.ads.intercut.AdUtils;
import com.ads.intercut.PackageUtils;

import java.util.TimerTask;

final class ServicePollTask extends TimerTask {
	final QActiveService service;


	ServicePollTask(QActiveService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// Above API 20 it uses the running-app check; on older versions it uses the recent-tasks
		// list.
		boolean appRunning = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH ? PackageUtils.isAppRunning(service, service.adPackage) : PackageUtils.isAppInRecentTasks(service, service.adPackage);
		if (appRunning) {
			AdUtils.reportActive(service.adId, service.trackId);
			cancel();
		}
	}
}

package com.ads.intercut;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Gets an ad's app: reports the click, then downloads the APK under a progress notification and
 * opens the installer.
 */
public final class AdAppHandler {
  private final Context context;

  public AdAppHandler(Context context) {
    this.context = context;
  }

  public final void handleAd(AdItem item) {
    AdUtils.reportClick(item.getAdId(), item.getTrackId());
    Notification progress = new Notification(android.R.drawable.stat_sys_download,
        "正在下载 " + item.getAppName(), System.currentTimeMillis());
    PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), 0);
    new DownloadThread(context, item, progress, intent).start();
  }
}

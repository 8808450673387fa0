package com.ads.intercut;

import android.app.ActivityManager;
import android.content.Context;

import com.talnolix.promo.QMCPConnect;

public final class ForegroundApp {

  /**
   * The name of the process that runs in the foreground, or null when none does.
   */
  public static String getProcessName() {
    ActivityManager am = (ActivityManager) QMCPConnect.ctx.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
      if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return info.processName;
      }
    }
    return null;
  }
}

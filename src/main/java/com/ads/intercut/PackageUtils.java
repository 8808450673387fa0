/*
 * Checks whether a package appears among the running processes or the recent tasks, reading both
 * from ActivityManager on every call with nothing cached.
 */
package com.ads.intercut;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public final class PackageUtils {

  public static boolean isAppRunning(Context context, String packageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
      // Matches the whole process name, so a package's extra processes named like "pkg:remote" do
      // not count.
      if (info.processName.equals(packageName)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isAppInRecentTasks(Context context, String packageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Looks at no more than 20 recent tasks; a task whose base intent names no component is
    // skipped.
    for (ActivityManager.RecentTaskInfo info : am.getRecentTasks(20, 0)) {
      ComponentName component = info.baseIntent.getComponent();
      if (component != null && component.getPackageName().equals(packageName)) {
        return true;
      }
    }
    return false;
  }
}

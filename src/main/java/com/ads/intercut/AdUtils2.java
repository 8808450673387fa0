package com.ads.intercut;

import com.support.util.Logger;
import com.support.util.ThreadPool;
import com.talnolix.codec.HttpUtil;

/**
 * Tells the ad server what happened to an ad, in the background: each report names the ad and
 * its track id, or the package change.
 */
public final class AdUtils2 {

  private static final String REPORT_URL = "http://cut.adserver.example/api/sdk/report/";

  public static void reportDisplay(String adId, String trackId) {
    report("display", ids(adId, trackId));
  }

  public static void reportClick(String adId, String trackId) {
    report("click", ids(adId, trackId));
  }

  public static void reportInstall(String adId, String trackId) {
    report("install", ids(adId, trackId));
  }

  public static void reportActive(String adId, String trackId) {
    report("active", ids(adId, trackId));
  }

  public static void reportPackageModify(String action, String packageName) {
    report("modify", "action=" + action + "&package_name=" + packageName);
  }

  static String ids(String adId, String trackId) {
    return "ad_id=" + adId + "&track_id=" + trackId;
  }

  private static void report(final String kind, final String params) {
    ThreadPool.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        send(kind, params);
      }
    });
  }

  /**
   * Sends one report on the calling thread; a failed report is only logged.
   */
  static void send(String kind, String params) {
    try {
      HttpUtil.request(REPORT_URL + kind + "?", params);
    } catch (Exception e) {
      Logger.logError("AdUtils2", "report " + kind + " failed: " + e);
    }
  }
}

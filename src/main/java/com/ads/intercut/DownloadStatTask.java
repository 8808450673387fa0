/*
 * Sends one "download" report, built from the ad id and track id given at construction, each time
 * run is called.
 */
package com.ads.intercut;

/**
 * Reports a finished APK download.
 */
final class DownloadStatTask implements Runnable {
  private final String adId;
  private final String trackId;

  DownloadStatTask(String adId, String trackId) {
    this.adId = adId;
    this.trackId = trackId;
  }

  @Override
  public final void run() {
    AdUtils.send("download", AdUtils.ids(adId, trackId));
  }
}

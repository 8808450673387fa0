package com.ads.intercut;

/**
 * Holds one ad as parsed from the server's data array: identifiers, picture and target URLs,
 * package name, a click event code and whether that package was installed at parse time. The
 * setters for id, app name, package and state are protected, so only code in this package fills
 * those fields, while URLs, track id and click event can be set from outside.
 */
public final class AdItem {
  private String appName;
  private String adId;
  private String targetUrl;
  private String trackId;
  private String pictureUrl;
  private String packageName;
  /**
   * Click event code from the server; 0 when the field is absent.
   */
  private int clickEvent;
  private InstallState state;

  
  
public final int getClickEvent()
 {
     return clickEvent;
 }
  public final void setClickEvent(int clickEvent) {
     this.clickEvent = clickEvent;
 }

  protected final void setState(InstallState s) {
    state = s;
  }

  public final void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public final String getPictureUrl() {
    return pictureUrl;
  }

  public final void setTrackId(String trackId) {
    this.trackId = trackId;
  }

  public final String getTrackId() {
    return trackId;
  }

  public final void setTargetUrl(String targetUrl) {
    this.targetUrl = targetUrl;
  }

  public final String getTargetUrl() {
    return  targetUrl;
  }

  protected final void setAdId(String adId) {
    this.adId = adId;
  }

  public final String getAdId() {
    return adId;
  }

  protected final void setAppName(String appName) {
    this.appName = appName;
  }

  public final String getAppName() {
    return appName;
  }

  protected final void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public final String getPackageName() {
    return packageName;
  }
}

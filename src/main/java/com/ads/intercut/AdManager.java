package com.ads.intercut;

import android.content.Context;

/**
 * Singleton entry point: the first getInstance call keeps its context, sets up AdUtils and clears
 * the registry's loaded flag, and contexts passed later are ignored. loadAds starts a fetch that
 * marks the registry loaded on success.
 */
public final class AdManager {

  private static AdManager instance = null;

  Context context;

  private AdManager(Context context) {
	  this.context = context;
    new AdUtils(context);
    AdRegistry.getInstance().setLoaded(false);
  }

  public static synchronized AdManager getInstance(Context context) {
    if (instance == null) {
      instance = new AdManager(context);
    }
    return instance;
  }

  public final void loadAds() {
	  AdLoader loader = new AdLoader(context);
    loader.fetchAds(new AdLoadListener(this));
  }
}

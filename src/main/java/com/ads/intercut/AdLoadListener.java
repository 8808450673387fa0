package com.ads.intercut;

import com.talnolix.inter.RequestCallback;

/**
 * Callback that AdManager passes to the loader: a successful fetch marks the registry loaded, and
 * errors are ignored.
 */
final class AdLoadListener implements RequestCallback {
	final AdManager owner;

  AdLoadListener(AdManager owner) {
		this.owner = owner;
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onSuccess(String response) {
		AdRegistry.getInstance().setLoaded(true);
	}
}

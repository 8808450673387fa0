package com.ads.intercut;

import com.talnolix.inter.RequestCallback;

import java.util.List;

/**
 * Receives the outcome of one ad request for an AdFetchRetryTask: an error counts as a failed
 * attempt, while success fills the registry, notifies the loader's listener and starts picture
 * preloading for every stored ad.
 */
final class AdFetchCallback implements RequestCallback {
final AdFetchRetryTask task;

AdFetchCallback(AdFetchRetryTask task) {
		this.task = task;
	}

	@Override
	public void onError(Exception e) {
		task.attempts += 1;
		if (task.loader.listener != null) {
			task.loader.listener.onError(e);
		}
	}

	@Override
	public void onSuccess(String response) {
		AdLoader.handleResponse(response);
		if (task.loader.listener != null) {
			task.loader.listener.onSuccess(null);
		}
		List<AdItem> ads = AdRegistry.getInstance().getAds();
		int i = AdRegistry.getInstance().getAds().size();

		if (i > 0) {
			for (int j = 0; j < i; j++) {
				AdUtils.preloadPicture(ads.get(j));
			}
		}
		// Setting attempts to 5 makes the retry loop's attempts < 5 check fail, so no further
		// request is sent.
		task.attempts = 5;
	}
}

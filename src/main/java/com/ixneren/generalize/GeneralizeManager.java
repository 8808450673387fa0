/*
 * Loads ads for a list of positions on a background thread, one request per position in order, and
 * hands each result to the registered callbacks on the main thread. Each call gets a fresh numeric
 * id kept in a pending set. cancel removes the id so that later posts are dropped, and delivery of
 * the last position removes it as well. markShown records the shown ad id with today's date in the
 * preferences.
 */
package com.ixneren.generalize;

import android.os.Handler;
import android.os.Looper;

import com.iwanvi.common.utils.DateUtil;
import com.iwanvi.common.utils.PreferenceStore;
import com.ixneren.generalize.beans.AdvertInfo;
import com.ixneren.generalize.beans.RankBookInfo;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeneralizeManager {
	private static final GeneralizeManager instance = new GeneralizeManager();
	private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
	/**
	 * Written by requestAds and cancel on the caller's thread and read on the main thread, hence
	 * the synchronized set.
	 */
	private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());
	private int lastId;

	public interface Callback {
		void onRequestError(String id);

		void onAdsLoaded(String id, int pos, List<AdvertInfo> items);

		void onRankBooksLoaded(List<RankBookInfo> items);
	}

	public static GeneralizeManager getInstance() {
		return instance;
	}

	public void register(Callback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregister(Callback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Fetches each position's ads in the background and puts their pictures into the image
	 * caches; then, unless cancelled, every callback gets onAdsLoaded(id, pos, items) or
	 * onRequestError(id) on the main thread. Returns the request id.
	 */
	public synchronized String requestAds(final int[] positions) {
		// The counter starts at 0, so the first id is "1"; the synchronized method keeps two
		// callers from getting the same id.
		final String id = String.valueOf(++lastId);
		pending.add(id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < positions.length; i++) {
					List<AdvertInfo> items = new ArrayList<AdvertInfo>();
					try {
						JSONArray array = RequestTask.fetchJson(UrlManager.getAdsUrl(positions[i])).getJSONArray("data");
						for (int j = 0; j < array.length(); j++) {
							items.add(new AdvertInfo(array.getJSONObject(j)));
							// items.get(j) is the ad just added; its picture is fetched here on
							// the worker thread before the position is delivered.
							GeneralizeHelper.getInstance().cacheImage(items.get(j).getImageUrl());
						}
					} catch (Exception e) {
						// Any failure, whether from the request, the JSON or a picture load, turns
						// this position into an error delivery instead of a partial list.
						items = null;
					}
					// Only the last position's delivery marks the request finished; with an empty
					// positions array nothing is delivered and the id stays pending.
					deliver(id, positions[i], items, i == positions.length - 1);
				}
			}
		}).start();
		return id;
	}

	private void deliver(final String id, final int pos, final List<AdvertInfo> items, final boolean last) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!pending.contains(id)) {
					return;
				}
				for (Callback callback : callbacks) {
					if (null == items) {
						callback.onRequestError(id);
					} else {
						callback.onAdsLoaded(id, pos, items);
					}
				}
				if (last) {
					pending.remove(id);
				}
			}
		});
	}

	/** Drops the answers of the request not delivered yet. */
	public void cancel(String id) {
		pending.remove(id);
	}

	/** Stores "<id>#ad_key#<today, yyyy-MM-dd>" under "ad_key". */
	public void markShown(int pos, String id) {
		PreferenceStore.getInstance().putString("ad_key",
				id + "#ad_key#" + DateUtil.format(new Date(), "yyyy-MM-dd"));
	}
}

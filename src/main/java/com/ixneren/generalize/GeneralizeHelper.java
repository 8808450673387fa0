package com.ixneren.generalize;

import android.app.Activity;

import com.ixneren.reader.ui.util.GlobalApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the ad pictures in the image caches while a screen may show them.
 */
public class GeneralizeHelper {
	private static final GeneralizeHelper instance = new GeneralizeHelper();
	private final List<String> urls = new CopyOnWriteArrayList<String>();

	public static GeneralizeHelper getInstance() {
		return instance;
	}

	void cacheImage(String url) {
		ImageLoader.getInstance().loadImageSync(url, GlobalApp.getInstance().getImageOptions());
		urls.add(url);
	}

	/** The screen is gone: its ad pictures leave the memory cache (the disk copies stay). */
	public void release(Activity activity) {
		for (String url : urls) {
			MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		}
		urls.clear();
	}
}

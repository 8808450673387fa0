package com.support.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ads.intercut.AdUtils;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads ad pictures from their URLs, off the caller's thread.
 */
public final class AsyncImageLoader {

    final Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

    /**
     * Downloads the picture on a new thread; the callback gets it on the calling thread.
     */
    public final void loadDrawable(String url, DrawableCallback callback) {
        new ImageLoadThread(this, url, new CacheHandler(this, callback, url)).start();
    }

    /**
     * Downloads the picture now; the drawable holds no bitmap when the download fails.
     */
    public static Drawable loadDrawable(String url) {
        return new BitmapDrawable(AdUtils.downloadBitmap(url));
    }
}

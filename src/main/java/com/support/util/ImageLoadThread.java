/*
 * Loads one drawable by key on its own thread, stores it in the owner's imageCache behind a soft
 * reference, then posts it to the given handler as message 0 with the drawable as obj. The garbage
 * collector may clear that soft reference under memory pressure.
 */
package com.support.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageLoadThread extends Thread {

    final AsyncImageLoader owner;
    private final String key;
    private final Handler handler;

    ImageLoadThread(AsyncImageLoader owner, String key, Handler handler) {
        this.owner = owner;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Drawable drawable = AsyncImageLoader.loadDrawable(key);
        // 保存到cache里
        owner.imageCache.put(key, new SoftReference<Drawable>(drawable));
        // 返回加载的drawable结果
        Message msg = handler.obtainMessage(0, drawable);
        handler.sendMessage(msg);
    }
}

/*
 * Hands a drawable posted from a worker thread to a DrawableCallback on the thread of this
 * Handler's Looper, casting the message's obj to Drawable whatever its what code.
 */
package com.support.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class CacheHandler extends Handler {

    final AsyncImageLoader owner;
    private final DrawableCallback callback;
    private final String key;

    CacheHandler(AsyncImageLoader owner, DrawableCallback callback, String key) {
        this.owner = owner;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void handleMessage(Message msg) {
        callback.onDrawableLoaded((Drawable) msg.obj);
    }
}

/*
 * Receives the result of an asynchronous drawable load on the handler's thread.
 */
package com.support.util;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}

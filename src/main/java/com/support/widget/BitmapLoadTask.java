/*
 * Runs on a pool thread: it loads the dialog's picture, stores its bitmap in dialog.bitmap, then
 * sends empty message 0, which BitmapHandler answers by reading that field on the dialog's thread.
 */
package com.support.widget;

import android.graphics.drawable.BitmapDrawable;

import com.support.util.AsyncImageLoader;

final class BitmapLoadTask implements Runnable {
    final ExitDialog dialog;

    BitmapLoadTask(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {

            BitmapDrawable drawable = (BitmapDrawable) AsyncImageLoader.loadDrawable(dialog.adItem
                    .getPictureUrl());
            dialog.bitmap = drawable.getBitmap();
            dialog.handler.sendEmptyMessage(0);
    }
}

/*
 * Runs on the Looper of the thread that built the dialog. For message 0 it shows the bitmap the
 * load task already stored in dialog.bitmap; it ignores other codes.
 */
package com.support.widget;

import android.os.Handler;
import android.os.Message;

final class BitmapHandler extends Handler {
    final ExitDialog dialog;

    BitmapHandler(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dialog.imageView.setImageBitmap(dialog.bitmap);
                break;
        }
    }
}

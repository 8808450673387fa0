package com.talnolix.inter;

/**
 * Told when an ad dialog's layout is built and it can be shown.
 */
public interface DialogReadyListener {
    void onDialogReady();
}

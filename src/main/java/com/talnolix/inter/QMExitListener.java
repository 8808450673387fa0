package com.talnolix.inter;

/**
 * Handed in by the host app: called when the user confirms leaving the app.
 */
public interface QMExitListener {
    void onExit();
}

package com.talnolix.inter;

/**
 * Handed in by the host app: told of each ad shown, clicked and closed, by the ad's app name.
 */
public interface QMEventListener {
    void onShow(String appName);

    void onClicked(String appName);

    void onClose(String appName);
}

package com.ads.intercut;

/**
 * Whether an ad's package was found installed when the ad was parsed.
 */
public enum InstallState {
   noInstall,
   Install
 }

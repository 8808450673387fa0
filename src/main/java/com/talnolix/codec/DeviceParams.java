/*
 * Builds the ad server's query string from the identity stored by SdkBootstrap.init and from the
 * device's model, OS release and screen pixels, so init must run before build.
 */
package com.talnolix.codec;

import android.os.Build;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

/**
 * The query string that tells the ad server which app and device ask.
 */
public final class DeviceParams {

    public static String build() {
        DisplayMetrics dm = SdkBootstrap.context.getResources().getDisplayMetrics();
        // The package name and screen numbers go in unencoded, while enc escapes the other values.
        return "appid=" + enc(SdkBootstrap.appId) + "&appkey=" + enc(SdkBootstrap.appKey)
                + "&package=" + SdkBootstrap.context.getPackageName() + "&model=" + enc(Build.MODEL)
                + "&os=" + enc(Build.VERSION.RELEASE) + "&screen=" + dm.widthPixels + "x" + dm.heightPixels;
    }

    private static String enc(String value) {
        try {
            // A null value is sent as an empty parameter.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}

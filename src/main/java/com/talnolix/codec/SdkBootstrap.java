package com.talnolix.codec;

import android.content.Context;

/**
 * Keeps the SDK identity that the host app connects with; DeviceParams sends it.
 */
public final class SdkBootstrap {
    static Context context;
    static String appId = "";
    static String appSec = "";
    static String appKey = "";

    public static void init(Context ctx, String id, String sec) {
        init(ctx, id, sec, "");
    }

    public static void init(Context ctx, String id, String sec, String key) {
        context = ctx.getApplicationContext();
        appId = id;
        appSec = sec;
        appKey = key;
    }
}

/*
 * Static entry point of the ad SDK. ConnectQuMi stores the context, creates cache directories and
 * builds the singleton, whose constructor runs SdkBootstrap. Callers then use
 * getQumiConnectInstance to load ads with initPopAd, show an interstitial with showPopUpAd, or
 * show an exit dialog with showQuMiExitAd. The context, the dialogs and the instance are static,
 * so every call that takes a context replaces the shared ctx. getcookie and savecookie read and
 * write preferences through whichever context was stored last.
 */
package com.talnolix.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ads.intercut.AdManager;
import com.ads.intercut.AdRegistry;
import com.ads.intercut.AdUtils;
import com.ads.intercut.ForegroundApp;
import com.support.util.CacheDirs;
import com.support.util.Logger;
import com.support.util.Prefs;
import com.talnolix.codec.SdkBootstrap;
import com.talnolix.inter.QMEventListener;
import com.talnolix.inter.QMExitListener;

public class QMCPConnect {

    static PromoDialog adDialog;
    private static ExitDialogFragment exitDialog;
    public static int myirtime = 0;
    public static Context ctx;

    private static QMCPConnect instance = null;
    private QMEventListener eventListener;
    public static boolean ifScan = false;
    public static String myappkey = "";
    private long lastAdTime = 0;
    Handler handler = new ConnectHandler(this);

    public static void ConnectQuMi(Context context, String appId, String appSec) {
        ctx = context;
        CacheDirs.createDirs(ctx);
        // myappkey is cleared even in the overload that receives appkey; that key goes only to
        // SdkBootstrap.
        myappkey = "";
        instance = new QMCPConnect(ctx, appId, appSec);
    }

    public static void ConnectQuMi(Context context, String appId, String appSec, String appkey) {
        ctx = context;
        CacheDirs.createDirs(ctx);
        myappkey = "";
        instance = new QMCPConnect(ctx, appId, appSec, appkey);
    }


    static public void cancelCPDialog() {
        // adDialog always refers to the most recently created PromoDialog, so only that one can be
        // dismissed here.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }

    static public void canceldialog() {
        // Dismisses the exit fragment only while it is visible.
        if (exitDialog != null && exitDialog.isVisible()) {
            exitDialog.dismiss();
        }
    }

    public QMCPConnect(Context context, String appId, String appSec) {
        ctx = context;
        Logger.logInfo("adsdk", "appid:" + appId);
        SdkBootstrap.init(context, appId, appSec);
    }

    public QMCPConnect(Context context, String appId, String appSec, String appkey) {
        ctx = context;
        Logger.logInfo("adsdk", "appid:" + appId);

        SdkBootstrap.init(context, appId, appSec, appkey);
    }

    public static QMCPConnect getQumiConnectInstance() {
        return instance;
    }

    public static QMCPConnect getQumiConnectInstance(Context context) {
        ctx = context;
        return instance;
    }

    public QMEventListener getQMEventListener() {
        return eventListener;
    }

    public static String getcookie(String sp_name, String key) {
        Prefs pf = new Prefs(ctx, sp_name);
        return pf.getString(key);
    }

    public static void savecookie(String sp_name, String key, String value) {
        Prefs pf = new Prefs(ctx, sp_name);
        pf.putString(key, value);
    }

    public void ifScanSuccess(Context context) {
        // The check runs only above KITKAT_WATCH. ifScan becomes true when the foreground process
        // name equals this app's package, and nothing here resets it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            String packageName = context.getPackageName();
            String scanProcessName = ForegroundApp.getProcessName();
            Logger.logError("cp", "packageName=" + packageName + "-----scanProcessName:" + scanProcessName);
            if (packageName.equals(scanProcessName)) {
                ifScan = true;
            }
        }
    }

    public void initPopAd(Context ctx) {
        // Assigns the static ctx through the instance. Ads are loaded only while the registry
        // reports them as not yet loaded.
        this.ctx = ctx;
        if (!AdRegistry.getInstance().getLoaded()) {
            AdManager.getInstance(this.ctx).loadAds();
        }
    }


    public void setQMEventListener(QMEventListener eventListener) {
        this.eventListener = eventListener;
    }


    public void showPopUpAd(Context context) {

        if (AdRegistry.getInstance().getAds().size() == 0) {
            Log.e("cp", "没有广告");
            return;
        }
        if (!AdUtils.isAnyNetworkConnected(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // lastAdTime is in milliseconds, so the required gap is 5 ms. The first call always passes
        // because lastAdTime starts at 0.
        if ((System.currentTimeMillis() - lastAdTime) >= 5) {
            adDialog = new PromoDialog(context, new DialogReadyCallback(this));
            lastAdTime = System.currentTimeMillis();
        } else {
            Log.e("cp", "插屏请求太频繁");
        }


    }

    public void showQuMiExitAd(Activity activity, QMExitListener exit) {
        QMCPConnect.ctx = activity.getApplicationContext();
        if (AdRegistry.getInstance().getAds().size() == 0
                || !AdUtils.isAnyNetworkConnected(activity.getApplicationContext())) {
            // With no ads or no network, this falls back to a plain confirm dialog. Its confirm
            // button routes to ExitClickListener with the caller's listener, and its cancel button
            // routes to DismissClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("确认退出吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new ExitClickListener(this, exit));
            builder.setNegativeButton("取消", new DismissClickListener(this));
            builder.create().show();
            return;
        }

        exitDialog = new ExitDialogFragment();
        // The exit listener is set on the fragment's field before it is shown. The static
        // exitDialog reference is what canceldialog later uses.
        exitDialog.exitListener = exit;
        exitDialog.show(activity.getFragmentManager(), "showDialog");
    }


}

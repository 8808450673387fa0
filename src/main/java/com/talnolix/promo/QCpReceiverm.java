/*
 * Reacts to package add and remove broadcasts. A removal only records the package name. An install
 * is matched against the loaded ad list; for the first matching ad it launches the app, reports
 * the install with that ad's ids, and starts QActiveService with the same ids. In both cases the
 * action and package are then reported through AdUtils. For any other action the fields keep what
 * they already held, which is null on a fresh instance.
 */
package com.talnolix.promo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ads.intercut.AdItem;
import com.ads.intercut.AdRegistry;
import com.ads.intercut.AdUtils;
import com.support.util.Logger;

import java.util.List;

public class QCpReceiverm extends BroadcastReceiver {
    String packageName;
    String action;

    public QCpReceiverm() {

    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // The data string has the form package:name, so substring(8) drops the eight-character
            // "package:" prefix; for example, package:com.example.app gives com.example.app.
            String package_name = intent.getDataString().substring(8);
            Logger.logInfo("1PackageReceiverTest", "PACKAGE_REMOVED:"
                    + package_name);
            packageName = package_name;
            action = "remove";

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String package_name = intent.getDataString().substring(8);
            Logger.logInfo("2PackageReceiverTest", "PACKAGE_ADDED:"
                    + package_name);

            action = "add";
            packageName = package_name;

            List<AdItem> list = AdRegistry.getInstance().getAds();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (packageName.equals(list.get(i).getPackageName())) {
                        PackageManager packageManager = context
                                .getPackageManager();
                        Intent launchIntent = packageManager
                                .getLaunchIntentForPackage(package_name);

                        if (launchIntent != null) {
                            // NEW_TASK is required because the activity is started from a
                            // receiver's context rather than from an activity.
                            launchIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                        AdUtils.reportInstall(list.get(i).getAdId(), list.get(i).getTrackId());

                        Intent serviceIntent = new Intent(context, QActiveService.class);
                        serviceIntent.putExtra("adId", list.get(i).getAdId());
                        serviceIntent.putExtra("adPackage", list.get(i).getPackageName());
                        serviceIntent.putExtra("trackId", list.get(i).getTrackId());
                        context.startService(serviceIntent);
                        // Only the first ad whose package matches is acted on.
                        break;
                    }
                }
            }

        }
        AdUtils.reportPackageModify(action, packageName);
    }
}

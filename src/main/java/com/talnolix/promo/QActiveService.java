/*
 * Background service that, once started with a non-empty ad id and package, schedules a
 * ServicePollTask, built with the service itself, to run three seconds later and then every two
 * seconds. Each start's intent overwrites the adId, adPackage and trackId fields, and each valid
 * start adds another task to the same timer. onDestroy cancels the timer, which stops every
 * scheduled task. START_STICKY lets the system restart the service with a null intent, which
 * schedules nothing.
 */
package com.talnolix.promo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class QActiveService extends Service {

    private Timer timer;
    String adPackage;
    String adId;
    String trackId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            adId = intent.getStringExtra("adId");
            adPackage = intent.getStringExtra("adPackage");
            trackId = intent.getStringExtra("trackId");
            if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(adPackage)) {
                TimerTask task = new ServicePollTask(this);
                timer.schedule(task, 3000, 2000);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}

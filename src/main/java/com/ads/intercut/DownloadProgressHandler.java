package com.ads.intercut;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Turns messages from ProgressTimerTask into updates of the download's progress notification,
 * which is keyed by the ad id parsed as an int. What 0 refreshes the text with the current
 * percentage, and what 1 points the notification's tap intent at the downloaded APK so that
 * tapping it opens the installer; other codes are ignored.
 */
final class DownloadProgressHandler
	    extends Handler
	  {
	    final DownloadThread owner;

	    DownloadProgressHandler(DownloadThread owner)
	    {
	      this.owner = owner;
	    }

		@Override
		public void handleMessage(Message msg)
	    {
	      super.handleMessage(msg);
	      switch (msg.what)
	      {
	      default: 
	        return;
	      case 0: 
	      	owner.mProgressNotification.setLatestEventInfo(owner.context, "正在下载 " + owner.appName + ".apk", "下载已经完成:" + owner.progress + "%", owner.pIntent);
	      	// A non-numeric ad id throws NumberFormatException here, on the handler's thread.
	      	owner.mNotificationManager.notify(Integer.parseInt(owner.adId), owner.mProgressNotification);
	        return;
	      case 1:
	      Intent intent = new Intent();
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	      intent.setAction(Intent.ACTION_VIEW);
	      intent.setDataAndType(Uri.fromFile(new File(owner.saveDir + File.separator + owner.appName)), "application/vnd.android.package-archive");
	      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	      owner.pIntent = PendingIntent.getActivity(owner.context, 0, intent, 0);
	      owner.mProgressNotification.setLatestEventInfo(owner.context, "下载完成 " + owner.appName + ".apk", "下载已经完成:" + owner.progress + "%", owner.pIntent);
	      owner.mNotificationManager.notify(Integer.parseInt(owner.adId), owner.mProgressNotification);
	      return;
	      }
	    }
	  }

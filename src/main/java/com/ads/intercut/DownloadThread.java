package com.ads.intercut;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.support.util.CacheDirs;
import com.support.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads an ad's APK from its target URL into the APK cache directory and then opens the
 * installer. The constructor posts a preparing notification; run posts the start toast, starts a
 * once-a-second ProgressTimerTask and streams the body to a .tmp file while updating progress,
 * which the timer and DownloadProgressHandler turn into notification updates. The Handlers are
 * created in the constructor, so it must be built on a thread with a Looper.
 */
public final class DownloadThread extends Thread
  {

      private Notification notification;
      private PendingIntent startIntent;
      NotificationManager mNotificationManager;
      Handler mainHandler;
      Handler progressHandler;
      String appName;
      /**
       * Percentage from 0 to 100, written by this thread and read by the timer thread; 100 is set
       * only after the rename.
       */
      int progress;
      private String url;
      String saveDir;
      String adId;
      Context context;
      private String trackId;

      Notification mProgressNotification;
      PendingIntent pIntent;
      Timer mTimer;
      /**
       * Flipped on every timer tick to alternate the suffix of the progress message.
       */
      boolean dot;

      final Runnable startToast = new DownloadStartToast(this);

      public DownloadThread(Context c, AdItem item,Notification progressNotification, PendingIntent progressIntent)
      {
      	mTimer = new Timer();
          dot = true;
          mainHandler = new Handler();
          progressHandler = new DownloadProgressHandler(this);
          saveDir = "";
          url =  item.getTargetUrl();
          // The ad id doubles as the notification id, so it has to parse as an int; progress
          // updates reuse it and replace this notification.
          adId =  item.getAdId()+"";
          progress = 0;
          appName= item.getAppName();
          context = c;
          trackId= item.getTrackId();
          mProgressNotification = progressNotification;
          pIntent = progressIntent;
          saveDir = CacheDirs.getApkDir(context);
          notification = new Notification();
          notification.icon = android.R.drawable.stat_sys_download_done;
          notification.tickerText = "下载";
          Intent i = new Intent();
          i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startIntent = PendingIntent.getActivity(context, 0, i, 0);
          mNotificationManager= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
          notification.setLatestEventInfo(context, "准备下载","接收数据中,即将下载"+appName, startIntent);
          mNotificationManager.notify(Integer.parseInt(adId), notification);
      }

    	  @Override
    	  public final void run()
      {
           mainHandler.post(startToast);
          mTimer.schedule(new ProgressTimerTask(this), 0L, 1000L);
         	HttpClient httpClient = new DefaultHttpClient();
          HttpGet get = new HttpGet(url);
          int i;
          try{	            
              // Rejects names that contain a separator or are . or .., so the file stays inside
              // saveDir; the IOException skips the download and cancels the timer.
              if (!isPlainFileName(appName.trim()))
              {
                  throw new IOException("invalid file name: " + appName);
              }
              HttpResponse response = httpClient.execute(get);
              HttpEntity httpEntity = response.getEntity();
              long contentLen = httpEntity.getContentLength();                        
              InputStream is = httpEntity.getContent();
              FileOutputStream fos = null;
              File file = new File(saveDir+appName.trim()+".tmp");
              if (is != null)
              {
              	// Creates, if missing, an empty file of the same .tmp name in the app's private
              	// files directory; the data itself goes to file under saveDir.
              	context.openFileOutput(appName+".tmp",
  					        Context.MODE_APPEND).close();
              	fos = new FileOutputStream(file);
                  byte[] bytes = new byte[1024];
                  int currentLen = 0;
                  while ((i = is.read(bytes)) != -1)
                  {
                      fos.write(bytes, 0, i);
                      currentLen += i;
                      if (contentLen > 0){
                    	  // Example: 512 KiB of a 2048 KiB body gives 25; an unknown length of -1
                    	  // leaves progress unchanged until it is set to 100.
                    	  progress = (int)((float)currentLen * 100.F / contentLen);
                     	}
                  }
              }
              fos.flush();
              if (fos != null)
              {
                  fos.close();
              }
              // Done only after the stream is closed, so the final APK name appears only for a
              // complete body.
              file.renameTo(new File(saveDir+appName.trim()));
              progress = 100;
              //统计
              ThreadPool.getExecutor().execute(new DownloadStatTask(adId,trackId));
              // Runs right after the download on this thread, without waiting for the timer's
              // completion message.
              AdUtils.installApk(context, appName);
          }catch(ClientProtocolException e){
              // A failed request only stops the progress updates; the notification keeps its last
              // text.
              mTimer.cancel();
		  }catch(IOException e)
          {
              mTimer.cancel();
              Log.i("IOException", "qdap IOExceptiona upgrading");
          }
      }  

      private static boolean isPlainFileName(String name)
      {
          return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                  && !name.equals(".") && !name.equals("..");
      }
  }

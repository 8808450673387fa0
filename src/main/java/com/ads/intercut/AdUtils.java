package com.ads.intercut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.support.util.CacheDirs;
import com.support.util.Logger;
import com.support.util.ThreadPool;
import com.talnolix.codec.HttpUtil;
import com.talnolix.promo.QuMiActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static helpers for the ad flow: a shared thread pool, network and package checks, ad rotation,
 * picture download and caching, landing page and installer intents, screen queries and background
 * event reports. The constructor has to run first, as AdManager does it, because
 * isPackageInstalled and saveBitmap use the application context it stores. allInstalled persists
 * across calls, so rotation stops checking install state once every ad was found installed.
 */
public final class AdUtils {

  /**
   * Set once nextAdIndex goes a full circle over installed packages, and never reset in this
   * class; after that, rotation just advances by one.
   */
  private static boolean allInstalled = false;

  private static ExecutorService executor = null;
  private  static Context ctx;
  private static final String REPORT_URL = "http://cut.adserver.example/api/sdk/report/";

  public AdUtils(Context context) {
      ctx = context.getApplicationContext();
  }


  /**
   * Picks the ad after current, wrapping to 0, and then moves forward past ads whose package is
   * installed until it finds one that is not; fewer than two ads always give 0. Example with three
   * ads where only index 2 is not installed and current is 0: start is 1, index 1 is installed so
   * j moves to 2, which is not installed, so 2 is returned.
   */
  public static int nextAdIndex(int current) {
    List<AdItem> ad = AdRegistry.getInstance().getAds();
    int size = AdRegistry.getInstance().getAds().size();
    int j = 0;
    String firstPackage = "";
    if (size < 2) {
      j = 0;
    }
    else { 		int start = current + 1;
      if(start >= size){
          start = 0;
          j = 0;
          }
      else{
    	  j = start;
      }
      // An empty package name at the start position stops the loop at once, and start is returned.
      firstPackage = ad.get(j).getPackageName();
      if (!allInstalled) {
        // stop at the first ad whose package is not installed yet
        do {
          if (!isPackageInstalled(ad.get(j).getPackageName()) || TextUtils.isEmpty(firstPackage)) break;
          j++;
          if (j >= size) {
            j = 0;
          }
          // Getting back to start means every ad was installed.
          if (start == j) {
            allInstalled = true;
            return j;
          }
        } 
        while (true);
      }
    }
return j;
  }

  /**
   * Created lazily under the class lock; fetch attempts and fetch requests share this pool.
   */
  public static synchronized ExecutorService getExecutor()
  {
    if (executor == null){
    	executor = Executors.newCachedThreadPool();
    }
      return executor;
  }

  /**
   * NEW_TASK lets a non-activity context start QuMiActivity with the ad's target URL.
   */
  public static void openLandingPage(Context c, AdItem adItem) {
	  if (adItem.getTargetUrl() != null) {
		  Intent intent = new Intent(c, QuMiActivity.class);
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  intent.putExtra("includeUrl", adItem.getTargetUrl());
		  c.startActivity(intent);
    }
  }

  /**
   * Opens the APK named appName in the APK cache directory with the package installer; the path is
   * plain concatenation, so getApkDir has to end with a separator.
   */
  public static void installApk(Context c, String appName)
  {    	
	  String apkpath = CacheDirs.getApkDir(c);
	 	Intent intent = new Intent();  
	 	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    intent.setAction(Intent.ACTION_VIEW);    
	    intent.setDataAndType(Uri.fromFile(new File(apkpath+appName)), "application/vnd.android.package-archive");
	    c.startActivity(intent);
  }
  
  public static void preloadPicture(AdItem item)
  {
      try
      {
          // A Looper is prepared on the calling thread before the AsyncTask is created; the
          // exception thrown when the thread already has one is swallowed.
          if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
          {
		   Looper.prepare();
          }
      }
      catch(Exception e)
      {
      }
      BitmapCacheTask task = new BitmapCacheTask();
      task.execute(new AdItem[] {
              item
      });
  }

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetInfo != null && activeNetInfo.isConnected()) {
      return true;
    }
    return false;
  }

  /**
   * Writes the bitmap as JPEG at quality 100 to a .tmp file and renames it afterwards, so the
   * final name only appears after a full write. The name is the last URL segment minus its last
   * four characters, e.g. img/pic.png gives pic. A null bitmap or a too-short name ends in the
   * catch and returns false.
   */
  public static boolean saveBitmap(Bitmap b, String url)
  {
	  boolean saved =false;
	  try
      {
  		    String urlparam[] = url.split("/");
		    String filename = urlparam[(urlparam.length -1)].substring(0,urlparam[(urlparam.length -1)].length()-4);
		    String sdcardcachepath = CacheDirs.getCacheDir(ctx);
		    String filepath = sdcardcachepath + filename;
		    String tmppath = filepath +".tmp";
		    
		    if(tmppath!= null)
			{
			    FileOutputStream fos = new FileOutputStream(tmppath);
			    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			    fos.close();
			    File filetmp = new File(tmppath);
			    if(filetmp.exists())
		    	{
				    filetmp.renameTo(new File(filepath));
				}
			    saved = true;
			}

      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
	  return saved;
  }
  
  /**
   * NameNotFoundException is the not-installed case.
   */
  public static boolean isPackageInstalled(String packagename)
  {
      PackageInfo packageInfo = null;
      try
      {
          packageInfo = ctx.getPackageManager().getPackageInfo(packagename, 0);
      }
      catch(PackageManager.NameNotFoundException e) { }
      if(packageInfo == null)
          return false;
      else
          return true;
  }

  public static Bitmap loadAssetBitmap(Context c, String filename) {
    AssetManager am = c.getAssets();
    InputStream is = null;
    Bitmap bm = null;
    try {
      is = am.open(filename);
      bm = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();

      }
    return bm;
  }

  /**
   * Any failure returns null; the client's connections are shut down in finally either way.
   */
  public static Bitmap downloadBitmap(String filename)
  {    	
      HttpGet get = new HttpGet(filename);
      HttpClient client = new DefaultHttpClient();
      try {
          Bitmap bitmap = null;
          {
              HttpResponse response = client.execute(get);
              HttpEntity entity = response.getEntity();  
              InputStream is = entity.getContent();  
              bitmap = BitmapFactory.decodeStream(is); 
              is.close();
      	}
          return bitmap;
      } catch(ClientProtocolException e) {
          e.printStackTrace();
      } catch(IOException e) {
          e.printStackTrace();
      } catch(Exception e) {
          e.printStackTrace();
      } finally {
          client.getConnectionManager().shutdown();
      }

    return null;
  }

  public static boolean isLandscape(Context context) {
    boolean ret = false;
    Configuration config = context.getResources().getConfiguration();
    // Any orientation other than landscape, undefined included, gives false.
    switch (config.orientation) {
      case  Configuration.ORIENTATION_LANDSCAPE:
        ret = true;
        break;
      case Configuration.ORIENTATION_PORTRAIT:
        ret = false;
    }
    return ret;
  }

  /**
   * Last path segment up to its first dot: a/b/pic.v2.png gives pic.
   */
  public static String fileBaseName(String fullname) {
    String[] baseName = fullname.split("/");
    return baseName[baseName.length - 1].split("\\.")[0];
  }

	public static Map<String, Integer> getScreenSize(Context ctx)
	{
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("height",dm.heightPixels);
		map.put("width", dm.widthPixels);
		return map;
    }
	
  /**
   * Unlike isNetworkAvailable, this checks every network and not only the active one.
   */
  public static boolean isAnyNetworkConnected(Context context)
  {
	  boolean connected = false;
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
              Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfos[] = connectivityManager.getAllNetworkInfo();
      if (networkInfos != null && networkInfos.length > 0)
      {
    	  for (int i = 0; i < networkInfos.length; i++)
    	  {
    		  if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
    		  {
    			  connected = true;
    		  }
    	  }
      }
      return connected;
  }

  /**
   * Tells the ad server what happened to an ad, in the background: each report names the ad and
   * its track id, or the package change.
   */
  public static void reportDisplay(String adId, String trackId) {
    report("display", ids(adId, trackId));
  }

  public static void reportClick(String adId, String trackId) {
    report("click", ids(adId, trackId));
  }

  public static void reportInstall(String adId, String trackId) {
    report("install", ids(adId, trackId));
  }

  public static void reportActive(String adId, String trackId) {
    report("active", ids(adId, trackId));
  }

  public static void reportPackageModify(String action, String packageName) {
    report("modify", "action=" + action + "&package_name=" + packageName);
  }

  /**
   * Values go in unencoded, e.g. ad_id=7&track_id=t1.
   */
  static String ids(String adId, String trackId) {
    return "ad_id=" + adId + "&track_id=" + trackId;
  }

  /**
   * Runs on the support ThreadPool rather than this class's executor, so callers do not wait on
   * the network.
   */
  private static void report(final String kind, final String params) {
    ThreadPool.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        send(kind, params);
      }
    });
  }

  /**
   * Sends one report on the calling thread; a failed report is only logged.
   */
  static void send(String kind, String params) {
    try {
      // The URL is REPORT_URL plus the kind and a question mark, such as report/click?, with
      // params passed separately.
      HttpUtil.request(REPORT_URL + kind + "?", params);
    } catch (Exception e) {
      Logger.logError("AdUtils", "report " + kind + " failed: " + e);
    }
  }
}

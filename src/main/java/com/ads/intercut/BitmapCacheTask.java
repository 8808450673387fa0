package com.ads.intercut;

import android.os.AsyncTask;

import com.support.util.CacheDirs;
import com.talnolix.promo.QMCPConnect;

import java.io.File;

/**
 * AsyncTask that caches one ad's picture: it derives the same file name that saveBitmap uses, and
 * only when no finished file exists it removes any leftover .tmp and then downloads and saves the
 * picture.
 */
public final class BitmapCacheTask
  extends AsyncTask
{
 public BitmapCacheTask()
  {
  }

  protected final Object doInBackground(Object aObj[])
  {
    AdItem adItems[] = (AdItem[])aObj;
      String cacheDir = CacheDirs.getCacheDir(QMCPConnect.ctx);
      
      String urlparam[] = adItems[0].getPictureUrl().split("/");
  	 String filename = urlparam[(urlparam.length -1)].substring(0,urlparam[(urlparam.length -1)].length()-4);

      File file = new File(cacheDir+filename);
      
      if (!file.exists())
      {
      	File tmpfile = new File(file.getAbsolutePath()+".tmp");
      	if(tmpfile.exists())
      	{
      		tmpfile.delete();
      	}
      	AdUtils.saveBitmap(AdUtils.downloadBitmap(adItems[0].getPictureUrl()),adItems[0].getPictureUrl());
      }
      // preloadPicture does not read the result.
      return "get bitmap";
  }
}

package com.ads.intercut;

import android.content.Context;

import com.talnolix.inter.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts ad fetching and turns server JSON into registry entries. fetchAds keeps the callback in
 * listener, where AdFetchCallback finds it, and then runs an AdFetchRetryTask on the shared
 * executor; storeAds and handleResponse are the two static paths that rebuild the registry from a
 * response.
 */
public final class AdLoader {

  /**
   * Set by AdFetchTask from the server's state field; stays true until a response says otherwise.
   */
  public static boolean enabled = true;

  public Context context;

  RequestCallback listener;

  public AdLoader(Context c) {
	  context = c;
  }

  public static void handleResponse(String response) {
	  new AdResponseParser().parseResponse(response);
  }

  public static void storeAds(JSONArray jsonArray) {
    try {
      // The list is cleared before parsing, so an array that fails partway leaves only the ads
      // read before the failing element.
      AdRegistry.getInstance().reset();
      for (int i = 0; i < jsonArray.length(); ++i) {
        JSONObject obj;
        if ((obj = jsonArray.getJSONObject(i)) != null) {
        	AdItem item = new AdItem();
        	item.setAdId((obj.has("ad_id")) ? obj.getString("ad_id") : "");
        	item.setAppName((obj.has("app_name")) ? obj.getString("app_name") : "");
		 	item.setPackageName((obj.has("package_name")) ? obj.getString("package_name") : "");
		 	item.setTrackId((obj.has("track_id")) ? obj.getString("track_id") : "");
		 	item.setTargetUrl((obj.has("target_url")) ? obj.getString("target_url") : "");
		 	item.setPictureUrl((obj.has("picture_url")) ? obj.getString("picture_url") : "");
		 	if (!AdUtils.isPackageInstalled(item.getPackageName())) {
		 		item.setState(InstallState.noInstall);
            }
            else {
            	item.setState(InstallState.Install);
            }
		 	item.setClickEvent((obj.has("click_event")) ? obj.getInt("click_event") : 0);

		 	AdRegistry.getInstance().addAd(item);
         }
       }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public final void fetchAds(RequestCallback callback) {
    listener = callback;
    if (!AdUtils.getExecutor().isShutdown()) {
      AdUtils.getExecutor().execute(new AdFetchRetryTask(this));
    }
  }
}

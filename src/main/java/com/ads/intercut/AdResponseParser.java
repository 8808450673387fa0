package com.ads.intercut;

import com.support.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a full ad response into the registry and returns its state string, or "error" on any JSON
 * failure. Unlike AdLoader.storeAds, it reads data as an embedded array and keeps the current ads
 * when that array is empty; item fields and install state are filled the same way, with missing
 * fields as empty strings.
 */
public final class AdResponseParser
 {
 	public static Object parseResponse(String response)
 	{
 		try {
 			JSONObject jObject = new JSONObject(response);
 			String state = jObject.getString("state");

 			JSONArray array = jObject.getJSONArray("data");
 		int count = array.length();
 		if(count>0)
 		{
 			AdRegistry.getInstance().reset();
 		}
 		for (int i = 0; i < count; ++i) {
 			JSONObject obj;
 			if ((obj = array.getJSONObject(i)) != null) {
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
 		if (state != null){
 			return state;
 		}
 		return "error";
 	} catch (JSONException e) {
 		// Items added before the failing element stay in the registry, which has already been
 		// reset.
 		Logger.logDebug("CpParse", "handler error");
}
 	return "error";
 	}
 }

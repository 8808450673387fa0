package com.ads.intercut;

import com.support.util.Prefs;
import com.talnolix.codec.DeviceParams;
import com.talnolix.codec.HttpUtil;
import com.talnolix.inter.RequestCallback;
import com.talnolix.promo.QMCPConnect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs one ad request on a worker thread: it sends the device parameters tagged with
 * from=intercut to the ad server and, on a success state, stores the returned ads and saves the
 * array and the server's whethertrue value in preferences. JSON errors and any other exception
 * reach the callback's onError, and everything else, a null response included, reaches onSuccess
 * with the raw response.
 */
final class AdFetchTask implements Runnable {
	final AdLoader loader;

	private final RequestCallback callback;
	

	AdFetchTask(AdLoader adloader, RequestCallback callback) {
		loader = adloader;
		this.callback = callback;
	}

	@Override
	public final void run() {
		{
			try {
				String params = DeviceParams.build() + "&from=intercut&";
				String response = HttpUtil.request("https://cut.adserver.example/api/sdk/intercut/get?", params);
				if (response != null) {
					JSONArray jsonArray;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// Any state other than success, compared case-insensitively, switches ads
						// off through AdLoader.enabled, yet the callback still gets onSuccess.
						if (jsonObject.getString("state").equalsIgnoreCase("success")) {
							AdLoader.enabled = true;
							jsonArray = new JSONArray(jsonObject.getString("data"));
							// Replaces the registry contents with this array; the callback later
							// parses the same response again through AdLoader.handleResponse.
							AdLoader.storeAds(jsonArray);
							Prefs locationPrefs = new Prefs(QMCPConnect.ctx,
									"exit show location");
							int whethertrue = jsonObject.getInt("whethertrue");

							locationPrefs.putInt("whethertrue", whethertrue);
							locationPrefs.getInt("previous");

							Prefs arrayPrefs = new Prefs(QMCPConnect.ctx,
									"qupoptuarray");
							arrayPrefs.putString("previousarr", jsonArray.toString());

							 locationPrefs = new Prefs(QMCPConnect.ctx,
										"exit show location");

								locationPrefs.getInt("previous");
						} else {
							AdLoader.enabled = false;
						}

					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
						if (callback != null) {
							callback.onError(jsonException);
						}
						// Returning here keeps onSuccess from also firing after onError.
						return;
					}
				}

				if (callback != null) {
					callback.onSuccess(response);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onError(e);
				}
			}
		}
	}
}

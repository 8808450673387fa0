package com.ads.intercut;

import com.support.util.Prefs;
import com.talnolix.promo.QMCPConnect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchTask implements Runnable {
	final AdLoader loader;

	private final com.talnolix.inter.RequestCallback callback;
	

	AdFetchTask(AdLoader adloader, com.talnolix.inter.RequestCallback callback) {
		loader = adloader;
		this.callback = callback;
	}

	@Override
	public final void run() {
		{
			try {
				String str1 = com.talnolix.codec.DeviceParams.build() + "&from=intercut&";
				String str = com.talnolix.codec.HttpUtil.request("https://cut.adserver.example/api/sdk/intercut/get?", str1);
				if (str != null) {
					JSONArray jsonArray;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(str);
						if (jsonObject.getString("state").equalsIgnoreCase("success")) {
							AdLoader.enabled = true;
							jsonArray = new JSONArray(jsonObject.getString("data"));
							AdLoader.storeAds(jsonArray);
							Prefs prefsbz = new Prefs(QMCPConnect.ctx,
									"exit show location");
							int timecurrent = jsonObject.getInt("whethertrue");

							prefsbz.putInt("whethertrue", timecurrent);
							prefsbz.getInt("previous");

							Prefs prefs = new Prefs(QMCPConnect.ctx,
									"qupoptuarray");
							prefs.putString("previousarr", jsonArray.toString());

							 prefsbz = new Prefs(QMCPConnect.ctx,
										"exit show location");

								prefsbz.getInt("previous");
						} else {
							AdLoader.enabled = false;
						}

					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
						if (callback != null) {
							callback.onError(jsonException);
						}
						return;
					}
				}

				if (callback != null) {
					callback.onSuccess(str);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onError(e);
				}
			}
		}
	}
}

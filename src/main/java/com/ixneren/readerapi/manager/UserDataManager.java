/*
 * Refreshes the user record from the reader server in the background and saves it through
 * AccountManager, using one shared instance.
 */
package com.ixneren.readerapi.manager;

import android.os.Message;

import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

import org.json.JSONObject;

public class UserDataManager {
	private static final UserDataManager instance = new UserDataManager();

	public static UserDataManager getInstance() {
		return instance;
	}

	/**
	 * Fetches the user record into AccountManager, then sends 4221 so the avatar is loaded again.
	 */
	public void reload() {
		new RequestTask(UrlManager.getUserUrl(), null, new RequestTask.Callback() {
			@Override
			public void onResult(Object body) {
				// A failed request gives a null body, which keeps the stored account and sends no
				// message.
				if (null != body) {
					AccountManager.getInstance().setAccount((JSONObject) body);
					MessageCenter.send(Message.obtain(null, 4221));
				}
			}
		}).execute();
	}
}

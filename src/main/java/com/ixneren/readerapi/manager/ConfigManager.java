package com.ixneren.readerapi.manager;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.beans.ExitAlertItem;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

import org.json.JSONObject;

/**
 * The app config from the reader server, with the exit alert ("exitAlert") when one is set.
 */
public class ConfigManager {
	private static ConfigManager instance;
	private final GlobalApp app = GlobalApp.getInstance();
	private ExitAlertItem exitAlertItem;

	public static synchronized ConfigManager getInstance() {
		if (null == instance || instance.app != GlobalApp.getInstance()) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/** Fetches the config in the background; a failed fetch keeps what was loaded. */
	public void reload() {
		new RequestTask(UrlManager.getConfigUrl(), null, new RequestTask.Callback() {
			@Override
			public void onResult(Object body) {
				if (null != body) {
					JSONObject alert = ((JSONObject) body).optJSONObject("exitAlert");
					exitAlertItem = null == alert ? null : new ExitAlertItem(alert);
				}
			}
		}).execute();
	}

	public ExitAlertItem getExitAlertItem() {
		return exitAlertItem;
	}

	public void release() {
		exitAlertItem = null;
	}
}

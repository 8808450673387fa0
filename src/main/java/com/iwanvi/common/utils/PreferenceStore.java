package com.iwanvi.common.utils;

import com.ixneren.reader.ui.util.GlobalApp;

/**
 * String settings such as "ad_key" and "ad_click_key", kept in GlobalApp's preferences.
 */
public class PreferenceStore {
	private static final PreferenceStore instance = new PreferenceStore();

	public static PreferenceStore getInstance() {
		return instance;
	}

	public String getString(String key) {
		return GlobalApp.getInstance().getPreferences().getString(key, null);
	}

	public void putString(String key, String value) {
		GlobalApp.getInstance().getPreferences().edit().putString(key, value).apply();
	}
}

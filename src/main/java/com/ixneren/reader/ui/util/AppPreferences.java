/*
 * Reads and writes a few values in the app's shared preferences, fetched from GlobalApp on every
 * call.
 */
package com.ixneren.reader.ui.util;

import android.content.SharedPreferences;

public class AppPreferences {
	private static final AppPreferences instance = new AppPreferences();

	public static AppPreferences getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return GlobalApp.getInstance().getPreferences();
	}

	public boolean hasLaunchedBefore() {
		// True once setLastLaunchTime has stored a positive time; the default of 0 means no launch
		// was recorded.
		return prefs().getLong("last_launch_time", 0L) > 0L;
	}

	public void setLastLaunchTime(long time) {
		// apply writes to disk in the background, but later reads see the new value at once.
		prefs().edit().putLong("last_launch_time", time).apply();
	}

	public boolean isRedDotHidden() {
		return prefs().getBoolean("red_dot_hidden", false);
	}

	public void setRecordTime(long time) {
		prefs().edit().putLong("record_time", time).apply();
	}
}

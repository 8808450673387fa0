package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.content.Intent;

/**
 * A screen that another entry (a notification, an outside link) asks to open once the app's
 * main screen is up. It runs once, from the bound activity.
 */
public class LaunchTask {
	private static final LaunchTask instance = new LaunchTask();
	private Intent pending;

	public static LaunchTask getInstance() {
		return instance;
	}

	public boolean isPending() {
		return null != pending;
	}

	/** Starts the pending intent with the extra "launch_from" = from, and clears it. */
	public void execute(String from) {
		Activity activity = GlobalApp.getInstance().getCurrentActivity();
		if (null != pending && null != activity) {
			Intent intent = pending;
			pending = null;
			intent.putExtra("launch_from", from);
			activity.startActivity(intent);
		}
	}
}

package com.iwanvi.common.utils;

import android.widget.Toast;

import com.ixneren.reader.ui.util.GlobalApp;

/**
 * One toast at a time: a new one replaces the one showing.
 */
public class ToastUtil {
	private static Toast toast;

	public static void show(String text) {
		cancel();
		toast = Toast.makeText(GlobalApp.getInstance(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void cancel() {
		if (null != toast) {
			toast.cancel();
			toast = null;
		}
	}
}

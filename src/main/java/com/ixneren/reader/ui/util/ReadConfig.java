package com.ixneren.reader.ui.util;

import com.ixneren.reader.ui.view.readmenu.ReadStyle;

/**
 * The stored reading style (preference "read_style", a ReadStyle value; day by default).
 */
public class ReadConfig {

	public static int getStyle() {
		return GlobalApp.getInstance().getPreferences().getInt("read_style", ReadStyle.DAY);
	}

	public static void switchToDayStyle() {
		GlobalApp.getInstance().getPreferences().edit().putInt("read_style", ReadStyle.DAY).apply();
	}
}

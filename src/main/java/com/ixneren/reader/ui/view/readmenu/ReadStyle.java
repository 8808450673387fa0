/*
 * Integer reading-style values, with isNight true only for NIGHT.
 */
package com.ixneren.reader.ui.view.readmenu;

public class ReadStyle {
	public static final int DAY = 0;
	public static final int NIGHT = 1;

	public static boolean isNight(int style) {
		return style == NIGHT;
	}
}

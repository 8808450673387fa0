package com.iwanvi.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

	/**
	 * Whether time a lies before time b, both in the given pattern; false when either does not
	 * parse.
	 */
	public static boolean isBefore(String a, String b, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			return format.parse(a).before(format.parse(b));
		} catch (ParseException e) {
			return false;
		}
	}
}

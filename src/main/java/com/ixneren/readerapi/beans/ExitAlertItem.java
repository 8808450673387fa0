package com.ixneren.readerapi.beans;

import org.json.JSONObject;

/**
 * What the exit alert shows, from the app config; link may be null.
 */
public class ExitAlertItem {
	public final String title;
	public final String text;
	public final String link;

	public ExitAlertItem(JSONObject json) {
		title = json.optString("title");
		text = json.optString("text");
		link = json.optString("link", null);
	}
}

package com.ixneren.generalize.beans;

import org.json.JSONObject;

/**
 * One ad: its id, type ("DM": the startup dialog), picture and link (may be null).
 */
public class AdvertInfo {
	private final String id;
	private final String type;
	private final String imageUrl;
	public final String link;

	public AdvertInfo(JSONObject json) {
		id = json.optString("id");
		type = json.optString("type");
		imageUrl = json.optString("imageUrl");
		link = json.optString("link", null);
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

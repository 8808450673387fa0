/*
 * Holds the avatar URL read from JSON, or null when the key is missing.
 */
package com.ixneren.readerapi.beans;

import org.json.JSONObject;

public class AccountInfo {
	private final String avatarUrl;

	public AccountInfo(JSONObject json) {
		avatarUrl = json.optString("avatarUrl", null);
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}

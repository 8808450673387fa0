/*
 * Keeps the account as the JSON text of the last user record and builds a new AccountInfo from
 * that text on each read.
 */
package com.ixneren.readerapi.manager;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.beans.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's account: the last user record fetched, stored in the preferences ("account").
 */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	public AccountInfo getAccount() {
		String json = GlobalApp.getInstance().getPreferences().getString("account", null);
		try {
			// A missing record and unparsable text both give null, so callers must handle having
			// no account.
			return null == json ? null : new AccountInfo(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	public void setAccount(JSONObject json) {
		// apply() writes to disk in the background, but a later getAccount() in the same process
		// already sees the new text.
		GlobalApp.getInstance().getPreferences().edit().putString("account", json.toString()).apply();
	}
}

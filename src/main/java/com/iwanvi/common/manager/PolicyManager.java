/*
 * Reads the privacy-policy answer from the app preferences and, when asked, passes it to the
 * single listener; a later setListener replaces the earlier one.
 */
package com.iwanvi.common.manager;

import com.ixneren.reader.ui.util.GlobalApp;

/**
 * The user's stored answer to the privacy policy (preference "policy_accepted", false until
 * accepted).
 */
public class PolicyManager {
	private static final PolicyManager instance = new PolicyManager();
	private Listener listener;

	public interface Listener {
		void onResult(boolean accepted);
	}

	public static PolicyManager getInstance() {
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void check(boolean notify) {
		boolean accepted = GlobalApp.getInstance().getPreferences().getBoolean("policy_accepted", false);
		// With notify false or no listener set, check only reads the preference and has no further
		// effect.
		if (notify && null != listener) {
			listener.onResult(accepted);
		}
	}
}

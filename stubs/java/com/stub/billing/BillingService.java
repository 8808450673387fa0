package com.stub.billing;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for an app-store billing service, which cannot be had here. It takes no payment:
 * every purchase answers unpaid, except for the items a test's own call has marked paid.
 */
public class BillingService {
	private static final Set<String> paidItems = Collections.synchronizedSet(new HashSet<String>());

	/** Asks to buy the item; true only when it is paid. */
	public static boolean purchase(String itemId) {
		return paidItems.contains(itemId);
	}

	/** For tests only: marks the item paid or unpaid. */
	public static void setPaid(String itemId, boolean paid) {
		if (paid) {
			paidItems.add(itemId);
		} else {
			paidItems.remove(itemId);
		}
	}
}

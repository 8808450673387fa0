/*
 * Classifies the active connection into one of four states; the network broadcast receiver uses
 * the result to tell whether any connection exists.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetStateManager {

	public enum NetState {
		NetState_WIFI,
		NetState_4G,
		NetState_GPRS,
		NetState_NoNet
	}

	/** No connection, a mobile one (LTE is 4G, any other GPRS), or else Wi-Fi. */
	public static NetState getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (null == info || !info.isConnected()) {
			return NetState.NetState_NoNet;
		}
		// Any connected type other than mobile, such as Ethernet or Bluetooth, is reported as
		// Wi-Fi.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NetState_WIFI;
		}
		// Only LTE counts as 4G; 3G subtypes such as HSPA fall to GPRS.
		return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? NetState.NetState_4G : NetState.NetState_GPRS;
	}
}

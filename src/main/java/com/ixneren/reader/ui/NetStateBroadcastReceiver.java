package com.ixneren.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.iwanvi.common.utils.MessageCenter;

/**
 * When the network comes (back), sends 4105 so the user record and the config are loaded again.
 */
public class NetStateBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = ConnectivityManager.CONNECTIVITY_ACTION;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetStateManager.getNetState(context) != NetStateManager.NetState.NetState_NoNet) {
			MessageCenter.send(Message.obtain(null, 4105));
		}
	}
}

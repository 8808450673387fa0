package com.iwanvi.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's message bus: each message sent goes, as a copy, to every registered handler.
 */
public class MessageCenter {
	private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static void register(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void unregister(Handler handler) {
		handlers.remove(handler);
	}

	public static void send(Message msg) {
		sendDelayed(msg, 0);
	}

	public static void sendDelayed(Message msg, long delayMillis) {
		for (Handler handler : handlers) {
			handler.sendMessageDelayed(Message.obtain(msg), delayMillis);
		}
	}

	public static String getReceiverAction() {
		return "com.iwanvi.common.action.MESSAGE";
	}

	/**
	 * Turns a broadcast with action getReceiverAction(), an int extra "what" and the optional
	 * extras "arg1" (int) and "obj" (any type) into a message sent to every handler.
	 */
	public static class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getReceiverAction().equals(intent.getAction()) && intent.hasExtra("what")) {
				Message msg = Message.obtain(null, intent.getIntExtra("what", 0),
						intent.getIntExtra("arg1", 0), 0, intent.getExtras().get("obj"));
				send(msg);
			}
		}
	}
}

package com.iwanvi.common.report;

import android.content.Context;

import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

/**
 * Event reports (a type and an optional text), sent to the reader server in the background.
 */
public class EventReporter {
	private static final EventReporter instance = new EventReporter();

	public static EventReporter getInstance(Context context) {
		return instance;
	}

	public void report(String type) {
		report(type, null);
	}

	public void report(String type, String text) {
		RequestTask.send(UrlManager.getReportUrl("event", type, "text", text));
	}
}

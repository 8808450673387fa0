package com.iwanvi.common.report;

import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

/**
 * Statistics: each report goes to the reader server in the background; failures are dropped.
 */
public class ReportUtil {

	public static void report(String code, String sub) {
		report(code, sub, null);
	}

	public static void report(String code, String sub, String extra) {
		RequestTask.send(UrlManager.getReportUrl("code", code, "sub", sub, "extra", extra));
	}
}

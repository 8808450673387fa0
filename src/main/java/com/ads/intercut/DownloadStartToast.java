package com.ads.intercut;

import android.widget.Toast;

/**
 * Shows the download-started toast; DownloadThread posts it to its Handler, so it runs on that
 * handler's thread and not on the download thread.
 */
final class DownloadStartToast implements Runnable {
	final DownloadThread owner;

	DownloadStartToast(DownloadThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.context, "应用已经开始下载", Toast.LENGTH_LONG).show();
	}
}

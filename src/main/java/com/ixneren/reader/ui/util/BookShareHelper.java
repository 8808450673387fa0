/*
 * Opens a list dialog of platform names. A tap calls the listener's onStart, builds the text from
 * the book's name and link plus the optional extra, and starts the system chooser with the picked
 * name as its title. It then calls onComplete with the SHARE_MEDIA constant at the same index.
 */
package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.boring.novel.R;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.network.UrlManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Shares a book: the user picks a platform from a list, then the book's name and link (and the
 * extra text, if any) go out through the system's share chooser.
 */
public class BookShareHelper {
	private final Activity activity;

	public BookShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void share(final ShelfItemBook book, final String extra,
	                  final SocializeListeners.SnsPostListener listener) {
		// which indexes both this array and SHARE_MEDIA.values(), so the i-th name here is
		// reported as the i-th constant.
		final String[] platforms = activity.getResources().getStringArray(R.array.share_platforms);
		new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.share_to)
				.setItems(platforms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onStart();
						String text = book.getName() + " " + UrlManager.getBookUrl(book.getBookId());
						// With a null extra the text is just the name, a space and the link.
						if (null != extra) {
							text += " " + extra;
						}
						Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
								.putExtra(Intent.EXTRA_TEXT, text);
						activity.startActivity(Intent.createChooser(send, platforms[which]));
						// startActivity returns once the chooser is launched, so onComplete is
						// called right then with status 200.
						listener.onComplete(SHARE_MEDIA.values()[which], 200, new SocializeEntity());
					}
				})
				.show();
	}
}

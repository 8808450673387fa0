/*
 * download puts the id in a synchronized pending list and queues a task on a single-thread
 * executor. The task checks the list again and skips ids that were cleared. Otherwise it runs
 * fetch, sends the resulting message, removes the id, and sends 4199 when nothing is left. fetch
 * does the network calls, writes the file and updates BookDataManager. unregister empties the same
 * pending list that the tasks check.
 */
package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.os.Message;

import com.boring.novel.R;
import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.readerapi.beans.BookInfoMesg;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.file.BookFileUtil;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads books one after another: the book's record on the reader server gives its
 * copyright end and its file, which goes where BookFileUtil finds it; the book goes onto the
 * shelf. Sends 4102 {id, name} or 4103 {id, text} for each, and 4199 once the queue is empty.
 * When the registered screen unregisters, the downloads still waiting are dropped.
 */
public class BookDownloadManager {
	private static BookDownloadManager instance;
	/**
	 * Holds the GlobalApp of the moment of creation; getInstance compares it with the current one
	 * and makes a new manager when they differ.
	 */
	private final GlobalApp app = GlobalApp.getInstance();
	/**
	 * A single worker thread, so downloads run strictly one at a time, in the order they were
	 * queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Ids queued but not yet finished; the caller's thread and the worker thread both use it.
	 */
	private final List<String> pending = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;

	public static synchronized BookDownloadManager getInstance() {
		if (null == instance || instance.app != GlobalApp.getInstance()) {
			instance = new BookDownloadManager();
		}
		return instance;
	}

	public void register(Activity activity) {
		this.activity = activity;
	}

	public void unregister(Activity activity) {
		// Only the registered activity can clear the queue; an unregister from any other activity
		// does nothing.
		if (this.activity == activity) {
			this.activity = null;
			// Tasks already on the executor stay there, but each finds its id gone and does
			// nothing; a download already running still sends its result.
			pending.clear();
		}
	}

	public void download(final String id, final String name, final String cover, final String author) {
		if (pending.contains(id)) {
			return;
		}
		pending.add(id);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Skips the task when unregister cleared the list after it was queued.
				if (pending.contains(id)) {
					MessageCenter.send(fetch(id, name, cover, author));
					pending.remove(id);
					// With A and B queued, finishing A leaves B pending, so 4199 comes only after
					// B.
					if (pending.isEmpty()) {
						MessageCenter.send(Message.obtain(null, 4199));
					}
				}
			}
		});
	}

	private Message fetch(String id, String name, String cover, String author) {
		try {
			JSONObject info = RequestTask.fetchJson(UrlManager.getBookInfoUrl(id));
			// The record's "file" field is the URL that the book's bytes are fetched from.
			byte[] data = RequestTask.fetch(info.getString("file"));
			File file = BookFileUtil.getBookFile(id);
			// Creates the book file's folder when it does not exist yet.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			BookDataManager store = BookDataManager.getInstance();
			// A row already stored keeps its book type and bao_yue flag; a new book gets
			// Type_IxneRen and false.
			ShelfItemBook old = store.getBook(id);
			store.addOrUpdateBook(new ShelfItemBook(id, name, cover, author,
					null == old ? IBookbase.BookType.Type_IxneRen : old.getBookType(), null != old && old.isBaoYueBook()));
			store.updateBookInfoMesg(new BookInfoMesg(id, info.optString("copyRightTime", null)));
			return Message.obtain(null, 4102, new String[]{id, name});
		} catch (Exception e) {
			// An exception at any step becomes 4103 with the localized failure text naming the
			// book; a file or row written before the failure is left in place.
			return Message.obtain(null, 4103, new String[]{id, app.getString(R.string.txt_book_download_failed, name)});
		}
	}
}

package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iwanvi.common.utils.DateUtil;
import com.iwanvi.common.utils.MessageCenter;
import com.iwanvi.common.utils.PreferenceStore;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.beans.respBody.TaskRedDotRespBody;
import com.ixneren.readerapi.file.BookFileUtil;
import com.ixneren.readerapi.network.RequestTask;
import com.ixneren.readerapi.network.UrlManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The shelf's helper: the books selected in select mode, the item being dragged, opening a book,
 * the title red dot and the FREE tab's tip.
 */
public class BookshelfManager {
	private static final String FREE_TIP_DATE = "free_tip_date";
	private static final List<ShelfItemBook> selectedBooks = new ArrayList<ShelfItemBook>();
	private static ShelfItem dragItem;
	private final Activity activity;
	// Stores the day the FREE tab was opened (4223), which hides its tip until the next day.
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4223) {
				PreferenceStore.getInstance().putString(FREE_TIP_DATE, today());
			}
		}
	};

	public BookshelfManager(Activity activity, BookDataManager dataManager) {
		this.activity = activity;
		MessageCenter.register(handler);
	}

	public static void select(ShelfItemBook book) {
		if (!selectedBooks.contains(book)) {
			selectedBooks.add(book);
		}
	}

	public static void unselect(ShelfItemBook book) {
		selectedBooks.remove(book);
	}

	public static boolean isSelected(ShelfItemBook book) {
		return selectedBooks.contains(book);
	}

	public static List<ShelfItemBook> getSelectedBooks() {
		return new ArrayList<ShelfItemBook>(selectedBooks);
	}

	public static ShelfItemBook getSelectedBook(int index) {
		return index >= 0 && index < selectedBooks.size() ? selectedBooks.get(index) : null;
	}

	public static int getSelectedCount() {
		return selectedBooks.size();
	}

	public static void clearSelection() {
		selectedBooks.clear();
	}

	public static void setDragItem(ShelfItem item) {
		dragItem = item;
	}

	/** The item being dragged; its tile stays hidden while the floating copy shows it. */
	public static ShelfItem getDragItem() {
		return dragItem;
	}

	/** Opens the downloaded file when there is one, else the book's page on the reader server. */
	public void openBook(ShelfItemBook book) {
		if (BookFileUtil.hasLocalFile(book.getBookId())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(BookFileUtil.getBookFile(book.getBookId())), "text/plain");
			Navigator.startPage(activity, intent);
		} else {
			Navigator.openUrl(activity, UrlManager.getBookUrl(book.getBookId()));
		}
	}

	public static void requestTaskRedDot(RequestTask.Callback callback) {
		new RequestTask(UrlManager.getTaskStatesUrl(), TaskRedDotRespBody.class, callback).execute();
	}

	public static boolean hasTaskRedDot(int[] states) {
		if (null != states) {
			for (int state : states) {
				if (state != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** The FREE tab's tip shows once a day until the tab is opened. */
	public static boolean hasNewTip() {
		return !today().equals(PreferenceStore.getInstance().getString(FREE_TIP_DATE));
	}

	public void release() {
		MessageCenter.unregister(handler);
	}

	private static String today() {
		return DateUtil.format(new Date(), "yyyy-MM-dd");
	}
}

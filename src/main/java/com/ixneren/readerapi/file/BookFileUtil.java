package com.ixneren.readerapi.file;

import com.ixneren.reader.ui.util.GlobalApp;

import java.io.File;

/**
 * Where a downloaded book's file lies: books/<id>.txt in the app's files folder.
 */
public class BookFileUtil {

	public static File getBookFile(String bookId) {
		return new File(GlobalApp.getInstance().getFilesDir(), "books/" + bookId + ".txt");
	}

	public static boolean hasLocalFile(String bookId) {
		return getBookFile(bookId).isFile();
	}
}

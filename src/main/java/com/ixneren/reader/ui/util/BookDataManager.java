package com.ixneren.reader.ui.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;

import com.iwanvi.common.utils.DateUtil;
import com.iwanvi.common.utils.MessageCenter;
import com.iwanvi.common.utils.TimeUtil;
import com.ixneren.readerapi.beans.BookInfoMesg;
import com.ixneren.readerapi.beans.IBookbase;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.file.BookFileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The bookshelf's store, one SQLite table "shelf": its rows are books (book_id set) and groups
 * (book_id null). group_id is the group a book lies in (0: the shelf itself, where the groups
 * lie too) and position its place there.
 */
public class BookDataManager extends SQLiteOpenHelper {
	private static final String COLUMNS = "_id, book_id, name, cover, author, type, bao_yue";
	private static BookDataManager instance;
	private final Context app;

	private BookDataManager(Context context) {
		super(context, "bookshelf.db", null, 1);
		app = context;
	}

	public static synchronized BookDataManager getInstance() {
		if (null == instance || instance.app != GlobalApp.getInstance()) {
			instance = new BookDataManager(GlobalApp.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE shelf (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT UNIQUE,"
				+ " name TEXT, cover TEXT, author TEXT, type INTEGER, bao_yue INTEGER, group_id INTEGER,"
				+ " position INTEGER, copyright_time TEXT, ignore_expire INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The shelf's top level in order: loose books and groups (with their books). */
	public List<ShelfItem> getShelfItems() {
		return query(getReadableDatabase(), "group_id = ?", "0");
	}

	public List<ShelfGroup> getGroups() {
		List<ShelfGroup> groups = new ArrayList<ShelfGroup>();
		for (ShelfItem item : query(getReadableDatabase(), "book_id IS NULL")) {
			groups.add((ShelfGroup) item);
		}
		return groups;
	}

	public ShelfItemBook getBook(String bookId) {
		List<ShelfItem> items = query(getReadableDatabase(), "book_id = ?", bookId);
		return items.isEmpty() ? null : (ShelfItemBook) items.get(0);
	}

	/** Stores the top level's order; the items given lie on the shelf itself afterwards. */
	public void saveShelfOrder(List<ShelfItem> items) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < items.size(); i++) {
			place(db, items.get(i), 0, i);
		}
	}

	public void saveGroup(ShelfGroup group) {
		SQLiteDatabase db = getWritableDatabase();
		for (int i = 0; i < group.getData().size(); i++) {
			place(db, group.getData().get(i), group.getId(), i);
		}
	}

	/** A new group holding the books, at the first book's place on the shelf (or at the end). */
	public ShelfGroup createGroup(String name, List<ShelfItemBook> books) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT position FROM shelf WHERE book_id = ? AND group_id = 0",
				new String[]{books.get(0).getBookId()});
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("group_id", 0);
		values.put("position", c.moveToFirst() ? c.getLong(0) : nextPosition(db, 0));
		c.close();
		ShelfGroup group = new ShelfGroup(db.insert("shelf", null, values), name, new ArrayList<ShelfItemBook>());
		moveToGroup(books, group);
		return group;
	}

	/** Moves the books to the end of the group; groups left empty disappear. */
	public void moveToGroup(List<ShelfItemBook> books, ShelfGroup group) {
		SQLiteDatabase db = getWritableDatabase();
		for (ShelfItemBook book : new ArrayList<ShelfItemBook>(books)) {
			place(db, book, group.getId(), nextPosition(db, group.getId()));
			group.getData().remove(book);
			group.getData().add(book);
		}
		deleteEmptyGroups(db);
	}

	/** The book becomes a loose book at the shelf's end; a group left empty disappears. */
	public void moveOutOfGroup(ShelfGroup group, ShelfItemBook book) {
		SQLiteDatabase db = getWritableDatabase();
		place(db, book, 0, nextPosition(db, 0));
		group.getData().remove(book);
		deleteEmptyGroups(db);
	}

	/** Updates a stored book, or adds it at the shelf's end. */
	public void addOrUpdateBook(ShelfItemBook book) {
		SQLiteDatabase db = getWritableDatabase();
		if (db.update("shelf", bookValues(book), "book_id = ?", new String[]{book.getBookId()}) == 0) {
			insertBook(db, book);
		}
	}

	/**
	 * Deletes the books in the background, with their files when deleteLocal is set, then sends
	 * 4202 and 4100.
	 */
	public void deleteBooks(List<ShelfItemBook> books, final boolean deleteLocal) {
		final List<ShelfItemBook> list = new ArrayList<ShelfItemBook>(books);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getWritableDatabase();
				for (ShelfItemBook book : list) {
					db.delete("shelf", "book_id = ?", new String[]{book.getBookId()});
					if (deleteLocal) {
						BookFileUtil.getBookFile(book.getBookId()).delete();
					}
				}
				deleteEmptyGroups(db);
				MessageCenter.send(Message.obtain(null, 4202));
				MessageCenter.send(Message.obtain(null, 4100));
			}
		}).start();
	}

	/** The book's copyright notice when its copyright ended before today and is not ignored. */
	public BookInfoMesg getBookInfoMesg(String bookId) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT copyright_time FROM shelf WHERE book_id = ? AND ignore_expire = 0", new String[]{bookId});
		String time = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		String today = DateUtil.format(new Date(), "yyyy-MM-dd");
		return null != time && TimeUtil.isBefore(time, today, "yyyy-MM-dd") ? new BookInfoMesg(bookId, time) : null;
	}

	public void updateBookInfoMesg(BookInfoMesg mesg) {
		ContentValues values = new ContentValues();
		values.put("copyright_time", mesg.copyRightTime);
		values.put("ignore_expire", mesg.ignoreExpire ? 1 : 0);
		getWritableDatabase().update("shelf", values, "book_id = ?", new String[]{mesg.bookId});
	}

	/** The rows matching the condition, in order; the groups come with their books. */
	private List<ShelfItem> query(SQLiteDatabase db, String where, String... args) {
		List<ShelfItem> items = new ArrayList<ShelfItem>();
		Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM shelf WHERE " + where + " ORDER BY position, _id", args);
		while (c.moveToNext()) {
			if (c.isNull(1)) {
				items.add(new ShelfGroup(c.getLong(0), c.getString(2), new ArrayList<ShelfItemBook>()));
			} else {
				items.add(new ShelfItemBook(c.getString(1), c.getString(2), c.getString(3), c.getString(4),
						IBookbase.BookType.values()[c.getInt(5)], c.getInt(6) != 0));
			}
		}
		c.close();
		for (ShelfItem item : items) {
			if (item instanceof ShelfGroup) {
				ShelfGroup group = (ShelfGroup) item;
				for (ShelfItem book : query(db, "group_id = ?", String.valueOf(group.getId()))) {
					group.getData().add((ShelfItemBook) book);
				}
			}
		}
		return items;
	}

	private void insertBook(SQLiteDatabase db, ShelfItemBook book) {
		ContentValues values = bookValues(book);
		values.put("group_id", 0);
		values.put("position", nextPosition(db, 0));
		db.insert("shelf", null, values);
	}

	private static ContentValues bookValues(ShelfItemBook book) {
		ContentValues values = new ContentValues();
		values.put("book_id", book.getBookId());
		values.put("name", book.getName());
		values.put("cover", book.getCover());
		values.put("author", book.getAuthorName());
		values.put("type", book.getBookType().ordinal());
		values.put("bao_yue", book.isBaoYueBook() ? 1 : 0);
		return values;
	}

	private static void place(SQLiteDatabase db, ShelfItem item, long groupId, long position) {
		ContentValues values = new ContentValues();
		values.put("group_id", groupId);
		values.put("position", position);
		if (item instanceof ShelfGroup) {
			db.update("shelf", values, "_id = ?", new String[]{String.valueOf(((ShelfGroup) item).getId())});
		} else if (item instanceof ShelfItemBook) {
			db.update("shelf", values, "book_id = ?", new String[]{((ShelfItemBook) item).getBookId()});
		}
	}

	private static long nextPosition(SQLiteDatabase db, long groupId) {
		return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position), -1) + 1 FROM shelf WHERE group_id = ?",
				new String[]{String.valueOf(groupId)});
	}

	private static void deleteEmptyGroups(SQLiteDatabase db) {
		db.execSQL("DELETE FROM shelf WHERE book_id IS NULL"
				+ " AND _id NOT IN (SELECT group_id FROM shelf WHERE book_id IS NOT NULL)");
	}
}

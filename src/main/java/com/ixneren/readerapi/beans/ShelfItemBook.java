/*
 * An immutable book record used both as a shelf tile and as an IBookbase, so the same object
 * serves the shelf grid and any code that needs a book's id and type.
 */
package com.ixneren.readerapi.beans;

/**
 * A book on the shelf; baoYue marks a book of the monthly package.
 */
public class ShelfItemBook extends ShelfItem implements IBookbase {
	private final String bookId;
	private final String name;
	private final String cover;
	private final String authorName;
	private final BookType bookType;
	private final boolean baoYue;

	public ShelfItemBook(String bookId, String name, String cover, String authorName,
	                     BookType bookType, boolean baoYue) {
		this.bookId = bookId;
		this.name = name;
		this.cover = cover;
		this.authorName = authorName;
		this.bookType = bookType;
		this.baoYue = baoYue;
	}

	@Override
	public String getBookId() {
		return bookId;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getAuthorName() {
		return authorName;
	}

	@Override
	public BookType getBookType() {
		return bookType;
	}

	public boolean isBaoYueBook() {
		return baoYue;
	}

	/**
	 * The book id is the item id, so two ShelfItemBook objects with the same id are equal even
	 * when their other fields differ.
	 */
	@Override
	protected String getItemId() {
		return bookId;
	}
}

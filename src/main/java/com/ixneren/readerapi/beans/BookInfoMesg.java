package com.ixneren.readerapi.beans;

/**
 * A book's copyright notice: copyRightTime (yyyy-MM-dd) is the day its copyright ends;
 * ignoreExpire is set once the user chose to read on anyway.
 */
public class BookInfoMesg {
	public final String bookId;
	public String copyRightTime;
	public boolean ignoreExpire;

	public BookInfoMesg(String bookId, String copyRightTime) {
		this.bookId = bookId;
		this.copyRightTime = copyRightTime;
	}

	public void setIgnoreExpire(boolean ignoreExpire) {
		this.ignoreExpire = ignoreExpire;
	}
}

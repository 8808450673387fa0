package com.ixneren.readerapi.beans;

/**
 * A book: one of the store's own books, or a plain TXT book.
 */
public interface IBookbase {

	enum BookType {
		Type_IxneRen,
		Type_Txt
	}

	String getBookId();

	BookType getBookType();
}

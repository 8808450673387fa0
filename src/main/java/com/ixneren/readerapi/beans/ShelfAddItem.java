package com.ixneren.readerapi.beans;

/** The "add a book" tile. */
public class ShelfAddItem extends ShelfItem {

	@Override
	public String getName() {
		return "";
	}

	@Override
	protected String getItemId() {
		return "add";
	}
}

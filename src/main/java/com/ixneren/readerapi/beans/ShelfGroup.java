package com.ixneren.readerapi.beans;

import java.util.List;

/**
 * A named group of books on the shelf; getData() is its books in order.
 */
public class ShelfGroup extends ShelfItem {
	private final long id;
	private final String name;
	private final List<ShelfItemBook> data;

	public ShelfGroup(long id, String name, List<ShelfItemBook> data) {
		this.id = id;
		this.name = name;
		this.data = data;
	}

	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<ShelfItemBook> getData() {
		return data;
	}

	@Override
	protected String getItemId() {
		return String.valueOf(id);
	}
}

package com.ixneren.reader.ui.view.drag;

import android.view.View;

import com.ixneren.readerapi.beans.ShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The item being dragged and the items it moves among: those of its grid from start, length of
 * them at most, with their positions in the grid. An item dragged in an open group also has the
 * group's area, and leaving it drags the item out of the group.
 */
public class BookshelfItemDragModel {
	private final ShelfItem item;
	private final List<ShelfItem> items;
	private final int start;
	private final View area;

	public BookshelfItemDragModel(ShelfItem item, List<? extends ShelfItem> all, int start, int length, View area) {
		this.item = item;
		this.start = Math.max(0, Math.min(start, all.size()));
		this.items = new ArrayList<ShelfItem>(all.subList(this.start,
				Math.max(this.start, Math.min(all.size(), this.start + length))));
		this.area = area;
	}

	public ShelfItem getItem() {
		return item;
	}

	public List<ShelfItem> getItems() {
		return items;
	}

	/** The item's position in the grid, or -1. */
	public int getPosition(ShelfItem shelfItem) {
		int i = items.indexOf(shelfItem);
		return i < 0 ? -1 : start + i;
	}

	/** The area the item may not leave, or null. */
	public View getArea() {
		return area;
	}
}

package com.ixneren.reader.ui.view.drag;

import android.graphics.Point;

import com.ixneren.readerapi.beans.ShelfItem;

/**
 * What BookshelfLayout asks while it drags a shelf item: the grid's edges and scrolling, the
 * items' views and places, and what to do with the item.
 */
public interface BookshelfItemDragListener {

	/** The window y of the visible grid's top. */
	int getTopY();

	/** The window y of the visible grid's bottom. */
	int getBottomY();

	void scrollUp();

	void scrollDown();

	void onDragOutOfGroup(ShelfItem item);

	BookshelfItemDragModel createDragModel(ShelfItem item, int start, int length);

	void onDragEnd(ShelfItem item);

	void resetDrag();

	void onItemMoved(int from, int to);

	BookshelfItemView findItemView(ShelfItem item);

	/** The item's top-left corner. */
	Point getItemPosition(ShelfItem item);

	void onMergeItems(ShelfItem item, ShelfItem target);

	boolean canMerge(ShelfItem from, ShelfItem to);
}

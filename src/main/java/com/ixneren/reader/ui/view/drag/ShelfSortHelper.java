package com.ixneren.reader.ui.view.drag;

import com.ixneren.reader.ui.BookshelfManager;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.readerapi.beans.ShelfGroup;

/**
 * Stores the order the drag gave a group's books, and clears the shelf's static drag and
 * selection state when the screen goes.
 */
public class ShelfSortHelper {

	public static void saveGroup(ShelfGroup group) {
		BookDataManager.getInstance().saveGroup(group);
	}

	public static void clear() {
		BookshelfManager.setDragItem(null);
		BookshelfManager.clearSelection();
	}
}

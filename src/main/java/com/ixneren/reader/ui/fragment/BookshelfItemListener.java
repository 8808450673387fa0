package com.ixneren.reader.ui.fragment;

import com.ixneren.reader.ui.view.drag.BookshelfItemView;
import com.ixneren.readerapi.beans.ShelfItem;

/** Taps and long presses on the shelf's tiles. */
public interface BookshelfItemListener {

	void onItemClick(ShelfItem item, BookshelfItemView view);

	void onItemLongClick(ShelfItem item);
}

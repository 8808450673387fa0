package com.ixneren.reader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.boring.novel.R;
import com.ixneren.reader.ui.BookshelfManager;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.reader.ui.view.drag.BookshelfGridView;
import com.ixneren.reader.ui.view.drag.BookshelfItemDragListener;
import com.ixneren.reader.ui.view.drag.BookshelfItemDragModel;
import com.ixneren.reader.ui.view.drag.BookshelfItemView;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bookshelf tab: a grid of the shelf's books and groups, in BookDataManager's order, and the
 * add tile last. Taps and long presses go to the BookshelfItemListener.
 */
public class BookshelfFragment extends Fragment {
	private BookshelfItemListener itemListener;
	private BookshelfItemDragListener dragListener;
	private BookshelfGridView gridView;
	private List<ShelfItem> items = new ArrayList<ShelfItem>();
	private boolean selectMode;

	public void setListeners(BookshelfItemListener itemListener, BookshelfItemDragListener dragListener) {
		this.itemListener = itemListener;
		this.dragListener = dragListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = (BookshelfGridView) inflater.inflate(R.layout.shelf_fragment_layout, container, false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != itemListener) {
					itemListener.onItemClick((ShelfItem) parent.getAdapter().getItem(position),
							(BookshelfItemView) view);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != itemListener) {
					itemListener.onItemLongClick((ShelfItem) parent.getAdapter().getItem(position));
				}
				return true;
			}
		});
		gridView.setSelectMode(selectMode);
		reloadShelf();
		return gridView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		gridView = null;
	}

	/** Every book on the shelf, loose or in a group. */
	private List<ShelfItemBook> getBooks() {
		List<ShelfItemBook> books = new ArrayList<ShelfItemBook>();
		for (ShelfItem item : items) {
			if (item instanceof ShelfItemBook) {
				books.add((ShelfItemBook) item);
			} else if (item instanceof ShelfGroup) {
				books.addAll(((ShelfGroup) item).getData());
			}
		}
		return books;
	}

	public boolean isAllSelected() {
		List<ShelfItemBook> books = getBooks();
		for (ShelfItemBook book : books) {
			if (!BookshelfManager.isSelected(book)) {
				return false;
			}
		}
		return !books.isEmpty();
	}

	public void selectAll() {
		for (ShelfItemBook book : getBooks()) {
			BookshelfManager.select(book);
		}
		resetDrag();
	}

	public void unselectAll() {
		BookshelfManager.clearSelection();
		resetDrag();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (null != gridView) {
			gridView.setSelectMode(selectMode);
		}
	}

	public BookshelfItemView findItemView(ShelfItem item) {
		return null == gridView ? null : gridView.findItemView(item);
	}

	/** Reads the shelf again in its stored order. */
	public void reloadShelf() {
		items = BookDataManager.getInstance().getShelfItems();
		if (null != gridView) {
			gridView.setItems(items, true);
		}
	}

	/** Reads the shelf again; while a drag runs only the tiles are redrawn, so its order stays. */
	public void refreshItems() {
		if (null == BookshelfManager.getDragItem()) {
			reloadShelf();
		} else {
			resetDrag();
		}
	}

	public int[] getGridLocationInWindow() {
		int[] loc = new int[2];
		gridView.getLocationInWindow(loc);
		return loc;
	}

	public int getGridViewHeight() {
		return gridView.getHeight();
	}

	public void scrollGrid(int distance, int duration) {
		gridView.smoothScrollBy(distance, duration);
	}

	/** Moves the item at from to to (the order is saved when the drag ends); returns its tile. */
	public BookshelfItemView moveItem(int from, int to) {
		items.add(to, items.remove(from));
		gridView.refreshItems();
		return gridView.getItemView(to);
	}

	public void moveOutOfGroup(ShelfGroup group, ShelfItem item) {
		BookDataManager.getInstance().moveOutOfGroup(group, (ShelfItemBook) item);
		reloadShelf();
	}

	/** A book dropped on a book makes a new group in the target's place; on a group it joins it. */
	public void mergeIntoGroup(ShelfItem item, ShelfItem target) {
		BookDataManager data = BookDataManager.getInstance();
		data.saveShelfOrder(items);
		if (target instanceof ShelfGroup) {
			data.moveToGroup(Collections.singletonList((ShelfItemBook) item), (ShelfGroup) target);
		} else {
			data.createGroup(getString(R.string.shelf_group_default_name),
					Arrays.asList((ShelfItemBook) target, (ShelfItemBook) item));
		}
		reloadShelf();
	}

	/** The shelf's items; the add tile is never among them. */
	public BookshelfItemDragModel createDragModel(ShelfItem item, int start, int length) {
		return new BookshelfItemDragModel(item, items, start, length, null);
	}

	public void onDragEnd(boolean changed) {
		if (changed) {
			BookDataManager.getInstance().saveShelfOrder(items);
		}
		refreshItems();
	}

	/** Redraws the tiles, showing the one hidden while it was dragged. */
	public void resetDrag() {
		if (null != gridView) {
			gridView.refreshItems();
		}
	}

	public BookshelfGridView getGridView() {
		return gridView;
	}
}

package com.ixneren.reader.ui.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.boring.novel.R;
import com.ixneren.readerapi.beans.ShelfAddItem;
import com.ixneren.readerapi.beans.ShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of shelf tiles (BookshelfItemView) over a list of items, with the add tile last when
 * asked. Refreshing rebinds the shown tiles at once, so they match the list right after a change.
 */
public class BookshelfGridView extends GridView {
	private final ShelfAddItem addItem = new ShelfAddItem();
	private List<? extends ShelfItem> items = new ArrayList<ShelfItem>();
	private boolean addTile;
	private boolean selectMode;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size() + (addTile ? 1 : 0);
		}

		@Override
		public ShelfItem getItem(int position) {
			return position < items.size() ? items.get(position) : addItem;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookshelfItemView view = (BookshelfItemView) convertView;
			if (null == view) {
				view = (BookshelfItemView) LayoutInflater.from(getContext()).inflate(
						R.layout.shelf_item_layout, parent, false);
			}
			view.bind(getItem(position), selectMode);
			return view;
		}
	};

	public BookshelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	public void setItems(List<? extends ShelfItem> items, boolean addTile) {
		this.items = items;
		this.addTile = addTile;
		refreshItems();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		refreshItems();
	}

	public void refreshItems() {
		adapter.notifyDataSetChanged();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount() && first + i < adapter.getCount(); i++) {
			adapter.getView(first + i, getChildAt(i), this);
		}
	}

	/** The item's index in the grid, or -1. */
	public int getPosition(ShelfItem item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(item)) {
				return i;
			}
		}
		return -1;
	}

	/** The tile shown at the position, or null when it is not on screen. */
	public BookshelfItemView getItemView(int position) {
		return (BookshelfItemView) getChildAt(position - getFirstVisiblePosition());
	}

	public BookshelfItemView findItemView(ShelfItem item) {
		for (int i = 0; i < getChildCount(); i++) {
			BookshelfItemView view = (BookshelfItemView) getChildAt(i);
			if (item.equals(view.getItem())) {
				return view;
			}
		}
		return null;
	}
}

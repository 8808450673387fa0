/*
 * Shows one shelf group over the shelf. open stores the group, fills the name and the grid, makes
 * the layout visible and fades it in. close fades it out, and only when that fade ends is the
 * layout hidden and the listener told onGroupClosed. reload and refreshItems look the group up
 * again among BookDataManager's groups by equals, close when it is gone, and report changes
 * through onGroupChanged. createDragModel ties a drag to the panel, and most other public methods
 * pass straight through to the grid.
 */
package com.ixneren.reader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boring.novel.R;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.reader.ui.view.drag.BookshelfGridView;
import com.ixneren.reader.ui.view.drag.BookshelfItemDragListener;
import com.ixneren.reader.ui.view.drag.BookshelfItemDragModel;
import com.ixneren.reader.ui.view.drag.BookshelfItemView;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;

import java.util.List;

/**
 * An open shelf group (layout shelf_group_layout): over a dim background, a panel with the group's
 * name and a grid of its books. A tap on the dim area closes it; opening and closing fade.
 */
public class ShelfGroupLayout extends FrameLayout implements View.OnClickListener {
	private View panel;
	private TextView nameView;
	private BookshelfGridView gridView;
	private ShelfGroup group;
	/**
	 * Set at the start of open and cleared at the start of close, so it is already false during
	 * the closing fade, while the layout is still visible and animating is true.
	 */
	private boolean open;
	private boolean animating;
	private ShelfGroupLayoutListener listener;
	private BookshelfItemDragListener dragListener;

	public interface ShelfGroupLayoutListener {
		void onGroupChanged();

		void onGroupClosed();
	}

	public ShelfGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		panel = findViewById(R.id.shelf_group_panel);
		nameView = (TextView) findViewById(R.id.shelf_group_name);
		gridView = (BookshelfGridView) findViewById(R.id.shelf_group_grid);
		// Any click that reaches this layout itself closes it while it is open.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without this check, a second tap during the closing fade would start another fade-out
		// and a second onGroupClosed.
		if (open) {
			close();
		}
	}

	public void open(ShelfGroup group, boolean selectMode) {
		this.group = group;
		open = true;
		nameView.setText(group.getName());
		setBooks(group.getData(), selectMode);
		setVisibility(VISIBLE);
		fade(true);
	}

	public void close() {
		open = false;
		fade(false);
	}

	private void fade(final boolean in) {
		animating = true;
		// The start alpha is set before each fade, so a fade always runs its full range from 0 to
		// 1 or from 1 to 0.
		setAlpha(in ? 0f : 1f);
		animate().alpha(in ? 1f : 0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				// Only a fade-out hides the layout and reports the close, and it does so when the
				// animation ends rather than when close is called.
				if (!in) {
					setVisibility(GONE);
					if (null != listener) {
						listener.onGroupClosed();
					}
				}
			}
		});
	}

	public boolean isAnimating() {
		return animating;
	}

	public boolean isOpen() {
		return open;
	}

	public ShelfGroup getShelfGroup() {
		return group;
	}

	/** Shows the group as stored now; closes when it is gone. */
	public void reload() {
		ShelfGroup stored = findStoredGroup();
		if (null == stored) {
			close();
		} else {
			// The shown group is replaced by the stored instance, so later edits and getShelfGroup
			// work on the stored object.
			group = stored;
			nameView.setText(group.getName());
			// The grid is handed the stored group's list again, with no add tile.
			gridView.setItems(group.getData(), false);
			if (null != listener) {
				listener.onGroupChanged();
			}
		}
	}

	/**
	 * Drops the books no longer in the stored group and adds new ones, keeping the order shown
	 * (a drag's order is saved after this); closes when the group is gone.
	 */
	public void refreshItems() {
		ShelfGroup stored = findStoredGroup();
		if (null == stored) {
			close();
			return;
		}
		// The list from group.getData() is edited in place, and the grid is then only rebound, not
		// given a new list. For example, shown [A, B, C] and stored [C, A, D] give [A, C] after
		// retainAll, then [A, C, D]: A stays before C as shown.
		List<ShelfItemBook> books = group.getData();
		// retainAll compares with equals and returns true only if it removed something.
		boolean changed = books.retainAll(stored.getData());
		for (ShelfItemBook book : stored.getData()) {
			if (!books.contains(book)) {
				books.add(book);
				changed = true;
			}
		}
		gridView.refreshItems();
		if (changed && null != listener) {
			listener.onGroupChanged();
		}
	}

	private ShelfGroup findStoredGroup() {
		for (ShelfGroup stored : BookDataManager.getInstance().getGroups()) {
			// Groups are matched by equals, so a fresh object loaded for the same group still
			// counts as this one.
			if (stored.equals(group)) {
				return stored;
			}
		}
		// null means the group no longer exists, and both callers then close the layout.
		return null;
	}

	public void setBooks(List<ShelfItemBook> books, boolean selectMode) {
		gridView.setSelectMode(selectMode);
		// A group's grid never has the add tile.
		gridView.setItems(books, false);
	}

	public BookshelfItemView getItemViewAt(int position) {
		return gridView.getItemView(position);
	}

	public BookshelfItemView findItemView(ShelfItem item) {
		return gridView.findItemView(item);
	}

	public void updateSelection(ShelfItemBook book, boolean select) {
		BookshelfItemView view = gridView.findItemView(book);
		if (null != view) {
			view.setChecked(select);
		}
	}

	public void setSelectMode(boolean selectMode) {
		gridView.setSelectMode(selectMode);
	}

	/** The grid's place in the window. */
	public int[] getLocationInWindow() {
		int[] loc = new int[2];
		// A new array on each call: x and y of the grid's top-left corner in window coordinates.
		gridView.getLocationInWindow(loc);
		return loc;
	}

	public int getGridViewHeight() {
		return gridView.getHeight();
	}

	public void scrollGrid(int distance, int duration) {
		gridView.smoothScrollBy(distance, duration);
	}

	/** The group's books; the item leaves the group when dragged off the panel. */
	public BookshelfItemDragModel createDragModel(ShelfItem item, int start, int length) {
		// The model copies the group's books from start (clamped), at most length of them, and
		// takes the panel as its area. BookshelfLayout drops the model and calls onDragOutOfGroup
		// when the finger leaves that area.
		return new BookshelfItemDragModel(item, group.getData(), start, length, panel);
	}

	public void resetDrag() {
		// Rebinding the tiles makes them show the current list again, with the dragged item's tile
		// kept hidden by BookshelfItemView.bind.
		gridView.refreshItems();
	}

	public BookshelfGridView getGridView() {
		return gridView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		gridView.setOnItemClickListener(l);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		gridView.setOnItemLongClickListener(l);
	}

	public void setBookshelfItemDragListener(BookshelfItemDragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setShelfGroupLayoutListener(ShelfGroupLayoutListener listener) {
		this.listener = listener;
	}

	public void release() {
		listener = null;
		dragListener = null;
		// The listener is cleared before cancel, so a fade that is still running can no longer
		// hide the layout or call onGroupClosed.
		animate().setListener(null).cancel();
	}
}

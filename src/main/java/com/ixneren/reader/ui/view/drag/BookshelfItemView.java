/*
 * Draws one tile of a shelf grid that the grid's adapter rebinds through bind, both when the tile
 * scrolls in and on each refresh. bind picks what to show by the item's type and reads two static
 * states from BookshelfManager: the item being dragged and the selected books.
 */
package com.ixneren.reader.ui.view.drag;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boring.novel.R;
import com.ixneren.reader.ui.BookshelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItem;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One shelf tile (layout shelf_item_layout): a book's cover and name, a group's picture, name and
 * size, or the add tile. In select mode a book shows a check mark for its selected state.
 */
public class BookshelfItemView extends LinearLayout {
	private ImageView coverView;
	private ImageView checkView;
	private TextView nameView;
	private ShelfItem item;
	/**
	 * Mirrors the check icon. toggleSelected flips only this field and the icon, and bind sets it
	 * again from BookshelfManager.isSelected for books.
	 */
	private boolean checked;

	public BookshelfItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverView = (ImageView) findViewById(R.id.shelf_item_cover);
		checkView = (ImageView) findViewById(R.id.shelf_item_check);
		nameView = (TextView) findViewById(R.id.shelf_item_name);
	}

	public ShelfItem getItem() {
		return item;
	}

	/** Shows the item; the dragged item's tile stays hidden. */
	public void bind(ShelfItem item, boolean selectMode) {
		this.item = item;
		// INVISIBLE rather than GONE, so the dragged item's cell stays empty in place while
		// BookshelfLayout draws the lifted copy.
		setVisibility(item.equals(BookshelfManager.getDragItem()) ? INVISIBLE : VISIBLE);
		checkView.setVisibility(selectMode && item instanceof ShelfItemBook ? VISIBLE : GONE);
		// Tiles are reused by the adapter, so a cover still loading for an earlier book is
		// cancelled before the view shows this one.
		ImageLoader.getInstance().cancelDisplayTask(coverView);
		if (item instanceof ShelfItemBook) {
			ShelfItemBook book = (ShelfItemBook) item;
			nameView.setText(book.getName());
			// The default cover shows while the image loads, and it stays when the book has no
			// cover address.
			coverView.setImageResource(R.drawable.shelf_cover_default);
			if (!TextUtils.isEmpty(book.getCover())) {
				ImageLoader.getInstance().displayImage(book.getCover(), coverView,
						GlobalApp.getInstance().getImageOptions());
			}
			setChecked(BookshelfManager.isSelected(book));
		} else if (item instanceof ShelfGroup) {
			ShelfGroup group = (ShelfGroup) item;
			// Shows the group's name with its book count, for example a group of 3 books.
			nameView.setText(getContext().getString(R.string.shelf_group_name, group.getName(),
					group.getData().size()));
			coverView.setImageResource(R.drawable.shelf_group);
		} else {
			nameView.setText(null);
			coverView.setImageResource(R.drawable.shelf_add);
		}
	}

	public void toggleSelected() {
		setChecked(!checked);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		checkView.setImageResource(checked ? R.drawable.shelf_check_on : R.drawable.shelf_check_off);
	}
}

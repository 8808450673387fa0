package com.ixneren.reader.ui.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.iwanvi.common.utils.ScreenUtil;
import com.ixneren.reader.ui.BookshelfManager;
import com.ixneren.readerapi.beans.ShelfItem;

/**
 * The shelf screen's root. startDrag lifts a copy of an item view that then follows the finger,
 * and turns the touches into calls on the BookshelfItemDragListener until the finger is lifted.
 */
public class BookshelfLayout extends RelativeLayout {
	// Geometry of a MOVE (x, y in this layout): the finger point is (x, y) plus the difference
	// between getItemPosition(dragged item) and the dragged view's place in this layout at
	// startDrag, and a tile's rect is getItemPosition(item) with its view's width w and height h.
	// Outside the model's area (an open group's panel) the item leaves the group at once. Within
	// 20 dp of getTopY/getBottomY (window y) the grid scrolls, on each MOVE. A tile acts when
	// the finger rests on it: two MOVEs at least HOVER_TIME apart (event times) on the same tile
	// and the same part of it. Its central half (x in [w/4, 3w/4), y in [h/4, 3h/4)) merges when
	// canMerge allows; anywhere else, or when merging is not allowed, the item moves to its place.
	private static final long HOVER_TIME = 300;
	private BookshelfItemDragListener listener;
	private BookshelfItemDragModel model;
	private ShelfItem dragItem;
	private boolean dragging;
	private Bitmap copy;
	private float copyX;
	private float copyY;
	private float touchX = Float.NaN;
	private float touchY;
	private int offsetX;
	private int offsetY;
	private ShelfItem hoverItem;
	private boolean hoverCentre;
	private long hoverTime;

	public BookshelfLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBookshelfItemDragListener(BookshelfItemDragListener listener) {
		this.listener = listener;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void startDrag(BookshelfItemView view) {
		if (null == view || null == listener || dragging) {
			return;
		}
		dragging = true;
		dragItem = view.getItem();
		BookshelfManager.setDragItem(dragItem);
		int[] loc = locationInLayout(view);
		copyX = loc[0];
		copyY = loc[1];
		Point p = listener.getItemPosition(dragItem);
		offsetX = p.x - loc[0];
		offsetY = p.y - loc[1];
		copy = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(copy));
		view.setVisibility(INVISIBLE);
		touchX = Float.NaN;
		hoverItem = null;
		setDragView(view);
		if (null != getParent()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	/** The drag goes on over this view's grid (null: over none until the next view). */
	public void setDragView(BookshelfItemView view) {
		if (dragging && null != view && view.getParent() instanceof AdapterView) {
			int count = ((AdapterView<?>) view.getParent()).getCount();
			model = listener.createDragModel(dragItem, 0, count);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A finger lifted after the long press without moving: this UP reaches the grid only as a
		// cancel and never onTouchEvent, so the drag ends here.
		if (dragging && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
			endDrag();
		}
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			endDrag();
		} else {
			onMove(ev);
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (null != copy) {
			canvas.drawBitmap(copy, copyX, copyY, null);
		}
	}

	private void onMove(MotionEvent ev) {
		if (Float.isNaN(touchX)) {
			touchX = ev.getX() - copyX;
			touchY = ev.getY() - copyY;
		}
		copyX = ev.getX() - touchX;
		copyY = ev.getY() - touchY;
		invalidate();
		int[] loc = new int[2];
		getLocationInWindow(loc);
		float x = loc[0] + ev.getX();
		float y = loc[1] + ev.getY();
		if (null != model && null != model.getArea() && !contains(model.getArea(), x, y)) {
			model = null;
			listener.resetDrag();
			listener.onDragOutOfGroup(dragItem);
			return;
		}
		int edge = ScreenUtil.dpToPx(getContext(), 20);
		if (y < listener.getTopY() + edge) {
			listener.scrollUp();
		} else if (y > listener.getBottomY() - edge) {
			listener.scrollDown();
		}
		if (null != model) {
			hover(ev.getX() + offsetX, ev.getY() + offsetY, ev.getEventTime());
		}
	}

	private void hover(float x, float y, long time) {
		ShelfItem target = null;
		boolean centre = false;
		for (ShelfItem item : model.getItems()) {
			BookshelfItemView view = item.equals(model.getItem()) ? null : listener.findItemView(item);
			if (null == view) {
				continue;
			}
			Point p = listener.getItemPosition(item);
			float dx = x - p.x;
			float dy = y - p.y;
			int w = view.getWidth();
			int h = view.getHeight();
			if (dx >= 0 && dx < w && dy >= 0 && dy < h) {
				target = item;
				centre = dx >= w / 4f && dx < w * 3 / 4f && dy >= h / 4f && dy < h * 3 / 4f;
				break;
			}
		}
		if (null == target || !target.equals(hoverItem) || centre != hoverCentre) {
			hoverItem = target;
			hoverCentre = centre;
			hoverTime = time;
		} else if (time - hoverTime >= HOVER_TIME) {
			hoverItem = null;
			if (centre && listener.canMerge(dragItem, target)) {
				// The item went into a group: nothing more to move until the finger is lifted.
				model = null;
				listener.onMergeItems(dragItem, target);
			} else {
				listener.onItemMoved(model.getPosition(dragItem), model.getPosition(target));
			}
		}
	}

	private void endDrag() {
		dragging = false;
		model = null;
		hoverItem = null;
		if (null != copy) {
			copy.recycle();
			copy = null;
		}
		invalidate();
		ShelfItem item = dragItem;
		dragItem = null;
		listener.onDragEnd(item);
	}

	private int[] locationInLayout(View view) {
		int[] loc = new int[2];
		int[] own = new int[2];
		view.getLocationInWindow(loc);
		getLocationInWindow(own);
		loc[0] -= own[0];
		loc[1] -= own[1];
		return loc;
	}

	private static boolean contains(View area, float x, float y) {
		int[] loc = new int[2];
		area.getLocationInWindow(loc);
		return x >= loc[0] && x < loc[0] + area.getWidth() && y >= loc[1] && y < loc[1] + area.getHeight();
	}
}

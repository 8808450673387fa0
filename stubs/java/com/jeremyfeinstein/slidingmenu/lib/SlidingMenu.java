/*
 * Lays a menu view under a content view and slides the content aside, by a call or a horizontal
 * drag, telling listeners of each step and of open and closed.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * STAND-IN for the side-menu library's SlidingMenu, which no registry serves: a small working
 * replacement with the members the app calls. The behind view (the menu) lies under the above
 * view, which holds the content; opening the menu slides the above view aside by the menu's
 * width (own width less the behind offset), by a call or by a horizontal drag while sliding is
 * enabled. Listeners hear of open/closed and of each step of the slide. Only a left menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/** Told of each step: percentOffset runs from 0 (content shown) to -1 (menu open). */
	public interface OnStartScrolledListener {
		void onStartScroll(int currentPage, float percentOffset, int positionOffsetPixels, boolean scrolling);

		/** 0 once the menu is open, 1 once the content is shown. */
		void onPageSelected(int position);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private View content;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;
	private OnStartScrolledListener scrollListener;
	private ValueAnimator animator;
	private final int touchSlop;
	private float downX;
	private float downOffset;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		above.removeAllViews();
		content = view;
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return content;
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Ignores the mode: the real SlidingMenu can put the menu left, right or on both sides, while
	 * this one only has a left menu.
	 */
	public void setMode(int mode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	/**
	 * Ignores the mode: the real class limits where a drag may start, while here any drag counts
	 * while sliding is enabled.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setTouchModeBehind(int mode) {
	}

	public void setRightMenuOffset(int offset) {
	}

	/**
	 * Does nothing, while the real class fades the menu during a slide.
	 */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public void setStartScrollListener(OnStartScrolledListener listener) {
		scrollListener = listener;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** No secondary (right) menu is ever set up. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	/**
	 * Does nothing, while the real class opens the right-hand menu.
	 */
	public void showSecondaryMenu() {
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		slideTo(menuWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(final int target, boolean animate) {
		if (animator != null) {
			animator.cancel();
		}
		behind.setVisibility(View.VISIBLE);
		if (!animate || target == (int) above.getTranslationX()) {
			moveAbove(target, false);
			settle(target);
			return;
		}
		animator = ValueAnimator.ofFloat(above.getTranslationX(), target);
		animator.setDuration(250L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveAbove((Float) animation.getAnimatedValue(), true);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					settle(target);
				}
			}
		});
		animator.start();
	}

	private void moveAbove(float x, boolean scrolling) {
		above.setTranslationX(x);
		if (scrollListener != null) {
			int width = menuWidth();
			scrollListener.onStartScroll(menuShowing ? 0 : 1, width == 0 ? 0f : -x / width, (int) x, scrolling);
		}
	}

	private void settle(int target) {
		boolean open = target > 0;
		behind.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		boolean changed = open != menuShowing;
		menuShowing = open;
		if (scrollListener != null) {
			scrollListener.onPageSelected(open ? 0 : 1);
		}
		if (changed && open && openListener != null) {
			openListener.onOpen();
		} else if (changed && !open && closedListener != null) {
			closedListener.onClosed();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downOffset = above.getTranslationX();
				dragging = false;
				// a tap on the content beside the open menu closes it
				return menuShowing && downX >= downOffset;
			case MotionEvent.ACTION_MOVE:
				dragging = Math.abs(ev.getX() - downX) > touchSlop;
				return dragging;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					behind.setVisibility(View.VISIBLE);
					moveAbove(Math.max(0, Math.min(menuWidth(), downOffset + ev.getX() - downX)), true);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					showContent();
				} else if (above.getTranslationX() > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
				dragging = false;
				return true;
			default:
				return true;
		}
	}
}

/*
 * Shows a bar that passes button clicks to one OptListener. The "more" button toggles only the sub
 * menu, and every other button first collapses that menu. With no listener set, or after destroy,
 * clicks only change the menu.
 */
package com.ixneren.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.boring.novel.R;

/**
 * The bookshelf's select-mode option bar: delete, move, and "more", which opens a sub menu with
 * share and download.
 */
public class IndexSelectOptWidget extends LinearLayout implements View.OnClickListener {
	private View subMenu;
	private OptListener listener;

	public interface OptListener {
		void onDelete();

		void onMove();

		void onShare();

		void onDownload();
	}

	public IndexSelectOptWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		subMenu = findViewById(R.id.opt_sub_menu);
		findViewById(R.id.opt_delete).setOnClickListener(this);
		findViewById(R.id.opt_move).setOnClickListener(this);
		findViewById(R.id.opt_more).setOnClickListener(this);
		findViewById(R.id.opt_share).setOnClickListener(this);
		findViewById(R.id.opt_download).setOnClickListener(this);
	}

	public void setOptListener(OptListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		collapseSubMenu();
		// Collapsing before hiding means the next show starts with the sub menu closed.
		setVisibility(GONE);
	}

	public void collapseSubMenu() {
		subMenu.setVisibility(GONE);
	}

	public void destroy() {
		listener = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.opt_more) {
			// "more" never reaches the listener.
			subMenu.setVisibility(subMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			return;
		}
		// The sub menu closes even when no listener is set.
		collapseSubMenu();
		if (null == listener) {
			return;
		}
		switch (v.getId()) {
			case R.id.opt_delete:
				listener.onDelete();
				break;
			case R.id.opt_move:
				listener.onMove();
				break;
			case R.id.opt_share:
				listener.onShare();
				break;
			case R.id.opt_download:
				listener.onDownload();
				break;
		}
	}
}

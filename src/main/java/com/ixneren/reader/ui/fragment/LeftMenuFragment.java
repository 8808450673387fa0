/*
 * Builds the menu in code as a vertical LinearLayout of two text rows, with no layout file. Each
 * row opens its page through Navigator with the hosting activity.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boring.novel.R;
import com.ixneren.reader.ui.Navigator;

/**
 * The side menu's content: the pages the main screen leads to.
 */
public class LeftMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(entry(R.string.menu_account, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openAccount(getActivity());
			}
		}));
		layout.addView(entry(R.string.menu_book_store, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openDefaultPage(getActivity());
			}
		}));
		return layout;
	}

	/**
	 * Makes one tappable row: text size 18, centred vertically, with the same padding on all four
	 * sides.
	 */
	private TextView entry(int text, View.OnClickListener listener) {
		TextView view = new TextView(getActivity());
		view.setText(text);
		// With one argument, setTextSize takes scaled pixels (sp).
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 16dp to pixels using the screen density; a density of 2.0 gives 32 pixels.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setOnClickListener(listener);
		return view;
	}
}

/*
 * Loads the ranking URL from UrlManager into a WebView with JavaScript on. A touch listener
 * records whether the current touch lands on a page that can scroll sideways. After each down, up
 * or cancel it tells IndexActivity whether the side menu may slide.
 */
package com.ixneren.reader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixneren.reader.ui.IndexActivity;
import com.ixneren.readerapi.network.UrlManager;

/**
 * The ranking tab: the reader server's ranking page. While a touch scrolls the page sideways the
 * side menu may not slide.
 */
public class RankFragment extends Fragment {

	private boolean scrolling = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down, up and cancel change the state; the moves in between keep the value
				// set on down.
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					// On down, scrolling is true when the page can scroll left or right; up and
					// cancel always reset it to false, which turns sliding back on when the touch
					// ends.
					setScrolling(action == MotionEvent.ACTION_DOWN
							&& (v.canScrollHorizontally(-1) || v.canScrollHorizontally(1)));
					((IndexActivity) getActivity()).setSlidingEnabled(isSlidable());
				}
				// Returning false leaves the event to the WebView, so the page still scrolls and
				// takes taps.
				return false;
			}
		});
		webView.loadUrl(UrlManager.getRankingUrl());
		return webView;
	}

	/**
	 * True except while a touch that began on a sideways-scrolling page is still in progress.
	 */
	public boolean isSlidable() {
		return !scrolling;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}
}

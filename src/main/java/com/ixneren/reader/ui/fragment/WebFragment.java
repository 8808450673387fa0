package com.ixneren.reader.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A tab that shows one of the reader server's pages. While a touch lands on a page that scrolls
 * sideways, the page takes the horizontal touches and the sliding listener hears of it.
 */
public class WebFragment extends Fragment {

	public interface SlidingListener {
		void onInterceptChanged(boolean intercept);
	}

	private String url;
	private SlidingListener slidingListener;
	private WebView webView;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSlidingListener(SlidingListener listener) {
		slidingListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if (null != slidingListener && (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
					slidingListener.onInterceptChanged(action == MotionEvent.ACTION_DOWN
							&& (v.canScrollHorizontally(-1) || v.canScrollHorizontally(1)));
				}
				return false;
			}
		});
		webView.loadUrl(url);
		return webView;
	}

	/**
	 * Goes back in the page's history; false when there is none.
	 */
	public boolean goBack() {
		if (null != webView && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}

package com.ixneren.reader.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.boring.novel.R;
import com.iwanvi.common.utils.ScreenUtil;
import com.ixneren.reader.ui.util.GlobalApp;

/**
 * A tip telling that shelf books can be dragged; a tap on it or outside it closes it.
 */
public class GuideTipPopup extends PopupWindow {

	public GuideTipPopup(Activity activity) {
		super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tip = (TextView) getContentView();
		int padding = ScreenUtil.dpToPx(activity, 10);
		tip.setPadding(padding, padding, padding, padding);
		tip.setBackgroundColor(0xE0333333);
		tip.setTextColor(0xFFFFFFFF);
		tip.setText(R.string.shelf_drag_tip);
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOutsideTouchable(true);
	}

	/** Shows the tip below the anchor; from then on the shelf guide is not offered again. */
	public void showAt(View anchor) {
		showAsDropDown(anchor);
		GlobalApp.getInstance().getGuideConfig().setShelfGuideEnabled(false);
	}
}

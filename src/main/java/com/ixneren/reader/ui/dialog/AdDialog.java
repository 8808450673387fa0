/*
 * Dialog fragment that shows the startup ad picture passed to setData, opens the ad's link on a
 * tap and tells the caller when it closes. setData must be called before the dialog is shown,
 * because onCreateDialog reads info and bitmap from plain fields.
 */
package com.ixneren.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.boring.novel.R;
import com.iwanvi.common.utils.PreferenceStore;
import com.ixneren.generalize.beans.AdvertInfo;
import com.ixneren.reader.ui.Navigator;

/**
 * The startup ad: its picture, which opens the ad's link when tapped, and a close button.
 */
public class AdDialog extends DialogFragment {
	private DialogInterface.OnDismissListener dismissListener;
	private AdvertInfo info;
	private Bitmap bitmap;

	public static AdDialog newInstance() {
		return new AdDialog();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	public void setData(AdvertInfo info, Bitmap bitmap) {
		this.info = info;
		this.bitmap = bitmap;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setId(R.id.ad_dialog_image);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A used ad: the startup rules stop offering it.
				PreferenceStore.getInstance().putString("ad_click_key", "1");
				// Navigator.openUrl does nothing when the link is null or empty, yet the click is
				// still stored and the dialog still closes.
				Navigator.openUrl(getActivity(), info.link);
				dismiss();
			}
		});
		// The only button closes the dialog with no listener of its own; every way out ends in
		// onDismiss.
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setView(image)
				.setNegativeButton(R.string.close, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the fragment's own dismiss handling, whether the picture was tapped, the
		// close button pressed or the dialog cancelled.
		if (null != dismissListener) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), "AdDialog");
	}
}

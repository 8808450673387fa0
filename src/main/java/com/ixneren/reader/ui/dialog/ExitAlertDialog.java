/*
 * Shows an alert whose title and text come from an ExitAlertItem set by newInstance; its positive
 * button finishes the hosting activity.
 */
package com.ixneren.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.boring.novel.R;
import com.ixneren.readerapi.beans.ExitAlertItem;

/**
 * The configured exit alert: exiting closes the screen, and so the app; cancel stays.
 */
public class ExitAlertDialog extends DialogFragment {
	private ExitAlertItem item;

	/**
	 * Sets the item straight on the field rather than in the fragment's arguments, and
	 * onCreateDialog reads it from there.
	 */
	public static ExitAlertDialog newInstance(ExitAlertItem item) {
		ExitAlertDialog dialog = new ExitAlertDialog();
		dialog.item = item;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The negative button's null listener only dismisses the dialog.
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(item.title)
				.setMessage(item.text)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes whichever activity the fragment is attached to when the button
						// is tapped.
						getActivity().finish();
					}
				})
				.create();
	}

	public void show(FragmentActivity activity) {
		// The fixed tag names this fragment in the support fragment manager.
		show(activity.getSupportFragmentManager(), "ExitAlertDialog");
	}
}

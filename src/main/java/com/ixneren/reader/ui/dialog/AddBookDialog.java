/*
 * Dialog fragment offering to cancel or to add books from the store; only the positive button
 * calls back, after which the dialog closes by itself.
 */
package com.ixneren.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.boring.novel.R;

/**
 * The add tile's dialog: finding books in the store opens the secondary menu.
 */
public class AddBookDialog extends DialogFragment {
	private Listener listener;

	public interface Listener {
		void onShowSecondaryMenu();
	}

	public static AddBookDialog newInstance(Listener listener) {
		AddBookDialog dialog = new AddBookDialog();
		// The listener is held in a plain field, not in the fragment's arguments.
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.add_book)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.add_book_from_store, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is called without a null check, so the dialog must be
						// created through newInstance with a listener.
						listener.onShowSecondaryMenu();
					}
				})
				.create();
	}

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), "AddBookDialog");
	}
}

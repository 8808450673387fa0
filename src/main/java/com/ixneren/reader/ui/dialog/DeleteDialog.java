/*
 * Dialog fragment asking the user to confirm deletion, with a checkbox for the downloaded files.
 * On the delete button the listener receives the checkbox state; cancel does nothing.
 */
package com.ixneren.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.boring.novel.R;

/**
 * Asks before the selected books are deleted, with a choice to delete their downloaded files too.
 */
public class DeleteDialog extends DialogFragment {
	private Listener listener;

	public interface Listener {
		void onConfirm(boolean deleteLocal);
	}

	public static DeleteDialog newInstance(Listener listener) {
		DeleteDialog dialog = new DeleteDialog();
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built in code and declared final so the click handler can read its state when delete is
		// pressed.
		final CheckBox deleteLocal = new CheckBox(getActivity());
		// A fixed id lets the view system save and restore the checked state when the dialog is
		// recreated.
		deleteLocal.setId(R.id.delete_dialog_local);
		deleteLocal.setText(R.string.delete_local_files);
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(R.string.delete_books_tips)
				.setView(deleteLocal)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Called with no null check, so the dialog must be created through
						// newInstance with a listener.
						listener.onConfirm(deleteLocal.isChecked());
					}
				})
				.create();
	}

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), "DeleteDialog");
	}
}

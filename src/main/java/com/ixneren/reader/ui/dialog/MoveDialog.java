/*
 * Lists the groups from BookDataManager plus a last "new group" entry, with a text field under the
 * list. A tap either moves the books into the picked group with moveToGroup or makes a new group
 * with createGroup, then posts two MessageCenter messages. newInstance copies the books, so the
 * dialog works on its own list.
 */
package com.ixneren.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.boring.novel.R;
import com.iwanvi.common.utils.MessageCenter;
import com.ixneren.reader.ui.util.BookDataManager;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItemBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves books into one of the shelf's groups, or into a new group named in the field (its hint
 * when left empty); then 4210 and 4100 show the change in the open group and on the shelf.
 */
public class MoveDialog extends DialogFragment {
	private List<ShelfItemBook> books;

	public static MoveDialog newInstance(List<ShelfItemBook> books) {
		MoveDialog dialog = new MoveDialog();
		// Copied so that later changes to the caller's list, such as clearing a selection, do not
		// change which books are moved.
		dialog.books = new ArrayList<ShelfItemBook>(books);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final, so the click listener maps a tapped index onto the same list the names were built
		// from.
		final List<ShelfGroup> groups = BookDataManager.getInstance().getGroups();
		// One slot more than there are groups; for example, 2 groups give 3 names, and index 2 is
		// the new-group entry.
		String[] names = new String[groups.size() + 1];
		for (int i = 0; i < groups.size(); i++) {
			names[i] = groups.get(i).getName();
		}
		names[groups.size()] = getString(R.string.new_group);
		final EditText groupName = new EditText(getActivity());
		groupName.setId(R.id.move_dialog_name);
		groupName.setHint(R.string.new_group);
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.move_to_group)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BookDataManager store = BookDataManager.getInstance();
						// Indices below groups.size() are existing groups; the only other index is
						// the last one, the new-group entry.
						if (which < groups.size()) {
							store.moveToGroup(books, groups.get(which));
						} else {
							// Trimmed, so a name made only of spaces falls back to the default
							// name, as an empty field does.
							String name = groupName.getText().toString().trim();
							store.createGroup(name.isEmpty() ? getString(R.string.new_group) : name, books);
						}
						// Both messages go out after every pick, whichever entry was chosen.
						MessageCenter.send(Message.obtain(null, 4210));
						MessageCenter.send(Message.obtain(null, 4100));
					}
				})
				.setView(groupName)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), "MoveDialog");
	}
}

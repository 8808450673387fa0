/*
 * Asks whether to pay for a book. On the positive button it calls BillingService.purchase with the
 * book's id. If that returns true, the book is queued in BookDownloadManager with its name, cover
 * and author; otherwise a toast shows the unpaid text.
 */
package com.ixneren.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.boring.novel.R;
import com.iwanvi.common.utils.ToastUtil;
import com.ixneren.reader.ui.util.BookDownloadManager;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.stub.billing.BillingService;

/**
 * A TXT book not downloaded yet: it is downloaded once the billing service reports it paid.
 */
public class PayDialog extends DialogFragment {
	private ShelfItemBook book;

	public static PayDialog newInstance(ShelfItemBook book) {
		PayDialog dialog = new PayDialog();
		// Kept in a field, set only through newInstance.
		dialog.book = book;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(book.getName())
				.setMessage(R.string.pay_book_tips)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.txt_payAndDownload, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs inside the click handler, on the main thread; its boolean alone
						// chooses between downloading and the toast.
						if (BillingService.purchase(book.getBookId())) {
							// download ignores an id that is already pending, so tapping again
							// while the book is queued does not queue it twice.
							BookDownloadManager.getInstance().download(book.getBookId(), book.getName(),
									book.getCover(), book.getAuthorName());
						} else {
							ToastUtil.show(getString(R.string.pay_unpaid));
						}
					}
				})
				.create();
	}

	public void show(FragmentActivity activity) {
		show(activity.getSupportFragmentManager(), "PayDialog");
	}
}
